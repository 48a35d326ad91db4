// Stand-in for RxLifecycle (no served version fits): builds the transformers that complete a source
// at a lifecycle event.
package com.trello.rxlifecycle;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public final class RxLifecycle {

    private RxLifecycle() {
    }

    /**
     * This does no null checks, unlike RxLifecycle, which rejects a null lifecycle or event with a
     * NullPointerException up front. Here a null event simply never matches, so the source is
     * never ended, and a null lifecycle fails only once the transformer is applied.
     */
    public static <T, E> Observable.Transformer<T, T> bindUntilEvent(final Observable<E> lifecycle, final E event) {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> source) {
                return source.takeUntil(lifecycle.filter(new Func1<E, Boolean>() {
                    @Override
                    public Boolean call(E current) {
                        return current.equals(event);
                    }
                }));
            }
        };
    }

    /**
     * Completes the source at the event matching the one current when subscribing: the first
     * event seen is mapped through {@code correspondingEvents}, then the source ends once a later
     * event equals it.
     */
    public static <T, E> Observable.Transformer<T, T> bind(final Observable<E> lifecycle,
                                                            final Func1<E, E> correspondingEvents) {
        // Like bindUntilEvent, this skips RxLifecycle's up-front null checks on its arguments.
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> source) {
                // The lifecycle replays its current event to each subscriber: the first gives the
                // event to wait for, the second skips it and sees only later events.
                Observable<Boolean> ended = Observable.combineLatest(
                        lifecycle.take(1).map(correspondingEvents),
                        lifecycle.skip(1),
                        new Func2<E, E, Boolean>() {
                            @Override
                            public Boolean call(E bindUntil, E current) {
                                return current.equals(bindUntil);
                            }
                        })
                        .onErrorReturn(new Func1<Throwable, Boolean>() {
                            @Override
                            public Boolean call(Throwable throwable) {
                                if (throwable instanceof OutsideLifecycleException) {
                                    return true;
                                }
                                throw rx.exceptions.Exceptions.propagate(throwable);
                            }
                        })
                        .filter(new Func1<Boolean, Boolean>() {
                            @Override
                            public Boolean call(Boolean matches) {
                                return matches;
                            }
                        });
                return source.takeUntil(ended);
            }
        };
    }

    static final Func1<ActivityEvent, ActivityEvent> ACTIVITY_LIFECYCLE = new Func1<ActivityEvent, ActivityEvent>() {
        @Override
        public ActivityEvent call(ActivityEvent event) {
            switch (event) {
                case CREATE:
                    return ActivityEvent.DESTROY;
                case START:
                    return ActivityEvent.STOP;
                case RESUME:
                    return ActivityEvent.PAUSE;
                case PAUSE:
                    return ActivityEvent.STOP;
                case STOP:
                    return ActivityEvent.DESTROY;
                default:
                    throw new OutsideLifecycleException("Cannot bind to an activity lifecycle after it was destroyed");
            }
        }
    };

    static final Func1<FragmentEvent, FragmentEvent> FRAGMENT_LIFECYCLE = new Func1<FragmentEvent, FragmentEvent>() {
        @Override
        public FragmentEvent call(FragmentEvent event) {
            switch (event) {
                case ATTACH:
                    return FragmentEvent.DETACH;
                case CREATE:
                    return FragmentEvent.DESTROY;
                case CREATE_VIEW:
                    return FragmentEvent.DESTROY_VIEW;
                case START:
                    return FragmentEvent.STOP;
                case RESUME:
                    return FragmentEvent.PAUSE;
                case PAUSE:
                    return FragmentEvent.STOP;
                case STOP:
                    return FragmentEvent.DESTROY_VIEW;
                case DESTROY_VIEW:
                    return FragmentEvent.DESTROY;
                case DESTROY:
                    return FragmentEvent.DETACH;
                default:
                    throw new OutsideLifecycleException("Cannot bind to a fragment lifecycle after it was detached");
            }
        }
    };

    public static <T> Observable.Transformer<T, T> bindActivity(Observable<ActivityEvent> lifecycle) {
        return bind(lifecycle, ACTIVITY_LIFECYCLE);
    }

    public static <T> Observable.Transformer<T, T> bindFragment(Observable<FragmentEvent> lifecycle) {
        return bind(lifecycle, FRAGMENT_LIFECYCLE);
    }
}
