/*
 * An RxJava Func1 that ignores its input and returns the fixed value t.
 */
package com.alvalix.connectcom.util;

import rx.functions.Func1;

public final class Const<T> implements Func1<Object,T> {
    private final T t;

    public Const(T t) {
        this.t = t;
    }

    @Override public T call(Object o) {
        return t;
    }
}
