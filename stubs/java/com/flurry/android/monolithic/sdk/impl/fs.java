package com.flurry.android.monolithic.sdk.impl;

import java.util.HashMap;

/**
 * Stand-in for the Flurry SDK's internals (not served by any registry): runs a step on a target.
 */
interface fs {
    void a(fq target, fr step, gx context, HashMap<String, Object> map) throws Exception;
}
