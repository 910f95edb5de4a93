package kotlin.jvm.internal;

import OooOOo0.o0O0O00;
import OooOOo0.oo0o0Oo;

public class OooOOOO_2 extends OooOOO_2 {

    public OooOOOO_2(int arity, o0O0O00 owner, String name, String signature) {
        // The owner is cast to OooO0o_2 for its class. Flags become 1 unless the owner is an
        // oo0o0Oo, and 0 if it is.
        super(arity, CallableReference.NO_RECEIVER, ((OooO0o_2) owner).OooO00o(), name, signature, !(owner instanceof oo0o0Oo) ? 1 : 0);
    }

    public OooOOOO_2(int arity, Class owner, String name, String signature, int flags) {
        super(arity, CallableReference.NO_RECEIVER, owner, name, signature, flags);
    }

    public OooOOOO_2(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }
}
