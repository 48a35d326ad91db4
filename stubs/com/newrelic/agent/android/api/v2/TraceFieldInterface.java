// Stand-in for the New Relic agent (not served): the hook the agent's bytecode rewriting adds;
// nothing sets a trace here, so the default does nothing.
package com.newrelic.agent.android.api.v2;

import com.newrelic.agent.android.tracing.Trace;

public interface TraceFieldInterface {

    default void _nr_setTrace(Trace trace) {
    }
}
