package org.ralrevo.util.multicaster;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings({"unchecked", "rawtypes"})
public class DefaultMulticaster
{

    public static class Handler<T> extends AbstractMulticaster<T> implements InvocationHandler
    {

        public Object invoke(Object proxy, Method method, Object[] args) {

            // Dispatch matches by method name only, so listener methods named like the Multicaster
            // accessors are handled here and not forwarded.
            if (method.getName().equals("setA"))
                setA((T)args[0]);

            else if (method.getName().equals("setB"))
                setB((T)args[0]);

            else if (method.getName().equals("getA"))
                return getA();

            else if (method.getName().equals("getB"))
                return getB();

            else if (method.getName().equals("removeInternal"))
                removeInternal(this, (T)args[0], (T)args[1]);

            else
                try
                {
                    // a is called before b; if a throws, b is not called and the cause is wrapped.
                    method.invoke(getA(), args);
                    method.invoke(getB(), args);
                }
                catch (InvocationTargetException e)
                {
                    throw new RuntimeException(e);
                }
                catch (IllegalAccessException e)
                {
                    throw new RuntimeException(e);
                }
            // Every call returns null, so the return values of forwarded listener methods are
            // discarded.
            return null;
        }
    }

    public static InvocationHandler NULL = new InvocationHandler()
    {

        public Object invoke(Object proxy, Method method, Object[] args)
        {
            return null;
        }
    };

    // One empty listener per interface, so that add and remove recognise it by identity.
    private static final Map<Class, Object> EMPTIES = new ConcurrentHashMap<Class, Object>();

    // clazz must be an interface; every call on the returned proxy does nothing and returns null.
    public static <T> T empty(Class<T> clazz)
    {
        // According to the JavaDoc, it is impossible for this to return null
        EMPTIES.putIfAbsent(clazz, Proxy.newProxyInstance(DefaultMulticaster.class.getClassLoader(), new Class[]{clazz, Multicaster.class}, NULL));
        return (T)EMPTIES.get(clazz);
    }

    public static <T> T add(Class<T> clazz, T a, T b)
    {
        // The handler of each new proxy stores both children.
        Multicaster real = (Multicaster)Proxy.newProxyInstance(DefaultMulticaster.class.getClassLoader(), new Class[]{clazz, Multicaster.class}, new Handler());
        return (T)AbstractMulticaster.add(real, DefaultMulticaster.empty(clazz), a, b);
    }

    public static <T> T remove(Class<T> clazz, T a, T b)
    {
        return AbstractMulticaster.remove(DefaultMulticaster.empty(clazz), a, b);
    }
}
