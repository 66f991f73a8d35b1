package org.ralrevo.util.multicaster;

import java.lang.reflect.Proxy;

/**
 * A Multicaster combines two independent and unrelated listener interfaces, which have a compatible
 * interface pattern, into a single handle. Any listener interface method call is dispatched to the
 * child listeners.
 * <p/>
 * Listeners are removed by passing in the listener that was previously added together with an empty
 * listener. When a removal leaves no listener behind, the empty listener is returned in its place.
 */
public abstract class AbstractMulticaster<T> implements Multicaster<T>
{
    // first listener
    protected T a;
    // second listener
    protected T b;

    /**
     * Constructor.
     */
    protected AbstractMulticaster()
    {

    }

    /**
     * Constructor with initial listeners.
     *
     * @param a initial a listener
     * @param b initial b listener
     */
    protected AbstractMulticaster(T a, T b)
    {
        setA(a);
        setB(b);
    }

    /**
     * Getter for a listener.
     *
     * @return a listener
     */
    public T getA()
    {
        return a;
    }

    /**
     * Getter for b listener.
     *
     * @return b listener.
     */
    public T getB()
    {
        return b;
    }

    /**
     * Setter for the a listener.
     *
     * @param a listener
     */
    public void setA(T a)
    {
        this.a = a;
    }

    /**
     * Setter for the b listener.
     *
     * @param b listener
     */
    public void setB(T b)
    {
        this.b = b;
    }

    /**
     * Remove one listener from the (possibly nested) listener structure. If the a or b
     * listener is removed the other listener is returned.
     * <p/>
     * If the removed listener is not the a or b listener, the removal is applied to each
     * of the a and b listeners. If that changes nothing, the original multicaster is returned,
     * otherwise a new multicaster of the same class is built from the results.
     *
     * @param listener multicaster to remove from
     * @param empty    empty listener
     * @param old      listener to remove
     * @return the original listener or an equivalent
     */
    public static <L> L removeInternal(Multicaster<L> listener, L empty, L old)
    {
        // Identity, not equals, decides a match; removing one child returns the other, which
        // collapses this node.
        if (old == listener.getA())
            return listener.getB();

        if (old == listener.getB())
            return listener.getA();

        // Each child may itself be a multicaster, so removal recurses into both subtrees.
        L newA = remove(empty, listener.getA(), old);
        L newB = remove(empty, listener.getB(), old);

        // Returning the same instance when nothing was removed lets callers detect a no-op by
        // identity.
        if (newA == listener.getA() && newB == listener.getB())
            return (L)listener;

        // A proxy class gets a new proxy around a new handler, any other class needs an accessible
        // no-argument constructor; if one side became empty, add returns the other side instead of
        // a new node.
        return add(listener.getClass(), empty, newA, newB);
    }

    /**
     * Combine two listeners into a new instance of the given multicaster class.
     *
     * @param clazz  multicaster class to instantiate
     * @param empty  no-op listener
     * @param first  first listener
     * @param second second listener
     * @return listener to use
     */
    public static <L> L add(Class<? extends Multicaster> clazz, L empty, L first, L second)
    {
        if (Proxy.isProxyClass(clazz))
            return add((Multicaster<L>)Proxy.newProxyInstance(clazz.getClassLoader(), clazz.getInterfaces(), new DefaultMulticaster.Handler()), empty, first, second);

        try
        {
            // Reflection failures are rethrown unchecked, so callers see a RuntimeException rather
            // than a checked exception.
            return add(clazz.newInstance(), empty, first, second);
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
        catch (InstantiationException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Combine the first and second listeners into the given multicaster.
     * <ul>
     * <li>if either is the empty listener or null, the other is returned</li>
     * <li>if both are valid they are set on the multicaster, which is returned</li>
     * </ul>
     *
     * @param listener current multicaster
     * @param empty    empty listener
     * @param first    first listener
     * @param second   second listener
     * @return proper resulting listener
     */
    public static <L> L add(Multicaster listener, L empty, L first, L second)
    {
        // First is tested before second, so if both are empty or null, second is returned as is,
        // even when null.
        if (first == empty || null == first)
        {
            return second;
        }
        else if (second == empty || null == second)
        {
            return first;
        }
        else
        {
            // The given multicaster is mutated only in this branch; in the other branches it is
            // left untouched.
            listener.setA(first);
            listener.setB(second);
            return (L)listener;
        }
    }

    /**
     * Remove the old listener from the current listener. If the current listener is a
     * multicaster the removal is applied to its children.
     *
     * @param empty           empty listener
     * @param currentListener current listener to interrogate
     * @param old             old listener
     * @return matching listener or the default empty listener
     */
    public static <L> L remove(L empty, L currentListener, L old)
    {
        // A null current listener maps to empty, so null children become the empty listener after
        // removal.
        if (currentListener == old || null == currentListener)
        {
            return empty;
        }

        if (currentListener instanceof Multicaster)
        {
            return removeInternal((Multicaster<L>)currentListener, empty, old);
        }

        // A plain listener that is not old stays unchanged.
        return currentListener;
    }

}
