package kotlin.jvm.internal;

import OooOOo0.o0OO00O;

/** A function reference; bit 1 of flags marks a top-level function. */
public class OooOOO_2 extends CallableReference {
    public OooOOO_2(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, (flags & 1) == 1);
    }

    @Override
    protected o0OO00O computeReflected() {
        return o00Oo0.OooO0Oo(this);
    }
}
