/*
 * Offers three ways to build a function reference. One derives the owner class and top-level flag
 * from a declaration container. The other two take the class and flags directly, either unbound or
 * with a receiver.
 */
package kotlin.jvm.internal;

import kotlin.reflect.KClass;
import kotlin.reflect.KDeclarationContainer;

public class FunctionReferenceImpl extends FunctionReference {

    public FunctionReferenceImpl(int arity, KDeclarationContainer owner, String name, String signature) {
        // The owner is cast to ClassBasedDeclarationContainer for its class. Flags become 1 unless
        // the owner is a KClass, and 0 if it is.
        super(arity, CallableReference.NO_RECEIVER, ((ClassBasedDeclarationContainer) owner).getJClass(), name, signature, !(owner instanceof KClass) ? 1 : 0);
    }

    /**
     * Always unbound: the receiver is fixed to NO_RECEIVER.
     */
    public FunctionReferenceImpl(int arity, Class owner, String name, String signature, int flags) {
        super(arity, CallableReference.NO_RECEIVER, owner, name, signature, flags);
    }

    public FunctionReferenceImpl(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }
}
