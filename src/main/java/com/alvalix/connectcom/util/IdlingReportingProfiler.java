/*
 * Counts Retrofit calls in flight. beforeCall increments the counter, afterCall decrements it and
 * notifies the registered listener when it reaches zero, and noActiveThreads reports whether it is
 * zero. getInstance creates one shared instance on first use.
 */
package com.alvalix.connectcom.util;

import java.util.concurrent.atomic.AtomicInteger;

import retrofit.Profiler;

public class IdlingReportingProfiler implements Profiler {

    private AtomicInteger activeThreads = new AtomicInteger(0);
    /**
     * Typed as the nested Delegate interface below, not the generic util Delegate.
     */
    private Delegate delegate;

    public static IdlingReportingProfiler INSTANCE;

    public static IdlingReportingProfiler getInstance(){
        if(INSTANCE == null){
            INSTANCE = new IdlingReportingProfiler();
        }

        return INSTANCE;
    }

    @Override
    public Object beforeCall() {
        activeThreads.getAndIncrement();
        return null;
    }

    @Override
    public void afterCall(RequestInformation requestInfo, long elapsedTime, int statusCode, Object beforeCallData) {
        int stillRunning = activeThreads.decrementAndGet();
        if(stillRunning == 0 && delegate != null){
            delegate.activityFinished();
        }
    }

    public void clear() {
        // Replaces the counter object rather than setting it, so later calls count from zero.
        activeThreads = new AtomicInteger(0);
    }

    public boolean noActiveThreads() {
        return activeThreads.get() == 0;
    }

    public void registerDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public interface Delegate{
        void activityFinished();
    }
}
