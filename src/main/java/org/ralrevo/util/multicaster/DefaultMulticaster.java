package org.ralrevo.util.multicaster;

import java.lang.reflect.Array;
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
            // The return values of forwarded listener methods are discarded.
            return nothing(proxy, method, args);
        }
    }

    public static InvocationHandler NULL = new InvocationHandler()
    {

        public Object invoke(Object proxy, Method method, Object[] args)
        {
            return nothing(proxy, method, args);
        }
    };

    // A proxy equals only itself and hashes by identity; any other call gives back null, or the
    // default value of a primitive result, which can't be null.
    static Object nothing(Object proxy, Method method, Object[] args)
    {
        if (method.getName().equals("equals"))
            return proxy == args[0];

        if (method.getName().equals("hashCode"))
            return System.identityHashCode(proxy);

        Class type = method.getReturnType();
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }

    // One empty listener per interface, so that add and remove recognise it by identity.
    private static final Map<Class, Object> EMPTIES = new ConcurrentHashMap<Class, Object>();

    // clazz must be an interface; every call on the returned proxy does nothing and returns null or
    // the default value of a primitive result.
    public static <T> T empty(Class<T> clazz)
    {
        // According to the JavaDoc, it is impossible for this to return null
        EMPTIES.putIfAbsent(clazz, Proxy.newProxyInstance(DefaultMulticaster.class.getClassLoader(), new Class[]{clazz, Multicaster.class}, NULL));
        return (T)EMPTIES.get(clazz);
    }

    public static <T> T add(Class<T> clazz, T a, T b)
    {
        // The handler of each new proxy stores both children.
        return AbstractMulticaster.add((Multicaster)Proxy.newProxyInstance(DefaultMulticaster.class.getClassLoader(), new Class[]{clazz, Multicaster.class}, new Handler()), DefaultMulticaster.empty(clazz), a, b);
    }

    public static <T> T remove(Class<T> clazz, T current, T old)
    {
        return AbstractMulticaster.remove(DefaultMulticaster.empty(clazz), current, old);
    }
}
