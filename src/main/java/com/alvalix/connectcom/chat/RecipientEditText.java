/*
 * Recipient field that shows each chosen ConnectPerson as a token view with their name followed by
 * a comma, styled ChatRecipient. It leaves token handling to TokenCompleteTextView and filters on
 * input of any length. When allowCollapse is set, it collapses or expands the tokens as focus
 * changes.
 */
package com.alvalix.connectcom.chat;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.people.ConnectPerson;
import com.alvalix.connectcom.view.TokenCompleteTextView;

public final class RecipientEditText extends TokenCompleteTextView {

    public RecipientEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getViewForObject(final Object object) {
        // Only ConnectPerson objects may become tokens; any other type throws ClassCastException
        // here.
        final ConnectPerson person = (ConnectPerson) object;

        final TextView view = new TextView(getContext());
        view.setText(person.getName() + ",");
        view.setTextAppearance(getContext(), R.style.ChatRecipient);

        return view;
    }

    @Override
    protected Object defaultObject(final String completionText) {
        return null;
    }

    /**
     * Returning true drops the usual completion threshold, so filtering runs even for empty or
     * one-character input.
     */
    @Override
    public boolean enoughToFilter() {
        return true;
    }

    @Override
    public void onFocusChanged(final boolean hasFocus, final int direction, final Rect previously) {
        super.onFocusChanged(hasFocus, direction, previously);

        if (allowCollapse) {
            performCollapse(hasFocus);
        }
    }
}
