package kotlin.jvm.internal;

import OooOOo0.o000000O;
import OooOOo0.o0OO00O;

public abstract class o00O0O extends CallableReference implements o000000O {

    public o00O0O() {
        super();
    }

    public o00O0O(Object receiver, Class owner, String name, String signature, int flags) {
        // Only the lowest bit of flags is passed on, as a boolean. For example, flags 3 gives true
        // and 2 gives false.
        super(receiver, owner, name, signature, (flags & 1) == 1);
    }

    @Override
    protected o000000O getReflected() {
        return (o000000O) super.getReflected();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;

        if (other instanceof o00O0O) {
            o00O0O ref = (o00O0O) other;
            // References are equal when owner, name, signature and bound receiver all match.
            return getOwner().equals(ref.getOwner()) &&
                    getName().equals(ref.getName()) &&
                    getSignature().equals(ref.getSignature()) &&
                    OooOo_2.OooO00o(getBoundReceiver(), ref.getBoundReceiver());
        }
        else if (other instanceof o000000O) {
            // Other o000000O values are compared against the computed form instead.
            return other.equals(compute());
        }

        return false;
    }

    @Override
    public int hashCode() {
        // The bound receiver is left out of the hash, which stays consistent with equals.
        return (getOwner().hashCode() * 31 + getName().hashCode()) * 31 + getSignature().hashCode();
    }

    @Override
    public String toString() {
        o0OO00O reflected = compute();
        // When compute() returns this, there is no separate form, so the fixed text is used.
        if (reflected != this) {
            return reflected.toString();
        }
        else {
            return "property " + getName() + " (Kotlin reflection is not available)";
        }

    }
}
