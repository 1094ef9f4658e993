/*
 * Checks that each static helper in Preconditions returns the same instance it was given, or
 * throws its stated exception with the exact message. The exception types and message prefixes are
 * pinned as they stand. requireState and checkArgument both throw IllegalArgumentException, and
 * checkArgument's message starts with "state should be:".
 */
package com.torreno.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import app.util.check.Preconditions;

/** Job 25: each check returns its value or throws its documented exception and message. */
public class PreconditionsTest {

    @Test
    public void eachCheckPassesItsValueOrThrowsWithItsMessage() {
        // A boxed Integer lets assertSame check that the very same object comes back.
        Integer five = 5;
        // The cast only needs the value to be an instance of the class, so an Integer passes as a
        // Number.
        assertSame(five, Preconditions.castOrThrow(Number.class, five, "not a number"));
        assertEquals("not a string", assertThrows(IllegalArgumentException.class,
                () -> Preconditions.castOrThrow(String.class, five, "not a string")).getMessage());

        Preconditions.checkState("ready", true);
        assertEquals("state should be: ready", assertThrows(IllegalStateException.class,
                () -> Preconditions.checkState("ready", false)).getMessage());

        assertSame(five, Preconditions.requireState("open", five, true));
        assertEquals("state should be: open", assertThrows(IllegalArgumentException.class,
                () -> Preconditions.requireState("open", five, false)).getMessage());

        Preconditions.checkArgument("positive", true);
        assertEquals("state should be: positive", assertThrows(IllegalArgumentException.class,
                () -> Preconditions.checkArgument("positive", false)).getMessage());

        assertSame(five, Preconditions.requireNonNull("count", five));
        assertEquals("count can not be null", assertThrows(IllegalArgumentException.class,
                () -> Preconditions.requireNonNull("count", null)).getMessage());
    }
}
