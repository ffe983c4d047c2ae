/*
 * Implements fs's method a by handing its four arguments, unchanged, to the static gr.access$1900.
 */
package com.flurry.android.monolithic.sdk.impl;

import java.util.HashMap;

final class gu implements fs {
    @Override
    public void a(fq target, fr step, gx context, HashMap<String, Object> map) throws Exception {
        gr.access$1900(target, step, context, map);
    }
}
