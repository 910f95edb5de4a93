/*
 * Wraps a Java class as a KClass, so function references owned by it are built as not top-level.
 */
package kotlin.jvm.internal;

import kotlin.reflect.KClass;

/** A class as a declaration container. */
public class ClassReference implements KClass, ClassBasedDeclarationContainer {
    private final Class jClass;

    public ClassReference(Class jClass) {
        this.jClass = jClass;
    }

    @Override
    public Class getJClass() {
        return jClass;
    }
}
