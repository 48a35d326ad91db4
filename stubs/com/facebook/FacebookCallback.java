// Stand-in for the Facebook SDK 4.x (sign-in, replaced here): receives the outcome of a login.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
