// Stand-in for the Digits SDK (phone sign-in, not served): a CursorAdapter over a
// DigitsContactsCursor.
package com.digits.sdk.android;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

abstract class DigitsCursorAdapter extends CursorAdapter {

    DigitsCursorAdapter(Context context, DigitsContactsCursor cursor, int flags) {
        super(context, cursor, flags);
    }

    public abstract View newView(Context context, DigitsContactsCursor cursor, ViewGroup parent);

    public abstract void bindView(View view, Context context, DigitsContactsCursor cursor);

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        return newView(context, (DigitsContactsCursor) cursor, parent);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        bindView(view, context, (DigitsContactsCursor) cursor);
    }
}
