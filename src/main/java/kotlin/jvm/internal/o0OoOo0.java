package kotlin.jvm.internal;

public class o0OoOo0 extends o000oOoO {
    /**
     * This adds nothing and passes every argument unchanged to o000oOoO.
     */
    public o0OoOo0(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
}
