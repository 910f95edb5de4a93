/*
 * Declares the two no-argument reads, get and invoke, that PropertyReference0 implements.
 */
package kotlin.reflect;

/** A property read with no argument. */
public interface KProperty0 extends KProperty {
    Object get();

    Object invoke();
}
