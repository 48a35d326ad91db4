package com.alvalix.connectcom.location;

import rx.subjects.PublishSubject;

/**
 * Wraps a {@link PublishSubject}. Providing ability to force refresh, by sending the event to
 * Publish subject.
 *
 */
public class ObservableRefresher<T extends PublishSubject> {

    private T subject;

    public ObservableRefresher(T subject) {
        this.subject = subject;
    }

    /**
     * Only the emission matters; the shown API-call functions ignore the Long value sent.
     */
    public void forceRefresh() {
        subject.onNext(0l);
    }
}
