/*
 * Holds a callable's owner, name, JVM signature and bound receiver, and reads property values by
 * reflection. Subclasses supply computeReflected, and compute caches its result in a transient
 * field; a null result is computed again on every call. get cuts the parameter list off the
 * signature and finds that zero-argument method declared on the owner itself. It then invokes the
 * method on the receiver, or statically when the receiver is NO_RECEIVER, and wraps reflective
 * failures, including exceptions thrown by the getter, in IllegalStateException.
 */
package kotlin.jvm.internal;

import kotlin.reflect.KCallable;

import java.lang.reflect.Method;

/**
 * A reference to a function or property: its owner class, name and JVM signature, and the
 * receiver it is bound to, if any.
 */
public abstract class CallableReference implements KCallable {
    /**
     * A unique marker object that get compares by identity to mean that there is no receiver.
     */
    public static final Object NO_RECEIVER = new Object();

    private transient KCallable reflected;
    protected final Object receiver;
    private final Class owner;
    private final String name;
    private final String signature;
    protected final boolean isTopLevel;

    public CallableReference() {
        // Leaves owner, name and signature null, so get, equals and hashCode need a reference
        // built with the full constructor.
        this(NO_RECEIVER, null, null, null, false);
    }

    public CallableReference(Object receiver, Class owner, String name, String signature, boolean isTopLevel) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.isTopLevel = isTopLevel;
    }

    protected abstract KCallable computeReflected();

    /** The reflected form, computed once. */
    public KCallable compute() {
        if (reflected == null) {
            reflected = computeReflected();
        }
        return reflected;
    }

    protected KCallable getReflected() {
        return compute();
    }

    public Object getBoundReceiver() {
        return receiver;
    }

    public Class getOwner() {
        return owner;
    }

    public String getName() {
        return name;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * Reads a property through the JVM getter its signature names ("getSize()I" calls getSize),
     * on the bound receiver, or statically when there is none.
     */
    public Object get() {
        try {
            Method getter = owner.getDeclaredMethod(signature.substring(0, signature.indexOf('(')));
            getter.setAccessible(true);
            return getter.invoke(receiver == NO_RECEIVER ? null : receiver);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
