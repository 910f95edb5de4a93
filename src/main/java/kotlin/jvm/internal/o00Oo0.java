package kotlin.jvm.internal;

import OooOOo0.o0OO00O;

/** Reflection: no reflection library here, so a reference stands for itself. */
public class o00Oo0 {

    public static o0OO00O OooO0Oo(CallableReference reference) {
        return reference;
    }
}
