package kotlin.jvm.internal;

import OooOOo0.o000000;
import OooOOo0.o0OO00O;

public abstract class o000oOoO extends o00O0O implements o000000 {
    public o000oOoO(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    protected o0OO00O computeReflected() {
        // The reflected form comes from o00Oo0.OooO0Oo.
        return o00Oo0.OooO0Oo(this);
    }

    @Override
    public Object invoke() {
        // A call with no arguments reads the value through get().
        return get();
    }
}
