/*
 * Checks property and function references against a small Box class whose getters are found from
 * their JVM signatures.
 */
package kotlin.jvm.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CallableReferenceTest {

    static class Box {
        static String label = "box";
        int size;

        Box(int size) {
            this.size = size;
        }

        int getSize() {
            return size;
        }

        static String getLabel() {
            return label;
        }
    }

    /**
     * Flags 0 and the signature getSize()I, so get() calls Box.getSize on the receiver.
     */
    private static PropertyReference0Impl sizeOf(Object receiver, String name) {
        return new PropertyReference0Impl(receiver, Box.class, name, "getSize()I", 0);
    }

    @Test
    public void propertyReferenceReadsTheCurrentValue() {
        Box box = new Box(3);
        PropertyReference0Impl size = sizeOf(box, "size");
        // The value changes after the reference is made, and invoke still sees 5 because each read
        // goes through the getter.
        box.size = 5;
        assertEquals(5, size.invoke());
        // NO_RECEIVER makes get() call the static getLabel with a null target.
        assertEquals("box", new PropertyReference0Impl(CallableReference.NO_RECEIVER, Box.class, "label", "getLabel()Ljava/lang/String;", 1).invoke());
    }

    @Test
    public void propertyReferencesAreEqualByOwnerNameSignatureAndReceiver() {
        Box box = new Box(1);
        assertEquals(sizeOf(box, "size"), sizeOf(box, "size"));
        // The hashes match across different receivers because the receiver is left out of the
        // hash.
        assertEquals(sizeOf(box, "size").hashCode(), sizeOf(new Box(2), "size").hashCode());
        // Box has no equals method, so a second Box(1) counts as a different receiver.
        assertNotEquals(sizeOf(box, "size"), sizeOf(new Box(1), "size"));
        assertNotEquals(sizeOf(box, "size"), sizeOf(box, "length"));
        // Reflection.reflect returns the reference itself, so toString falls back to the fixed
        // text.
        assertEquals("property size (Kotlin reflection is not available)", sizeOf(box, "size").toString());
    }

    @Test
    public void functionReferenceIsTopLevelUnlessItsOwnerIsAClass() {
        FunctionReferenceImpl member = new FunctionReferenceImpl(0, new ClassReference(Box.class), "getSize", "getSize()I");
        assertEquals(Box.class, member.getOwner());
        assertFalse(member.isTopLevel);
        // A lambda works because the interface's only abstract method is getJClass, and not being
        // a KClass makes the reference top-level.
        ClassBasedDeclarationContainer filePart = () -> Box.class;
        assertTrue(new FunctionReferenceImpl(0, filePart, "getLabel", "getLabel()Ljava/lang/String;").isTopLevel);
    }
}
