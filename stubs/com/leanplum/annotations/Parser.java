// Stand-in for the Leanplum SDK (not served): plain no-op that lets the app's code run.
package com.leanplum.annotations;

public class Parser {

    public static void parseVariables(Object... instances) {
    }
}
