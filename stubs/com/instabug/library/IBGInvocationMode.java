// Stand-in for the Instabug SDK (not served): the ways Instabug can be invoked.
package com.instabug.library;

public enum IBGInvocationMode {
    IBGInvocationModeNA,
    IBGInvocationModeBugReporter,
    IBGInvocationModeFeedbackSender
}
