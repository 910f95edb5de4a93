/*
 * reflect returns its argument unchanged, so compute() caches the reference itself.
 */
package kotlin.jvm.internal;

import kotlin.reflect.KCallable;

/** Reflection: no reflection library here, so a reference stands for itself. */
public class Reflection {

    public static KCallable reflect(CallableReference reference) {
        return reference;
    }
}
