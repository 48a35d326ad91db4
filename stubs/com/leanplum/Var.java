// Stand-in for the Leanplum SDK (not served): a named variable holding its value, which with no
// Leanplum server stays the default it was defined with.
package com.leanplum;

import java.util.HashMap;
import java.util.Map;

public class Var<T> {

    private static final Map<String, Var<?>> VARIABLES = new HashMap<>();

    private final String name;
    private final T value;

    private Var(String name, T value) {
        this.name = name;
        this.value = value;
    }

    /** Defining a name again returns the variable defined first. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> Var<T> define(String name, T defaultValue) {
        Var<?> existing = VARIABLES.get(name);
        if (existing != null) {
            return (Var<T>) existing;
        }
        Var<T> var = new Var<>(name, defaultValue);
        VARIABLES.put(name, var);
        return var;
    }

    public T value() {
        return value;
    }

    @Override
    public String toString() {
        return "Var(" + name + ")=" + value;
    }
}
