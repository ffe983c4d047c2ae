package com.flurry.android.monolithic.sdk.impl;

/**
 * Stand-in for the Flurry SDK's internals (not served by any registry): one step run on a
 * target.
 */
interface fr {
    void a(fq target) throws Exception;
}
