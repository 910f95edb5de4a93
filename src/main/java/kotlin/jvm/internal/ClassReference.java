package kotlin.jvm.internal;

import OooOOo0.oo0o0Oo;

/** A class as a declaration container. */
public class ClassReference implements oo0o0Oo, OooO0o_2 {
    private final Class jClass;

    public ClassReference(Class jClass) {
        this.jClass = jClass;
    }

    @Override
    public Class OooO00o() {
        return jClass;
    }
}
