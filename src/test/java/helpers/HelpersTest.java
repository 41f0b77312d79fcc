/*
 * The general helpers: range copies, null checks and LazyValue's text.
 */
package helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import collections.ArrayCopiesKt;
import internal.NullChecksKt;
import lazy.LazyValue;

import org.junit.Test;

public class HelpersTest {
    @Test
    public void rangeCopiesCheckTheirArrays() {
        // copyIntRange takes the destination offset, then the start and end of the source range:
        // (1, 2, 5) copies source[2..5), which is 2, 3 and 4, into destination[1..4), so
        // destination[0] and destination[4] stay 0.
        int[] destination = new int[5];
        ArrayCopiesKt.copyIntRange(1, 2, 5, new int[]{0, 1, 2, 3, 4, 5}, destination);
        assertArrayEquals(new int[]{0, 2, 3, 4, 0}, destination);
        Object[] objects = new Object[2];
        // Here the arrays come first, then destination offset 0 and source range [1, 3), so "b"
        // and "c" fill both slots.
        ArrayCopiesKt.copyObjectRange(new Object[]{"a", "b", "c"}, objects, 0, 1, 3);
        assertArrayEquals(new Object[]{"b", "c"}, objects);
        // A range whose start, 3, lies past its end, 2, must throw rather than copy nothing.
        assertThrows(IndexOutOfBoundsException.class,
                () -> ArrayCopiesKt.copyIntRange(0, 3, 2, new int[4], destination));

        // A null source array is rejected with the Kotlin-style message naming the receiver as
        // parameter <this>.
        NullPointerException missing = assertThrows(NullPointerException.class,
                () -> ArrayCopiesKt.copyIntRange(0, 0, 0, null, destination));
        assertEquals("Parameter specified as non-null is null: method collections.ArrayCopiesKt.copyIntRange,"
                + " parameter <this>", missing.getMessage());
        // The top frame must be the helper's own class, so the check is raised inside
        // ArrayCopiesKt.
        assertEquals("collections.ArrayCopiesKt", missing.getStackTrace()[0].getClassName());
    }

    @Test
    public void nullChecksNameTheValueAndStartAtTheCaller() {
        NullPointerException named = assertThrows(NullPointerException.class,
                () -> NullChecksKt.checkNotNullNamed(null, "title"));
        // The message is built from the given name followed by " must not be null".
        assertEquals("title must not be null", named.getMessage());
        // The top frame must be the caller; replaceAll strips any "$" suffix, so a lambda's
        // synthetic class still counts as this test class.
        assertEquals(HelpersTest.class.getName(), named.getStackTrace()[0].getClassName().replaceAll("\\$.*", ""));
        assertEquals("no value", assertThrows(NullPointerException.class,
                () -> NullChecksKt.checkNotNullMessage(null, "no value")).getMessage());

        // areEqual treats two nulls as equal and null against a value as unequal in either order.
        assertTrue(NullChecksKt.areEqual(null, null));
        assertFalse(NullChecksKt.areEqual(null, "a"));
        assertFalse(NullChecksKt.areEqual("a", null));
        // Equality uses equals and not identity, since new String makes a distinct object.
        assertTrue(NullChecksKt.areEqual("a", new String("a")));
    }

    @Test
    public void lazyValueTellsWhetherItHoldsAValue() {
        LazyValue lazy = new LazyValue();
        // Before a value is assigned, toString gives this fixed text instead of the sentinel's.
        assertEquals("Lazy value not initialized yet.", lazy.toString());
        lazy.value = "ready";
        // Once value is set, toString gives that value's own text.
        assertEquals("ready", lazy.toString());
    }
}
