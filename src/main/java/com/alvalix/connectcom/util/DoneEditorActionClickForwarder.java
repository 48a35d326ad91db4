package com.alvalix.connectcom.util;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Hook a button to a text view so users can click the done button in the keyboard and have the button respond as
 * if it was clicked
 */
public class DoneEditorActionClickForwarder implements TextView.OnEditorActionListener {
    private final View clickTarget;

    public DoneEditorActionClickForwarder(View clickTarget) {
        this.clickTarget = clickTarget;
    }

    /**
     * Only the Done action is consumed by returning true, after clicking the target. Other actions
     * return false and keep their default keyboard handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            clickTarget.performClick();
            result = true;
        }
        return result;
    }
}
