/*
 * Declares one method that takes no arguments and returns a path string.
 */
package com.telrivan.icube;

public interface NativeGetPath {
	 public String NativeGetPathCall();
}
