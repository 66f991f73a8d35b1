/*
 * Builds a handle over three printing listeners with DefaultMulticaster, fires it, takes y out and
 * fires again, then repeats the same steps with the caller's own SinkMulticaster subclass,
 * starting from an empty handle.
 */
import org.ralrevo.util.multicaster.AbstractMulticaster;
import org.ralrevo.util.multicaster.DefaultMulticaster;

/**
 * A caller's code: combines listeners into one handle, fires it, removes one and fires again.
 */
public class ListenerExample
{
    /**
     * The caller's listener interface.
     */
    public interface Sink
    {
        void put(String s);
    }

    /**
     * A typed multicaster of the caller's own.
     */
    public static class SinkMulticaster extends AbstractMulticaster<Sink> implements Sink
    {
        public void put(String s)
        {
            a.put(s);
            b.put(s);
        }
    }

    static Sink printer(final String name)
    {
        return new Sink()
        {
            public void put(String s)
            {
                System.out.println(name + " received " + s);
            }
        };
    }

    public static void main(String[] args)
    {
        Sink x = printer("x");
        Sink y = printer("y");
        Sink z = printer("z");

        // Nesting add calls gives x, y, then z, and the tests show firing reaches them in that
        // order.
        Sink proxy = DefaultMulticaster.add(Sink.class, DefaultMulticaster.add(Sink.class, x, y), z);
        proxy.put("proxy 1");
        // remove leaves the old handle as it was and returns a new one, so the result must be
        // reassigned; the second put reaches only x and z.
        proxy = DefaultMulticaster.remove(Sink.class, proxy, y);
        proxy.put("proxy 2");

        Sink empty = DefaultMulticaster.empty(Sink.class);
        // The typed add takes the empty handle as an extra argument next to the subclass.
        Sink typed = AbstractMulticaster.add(SinkMulticaster.class, empty, AbstractMulticaster.add(SinkMulticaster.class, empty, x, y), z);
        typed.put("typed 1");
        typed = AbstractMulticaster.remove(empty, typed, y);
        typed.put("typed 2");
    }
}
