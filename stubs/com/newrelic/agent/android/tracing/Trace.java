// Stand-in for the New Relic agent (not served): a trace handed to instrumented classes.
package com.newrelic.agent.android.tracing;

public class Trace {
}
