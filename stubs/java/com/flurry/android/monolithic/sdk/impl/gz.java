package com.flurry.android.monolithic.sdk.impl;

import java.util.HashMap;

/**
 * Stand-in for the Flurry SDK's internals (not served by any registry): the values that ha
 * replaces by key.
 */
class gz {
    private final HashMap<String, Object> values = new HashMap<String, Object>();

    void a(String key, Object value) {
        values.put(key, value);
    }

    static void access$1400(gz owner, fq target, String key) {
        owner.values.remove(key);
    }
}
