/*
 * Pins the behaviour of Objects.toStringHelper, equal, firstNonNull and hashCode, including the
 * null cases.
 */
package com.google.common.base;

import java.util.Arrays;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class ObjectsTest {

    static class Nested {
    }

    @Test
    public void toStringHelperPrintsEntriesInOrderUnderTheSimpleName() {
        // Entries keep insertion order, addValue prints without a name, null prints as null, and a
        // long prints without a suffix.
        assertEquals("Nested{a=1, x, n=null, l=5}", Objects.toStringHelper(Nested.class)
                .add("a", 1).addValue("x").add("n", null).add("l", 5L).toString());
        // Given an instance, the helper uses its class's simple name, here String.
        assertEquals("String{}", Objects.toStringHelper("text").toString());
        // An anonymous class has an empty simple name, so only the braces remain.
        assertEquals("{}", Objects.toStringHelper(new Object() {
        }).toString());
    }

    @Test
    public void equalFirstNonNullAndHash() {
        assertTrue(Objects.equal(null, null));
        assertFalse(Objects.equal(null, "a"));
        // equal uses equals rather than identity, since new String makes a distinct object.
        assertTrue(Objects.equal("a", new String("a")));
        assertSame("b", Objects.firstNonNull(null, "b"));
        assertSame("a", Objects.firstNonNull("a", null));
        try {
            // When both arguments are null, firstNonNull throws NullPointerException.
            Objects.firstNonNull(null, null);
            fail();
        } catch (NullPointerException expected) {
        }
        // Varargs hashCode matches Arrays.hashCode over the same elements, nulls included.
        assertEquals(Arrays.hashCode(new Object[] { "a", 1, null }), Objects.hashCode("a", 1, null));
    }
}
