// Stand-in for RxLifecycle (no served version fits): binding after the lifecycle has ended.
package com.trello.rxlifecycle;

public class OutsideLifecycleException extends IllegalStateException {

    public OutsideLifecycleException(String message) {
        super(message);
    }
}
