/*
 * Declares seven callbacks that take no arguments and return nothing.
 */
package com.telrivan.icube;

public interface NativeCalls {
	void levelComplete();

	void selectCubeFromLevelSelection();

	void selectCubeFromMainMenu();

	void levelLocked();

	void resetCube();

	void updateLocks();

	void changeText();
}
