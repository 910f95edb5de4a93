/*
 * Exposes the Java class behind a declaration container; FunctionReferenceImpl casts its owners to
 * this type.
 */
package kotlin.jvm.internal;

import kotlin.reflect.KDeclarationContainer;

/** A declaration container backed by a class. */
public interface ClassBasedDeclarationContainer extends KDeclarationContainer {
    Class getJClass();
}
