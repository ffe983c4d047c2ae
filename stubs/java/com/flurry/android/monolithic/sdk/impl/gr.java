package com.flurry.android.monolithic.sdk.impl;

import java.util.HashMap;

/**
 * Stand-in for the Flurry SDK's internals (not served by any registry): the step runner that gu
 * hands on to.
 */
class gr {
    static void access$1900(fq target, fr step, gx context, HashMap<String, Object> map) throws Exception {
        step.a(target);
    }
}
