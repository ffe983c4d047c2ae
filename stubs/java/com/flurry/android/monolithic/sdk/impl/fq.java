package com.flurry.android.monolithic.sdk.impl;

/**
 * Stand-in for a type of the Flurry SDK's internals (not served by any registry), as gu and ha
 * use it.
 */
class fq {
}
