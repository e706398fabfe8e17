package com.google.firebase.i;

import com.google.firebase.components.h;

/** A factory that produces instances of {@link b}. */
final class c implements h {

    /**
     * The single shared factory. The private constructor keeps it the only instance.
     */
    private static final c INSTANCE = new c();

    private c() {}

    public static h a() {
        return INSTANCE;
    }

    @Override
    public Object a(com.google.firebase.components.f container) {
        // Delegates to b's static creation helper.
        return b.create(container);
    }
}
