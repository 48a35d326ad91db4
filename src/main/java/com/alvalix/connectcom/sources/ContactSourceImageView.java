/*
 * An image button that switches its image and background among three resource pairs according to a
 * SourceState, and sends clicks to an add or a toggle callback. Every constructor ends in the
 * seven-argument initializer, which stores the resource ids, applies the state and registers the
 * view as its own click handler. Resources come from styleable attributes, from explicit
 * arguments, or from zero defaults. State changes run through the hosting Activity's UI thread, so
 * the context must be an Activity.
 */
package com.alvalix.connectcom.sources;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.alvalix.connectcom.R;

/**
 * Provides a clickable image source
 */
public class ContactSourceImageView extends ImageView implements View.OnClickListener {
    // States
    public static final int STATUS_CODE_ACTIVE = 0;
    /**
     * Integer values of the status attribute, mapped to SourceState by the initializer. Any other
     * value, including the missing-attribute default of -1, falls back to UNLINKED.
     */
    public static final int STATUS_CODE_LINKED = 1;
    public static final int STATUS_CODE_UNLINKED = 2;
    public static final int STATUS_CODE_LOADING = 3;
    public static final int DEFAULT_STATUS_CODE = -1;
    public static final SourceState DEFAULT_STATUS = SourceState.UNLINKED;

    // Defaults
    public static final int DEFAULT_IMAGE_RESOURCE_ID = 0;
    public static final int DEFAULT_BACKGROUND_RESOURCE_ID = 0;
    private int activeImageResourceId;
    private int activeBackgroundResourceId;
    private int linkedImageResourceId;
    private int linkedBackgroundResourceId;
    private int unlinkedImageResourceId;
    private int unlinkedBackgroundResourceId;
    /**
     * Current state, written only inside the UI-thread task of setSourceState and read by onClick.
     */
    private SourceState status;
    private OnContactSourceClickListener onClickListener;

    public ContactSourceImageView(Context context) {
        super(context);
        initContactSourceImageView();
    }

    public ContactSourceImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactSourceImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContactSourceImageView(context, attrs);
    }

    public ContactSourceImageView(Context context, int activeImageResourceId, int activeBackgroundResourceId, int linkedImageResourceId, int linkedBackgroundResourceId, int unlinkedImageResourceId, int unlinkedBackgroundResourceId, SourceState status) {
        super(context);
        initContactSourceImageView(activeImageResourceId, activeBackgroundResourceId, linkedImageResourceId, linkedBackgroundResourceId, unlinkedImageResourceId, unlinkedBackgroundResourceId, status);
    }

    /**
     * Without attributes every resource is zero and the state is UNLINKED. Otherwise seven values
     * are read from the styleable by index and passed to the full initializer; for example, a
     * status attribute of 3 yields LOADING, which shows the active image pair.
     */
    public void initContactSourceImageView(Context context, AttributeSet attrs) {
        if (attrs == null) {
            initContactSourceImageView();
        } else {
            // Attributes are read by their index in the ContactSourceImageView styleable
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ContactSourceImageView);
            int activeImageResourceId = a.getResourceId(0, DEFAULT_IMAGE_RESOURCE_ID);
            int activeBackgroundResourceId = a.getResourceId(1, DEFAULT_BACKGROUND_RESOURCE_ID);
            int linkedImageResourceId = a.getResourceId(2, DEFAULT_IMAGE_RESOURCE_ID);
            int linkedBackgroundResourceId = a.getResourceId(3, DEFAULT_BACKGROUND_RESOURCE_ID);
            int unlinkedImageResourceId = a.getResourceId(4, DEFAULT_IMAGE_RESOURCE_ID);
            int unlinkedBackgroundResourceId = a.getResourceId(5, DEFAULT_BACKGROUND_RESOURCE_ID);
            int statusCode = a.getInt(6, DEFAULT_STATUS_CODE);
            SourceState status;
            switch (statusCode) {
                case STATUS_CODE_ACTIVE:
                    status = SourceState.ACTIVE;
                    break;
                case STATUS_CODE_LINKED:
                    status = SourceState.LINKED;
                    break;
                case STATUS_CODE_UNLINKED:
                    status = SourceState.UNLINKED;
                    break;
                case STATUS_CODE_LOADING:
                    status = SourceState.LOADING;
                    break;
                default:
                    status = DEFAULT_STATUS;
                    break;
            }
            a.recycle();
            // De-allocate TypedArray (recommended)
            initContactSourceImageView(activeImageResourceId, activeBackgroundResourceId, linkedImageResourceId, linkedBackgroundResourceId, unlinkedImageResourceId,
                    unlinkedBackgroundResourceId, status);
        }
    }

    private void initContactSourceImageView() {
        initContactSourceImageView(DEFAULT_IMAGE_RESOURCE_ID, DEFAULT_BACKGROUND_RESOURCE_ID,
                DEFAULT_IMAGE_RESOURCE_ID, DEFAULT_BACKGROUND_RESOURCE_ID,
                DEFAULT_IMAGE_RESOURCE_ID, DEFAULT_BACKGROUND_RESOURCE_ID, DEFAULT_STATUS);
    }

    public void initContactSourceImageView(int activeImageResourceId, int activeBackgroundResourceId, int linkedImageResourceId, int linkedBackgroundResourceId, int unlinkedImageResourceId, int unlinkedBackgroundResourceId, SourceState status) {
        this.activeImageResourceId = activeImageResourceId;
        this.activeBackgroundResourceId = activeBackgroundResourceId;
        this.linkedImageResourceId = linkedImageResourceId;
        this.linkedBackgroundResourceId = linkedBackgroundResourceId;
        this.unlinkedImageResourceId = unlinkedImageResourceId;
        this.unlinkedBackgroundResourceId = unlinkedBackgroundResourceId;
        // runOnUiThread runs the task at once when called on the UI thread, so in that case status
        // is set before this method returns; from any other thread the assignment is posted.
        setSourceState(status);
        // Resolves to View.setOnClickListener, because this view implements View.OnClickListener
        // and not OnContactSourceClickListener, so taps reach onClick below.
        setOnClickListener(this);
    }

    /**
     * Casts the context to Activity, so a view built with any other context throws
     * ClassCastException here.
     */
    public void setSourceState(final SourceState status) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ContactSourceImageView.this.status = status;
                switch (ContactSourceImageView.this.status) {
                    case UNLINKED:
                        setImageResource(unlinkedImageResourceId);
                        setBackgroundResource(unlinkedBackgroundResourceId);
                        break;
                    case LINKED:
                        setImageResource(linkedImageResourceId);
                        setBackgroundResource(linkedBackgroundResourceId);
                        break;
                    case ACTIVE:
                        setImageResource(activeImageResourceId);
                        setBackgroundResource(activeBackgroundResourceId);
                        break;
                    // LOADING has no resource pair of its own and shows the active pair.
                    case LOADING:
                        setImageResource(activeImageResourceId);
                        setBackgroundResource(activeBackgroundResourceId);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * This overload only stores the source callback; the View click listener stays bound to
     * onClick.
     */
    public void setOnClickListener(OnContactSourceClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        // With no callback set, taps do nothing. The branch follows SourceState.isLinked: a state
        // that reports not linked asks to add the source, and any other state toggles whether it
        // is active.
        if (onClickListener != null) {
            if (!status.isLinked()) {
                onClickListener.onAddSource(v);
            } else {
                onClickListener.onToggleActive(v);
            }
        }
    }

    public interface OnContactSourceClickListener {

        void onAddSource(View v);

        void onToggleActive(View v);

    }
}
