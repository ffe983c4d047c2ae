package com.google.ads;

/**
 * Stand-in for the old AdMob SDK (no registry serves it): one request for an ad.
 */
public class AdRequest {

	public enum ErrorCode {
	}
}
