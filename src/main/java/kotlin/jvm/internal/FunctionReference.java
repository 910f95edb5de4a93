/*
 * Passes its arguments to CallableReference, turning the lowest flags bit into isTopLevel, and
 * gets its reflected form back from Reflection.reflect.
 */
package kotlin.jvm.internal;

import kotlin.reflect.KCallable;

/** A function reference; bit 1 of flags marks a top-level function. */
public class FunctionReference extends CallableReference {
    public FunctionReference(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, (flags & 1) == 1);
    }

    @Override
    protected KCallable computeReflected() {
        return Reflection.reflect(this);
    }
}
