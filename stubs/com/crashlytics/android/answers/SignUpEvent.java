// Stand-in for Crashlytics Answers (not served): event builder holding its attributes.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class SignUpEvent {

    /**
     * Only kept for toString; Answers.logSignUp here sends nothing.
     */
    private final Map<String, Object> attributes = new LinkedHashMap<>();

    public SignUpEvent putMethod(String method) {
        attributes.put("method", method);
        return this;
    }

    public SignUpEvent putSuccess(boolean success) {
        attributes.put("success", success);
        return this;
    }

    @Override
    public String toString() {
        return "SignUpEvent" + attributes;
    }
}
