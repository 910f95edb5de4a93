/*
 * Holds the null-safe equality that PropertyReference.equals uses to compare bound receivers.
 */
package kotlin.jvm.internal;

/** Intrinsics. */
public class Intrinsics {

    /** Null-safe equality. */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
