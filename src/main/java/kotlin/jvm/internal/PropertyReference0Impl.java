/*
 * Is the concrete no-argument property reference, built directly from a receiver, owner, name,
 * signature and flags.
 */
package kotlin.jvm.internal;

public class PropertyReference0Impl extends PropertyReference0 {
    /**
     * This adds nothing and passes every argument unchanged to PropertyReference0.
     */
    public PropertyReference0Impl(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
}
