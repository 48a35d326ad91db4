// Stand-in for the platform's hidden com.android.internal.util.Predicate, which Android removed
// after API 25 and which Fresco 1.0.1's image pipeline (used by every SimpleDraweeView) still names.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
