/*
 * Holds an owner gz, a string key and a long value; when run on a target it first calls
 * gz.access$1400 with the owner, target and key, then passes the key and the boxed value to the
 * owner's a method, in that order.
 */
package com.flurry.android.monolithic.sdk.impl;

class ha implements fr {
    final gz c;
    final String a;
    final long b;

    ha(gz owner, String key, long value) {
        this.c = owner;
        this.a = key;
        this.b = value;
    }

    @Override
    public void a(fq target) throws Exception {
        gz.access$1400(this.c, target, this.a);
        this.c.a(this.a, Long.valueOf(this.b));
    }
}
