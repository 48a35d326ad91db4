// Stand-in for RxLifecycle (no served version fits): a component whose lifecycle events can end
// subscriptions.
package com.trello.rxlifecycle;

import rx.Observable;

public interface LifecycleProvider<E> {

    Observable<E> lifecycle();

    /** Completes the source when the given event happens. */
    <T> Observable.Transformer<T, T> bindUntilEvent(E event);

    /** Completes the source at the event that ends the lifecycle phase it was bound in. */
    <T> Observable.Transformer<T, T> bindToLifecycle();
}
