package org.ralrevo.util.multicaster;

/**
 * Simple Multicaster which simply dispatches against the two listeners.
 */
public interface Multicaster<T>
{
    /**
     * A child may itself be a multicaster, which allows nested combinations.
     */
    T getA();

    T getB();

    void setA(T a);

    void setB(T b);

}
