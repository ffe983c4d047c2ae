package com.google.ads;

/**
 * Stand-in for the old AdMob SDK (no registry serves it): an ad, as its listener receives it.
 */
public interface Ad {
}
