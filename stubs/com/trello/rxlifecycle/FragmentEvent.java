// Stand-in for RxLifecycle (no served version fits): the lifecycle events of a fragment.
package com.trello.rxlifecycle;

public enum FragmentEvent {
    ATTACH,
    CREATE,
    CREATE_VIEW,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY_VIEW,
    DESTROY,
    DETACH
}
