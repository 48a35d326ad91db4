// Stand-in for RxLifecycle (no served version fits): the lifecycle events of an activity.
package com.trello.rxlifecycle;

public enum ActivityEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY
}
