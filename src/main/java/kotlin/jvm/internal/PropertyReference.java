/*
 * Gives property references value semantics: two are equal when owner, name, signature and bound
 * receiver all match, and the hash covers only the first three. Against any other KProperty,
 * equality defers to that object's equals applied to the computed form. toString prints the
 * computed form unless computing gives back the reference itself. equals and hashCode call methods
 * on owner, name and signature, so all three must be non-null.
 */
package kotlin.jvm.internal;

import kotlin.reflect.KCallable;
import kotlin.reflect.KProperty;

public abstract class PropertyReference extends CallableReference implements KProperty {

    public PropertyReference() {
        super();
    }

    public PropertyReference(Object receiver, Class owner, String name, String signature, int flags) {
        // Only the lowest bit of flags is passed on, as a boolean. For example, flags 3 gives true
        // and 2 gives false.
        super(receiver, owner, name, signature, (flags & 1) == 1);
    }

    @Override
    protected KProperty getReflected() {
        // Narrows the cached form to KProperty; a computeReflected that returns some other kind of
        // KCallable makes this cast throw ClassCastException.
        return (KProperty) super.getReflected();
    }

    @Override
    public boolean equals(Object other) {
        // The identity short-cut holds even for references built by the no-argument constructor.
        if (other == this) return true;

        if (other instanceof PropertyReference) {
            PropertyReference ref = (PropertyReference) other;
            // References are equal when owner, name, signature and bound receiver all match.
            return getOwner().equals(ref.getOwner()) &&
                    getName().equals(ref.getName()) &&
                    getSignature().equals(ref.getSignature()) &&
                    Intrinsics.areEqual(getBoundReceiver(), ref.getBoundReceiver());
        }
        else if (other instanceof KProperty) {
            // Other KProperty values are compared against the computed form instead.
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
        KCallable reflected = compute();
        // When compute() returns this, there is no separate form, so the fixed text is used.
        if (reflected != this) {
            return reflected.toString();
        }
        else {
            return "property " + getName() + " (Kotlin reflection is not available)";
        }

    }
}
