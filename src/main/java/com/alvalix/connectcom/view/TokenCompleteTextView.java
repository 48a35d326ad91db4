package com.alvalix.connectcom.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's token field base: the served tokenautocomplete field with Object tokens, which also
 * keeps the collapse flag where subclasses can read it.
 */
public abstract class TokenCompleteTextView extends com.tokenautocomplete.TokenCompleteTextView<Object> {

    /** Mirrors the library's flag, which starts set. */
    protected boolean allowCollapse = true;

    public TokenCompleteTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void allowCollapse(final boolean allowCollapse) {
        this.allowCollapse = allowCollapse;
        super.allowCollapse(allowCollapse);
    }
}
