// Stand-in for Crashlytics Answers (not served): plain no-op that lets the app's code run.
package com.crashlytics.android.answers;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logLogin(LoginEvent event) {
    }

    public void logSignUp(SignUpEvent event) {
    }

    public void logCustom(CustomEvent event) {
    }
}
