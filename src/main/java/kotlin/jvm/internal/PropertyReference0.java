/*
 * Provides a property reference that takes no arguments. It reflects to itself through
 * Reflection.reflect, and invoke reads through CallableReference.get, so every call fetches the
 * current value by reflection.
 */
package kotlin.jvm.internal;

import kotlin.reflect.KCallable;
import kotlin.reflect.KProperty0;

public abstract class PropertyReference0 extends PropertyReference implements KProperty0 {
    public PropertyReference0(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    protected KCallable computeReflected() {
        // The reflected form comes from Reflection.reflect.
        return Reflection.reflect(this);
    }

    @Override
    public Object invoke() {
        // A call with no arguments reads the value through get().
        return get();
    }
}
