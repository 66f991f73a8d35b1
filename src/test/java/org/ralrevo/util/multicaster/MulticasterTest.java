/*
 * JUnit tests for how DefaultMulticaster and AbstractMulticaster combine, split and fire Sink
 * listeners. Three recording sinks append their name plus the message to one shared list.
 * assertReceived clears that list, fires a handle once with "!", and checks the exact order of the
 * entries. Each test builds handles with nested add calls, then checks who is reached, which
 * instance comes back, and how empty handles behave.
 */
package org.ralrevo.util.multicaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Test;

public class MulticasterTest
{
    public interface Sink
    {
        void put(String s);
    }

    public static class SinkMulticaster extends AbstractMulticaster<Sink> implements Sink
    {
        public void put(String s)
        {
            a.put(s);
            b.put(s);
        }
    }

    /**
     * Shared by all sinks of one test instance; JUnit 4 creates a fresh instance for each test, so
     * entries do not carry over between tests.
     */
    private final List<String> received = new ArrayList<String>();

    private final Sink x = sink("x");
    private final Sink y = sink("y");
    private final Sink z = sink("z");

    /**
     * Each sink records its name followed by the message, so firing x with "!" adds "x!".
     */
    private Sink sink(final String name)
    {
        return new Sink()
        {
            public void put(String s)
            {
                received.add(name + s);
            }
        };
    }

    /**
     * Called with no expected values, this passes only if firing reaches no listener at all.
     */
    private void assertReceived(Sink listener, String... expected)
    {
        received.clear();
        listener.put("!");
        assertEquals(Arrays.asList(expected), received);
    }

    @Test
    public void addReachesEveryListenerInOrder()
    {
        Sink handle = DefaultMulticaster.add(Sink.class, DefaultMulticaster.add(Sink.class, x, y), z);
        assertReceived(handle, "x!", "y!", "z!");
    }

    @Test
    public void nullOrEmptySideGivesBackTheOther()
    {
        Sink empty = DefaultMulticaster.empty(Sink.class);
        assertSame(x, DefaultMulticaster.add(Sink.class, null, x));
        assertSame(x, DefaultMulticaster.add(Sink.class, x, null));
        assertSame(x, DefaultMulticaster.add(Sink.class, empty, x));
        assertSame(x, DefaultMulticaster.add(Sink.class, x, empty));
        // remove(y, y) leaves nothing behind, and adding x to that result returns x itself, just
        // as with null or empty.
        assertSame(x, DefaultMulticaster.add(Sink.class, DefaultMulticaster.remove(Sink.class, y, y), x));
    }

    @Test
    public void removeAtAnyDepth()
    {
        Sink handle = DefaultMulticaster.add(Sink.class, DefaultMulticaster.add(Sink.class, x, y), z);
        assertReceived(DefaultMulticaster.remove(Sink.class, handle, y), "x!", "z!");
        // The earlier remove did not change handle: it still reaches all three listeners.
        assertReceived(handle, "x!", "y!", "z!");
        // Removing the only listener gives a handle that reaches nobody.
        assertReceived(DefaultMulticaster.remove(Sink.class, x, x));
    }

    @Test
    public void removeThatChangesNothingOrCollapsesANode()
    {
        Sink handle = DefaultMulticaster.add(Sink.class, DefaultMulticaster.add(Sink.class, x, y), z);
        // Removing w, which was never added, returns the very same handle.
        assertSame(handle, DefaultMulticaster.remove(Sink.class, handle, sink("w")));
        Sink empty = DefaultMulticaster.empty(Sink.class);
        assertSame(empty, DefaultMulticaster.remove(Sink.class, empty, x));
        // Removing one side of a pair returns the remaining listener itself, not a wrapper around
        // it.
        assertSame(y, DefaultMulticaster.remove(Sink.class, DefaultMulticaster.add(Sink.class, x, y), x));
        assertSame(x, DefaultMulticaster.remove(Sink.class, DefaultMulticaster.add(Sink.class, x, y), y));
    }

    @Test
    public void emptyDoesNothingAndIsBuiltOn()
    {
        Sink empty = DefaultMulticaster.empty(Sink.class);
        assertReceived(empty);
        assertReceived(DefaultMulticaster.add(Sink.class, DefaultMulticaster.add(Sink.class, empty, x), y), "x!", "y!");
    }

    @Test
    public void handleAndEmptyServeObjectMethodsAndPrimitiveResults()
    {
        Sink empty = DefaultMulticaster.empty(Sink.class);
        Sink handle = DefaultMulticaster.add(Sink.class, x, y);
        // Putting handles in a HashSet needs hashCode and equals to work on both the empty handle
        // and a combined one.
        Set<Sink> set = new HashSet<Sink>(Arrays.asList(empty, handle));
        assertTrue(set.contains(empty) && set.contains(handle));
        assertFalse(handle.equals(x) || empty.equals(handle));
        BooleanSupplier yes = () -> true;
        // A boolean result comes back false both from the empty handle and from a pair whose
        // listeners each return true.
        assertFalse(DefaultMulticaster.empty(BooleanSupplier.class).getAsBoolean());
        assertFalse(DefaultMulticaster.add(BooleanSupplier.class, yes, yes).getAsBoolean());
    }

    @Test
    public void typedMulticasterAddsAndRemoves()
    {
        Sink empty = DefaultMulticaster.empty(Sink.class);
        Sink handle = AbstractMulticaster.add(SinkMulticaster.class, empty, AbstractMulticaster.add(SinkMulticaster.class, empty, x, y), z);
        // The typed add returns an instance of the subclass it was given.
        assertTrue(handle instanceof SinkMulticaster);
        assertReceived(handle, "x!", "y!", "z!");
        assertReceived(AbstractMulticaster.remove(empty, handle, y), "x!", "z!");
    }
}
