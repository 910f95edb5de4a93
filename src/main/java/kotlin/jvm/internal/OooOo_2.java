package kotlin.jvm.internal;

/** Intrinsics. */
public class OooOo_2 {

    /** Null-safe equality. */
    public static boolean OooO00o(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
