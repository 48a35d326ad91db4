/*
 * A composite widget that inflates a source image button together with an add indicator and a
 * progress bar, and keeps all three in step with a SourceState. It reads the same styleable
 * attributes as ContactSourceImageView and forwards them to the inner button, replacing what the
 * button read from the layout. setSourceState updates the button and the indicators together on
 * the Activity UI thread, and click callbacks pass straight through to the button.
 */
package com.alvalix.connectcom.sources;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alvalix.connectcom.R;

/*
 * Provides a contact source button together with an "add" indicator and a loading indicator.
 */
public class ContactSourceView extends RelativeLayout {

    private ContactSourceImageView ivContactSource;
    private ImageView ivAddSource;
    private ProgressBar pbLoadingSource;
    /**
     * Holds the state last passed to setSourceState; the initial state from the attributes goes to
     * the inner button only.
     */
    private SourceState status;

    public ContactSourceView(Context context) {
        super(context);
        initContactSourceView(context, null);
    }

    public ContactSourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContactSourceView(context, attrs);
    }

    public ContactSourceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContactSourceView(context, attrs);
    }

    /**
     * Inflating with attachToRoot set to true adds the layout's views under this one, so the
     * findViewById lookups must come after it; an id missing from the layout leaves its field
     * null.
     */
    private void initContactSourceView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.contact_source, this, true);
        ivContactSource = (ContactSourceImageView) findViewById(R.id.ivSourceButton);
        ivAddSource = (ImageView) findViewById(R.id.ivAddContactSource);
        pbLoadingSource = (ProgressBar) findViewById(R.id.pbLoadingSource);
        // Drops any background the container itself would draw.
        setBackground(null);

        // When attrs is null, the inner button keeps the setup its own constructor gave it.
        // Otherwise the same index-to-status mapping applies, e.g. a status of 1 gives LINKED and
        // an unknown value gives UNLINKED.
        if (attrs != null) {
            // Attributes are read by their index in the ContactSourceImageView styleable
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ContactSourceImageView);
            int activeImageResourceId = a.getResourceId(0, ContactSourceImageView.DEFAULT_IMAGE_RESOURCE_ID);
            int activeBackgroundResourceId = a.getResourceId(1, ContactSourceImageView.DEFAULT_BACKGROUND_RESOURCE_ID);
            int linkedImageResourceId = a.getResourceId(2, ContactSourceImageView.DEFAULT_IMAGE_RESOURCE_ID);
            int linkedBackgroundResourceId = a.getResourceId(3, ContactSourceImageView.DEFAULT_BACKGROUND_RESOURCE_ID);
            int unlinkedImageResourceId = a.getResourceId(4, ContactSourceImageView.DEFAULT_IMAGE_RESOURCE_ID);
            int unlinkedBackgroundResourceId = a.getResourceId(5, ContactSourceImageView.DEFAULT_BACKGROUND_RESOURCE_ID);
            int statusCode = a.getInt(6, ContactSourceImageView.DEFAULT_STATUS_CODE);
            SourceState status;
            switch (statusCode) {
                case ContactSourceImageView.STATUS_CODE_ACTIVE:
                    status = SourceState.ACTIVE;
                    break;
                case ContactSourceImageView.STATUS_CODE_LINKED:
                    status = SourceState.LINKED;
                    break;
                case ContactSourceImageView.STATUS_CODE_UNLINKED:
                    status = SourceState.UNLINKED;
                    break;
                case ContactSourceImageView.STATUS_CODE_LOADING:
                    status = SourceState.LOADING;
                    break;
                default:
                    status = ContactSourceImageView.DEFAULT_STATUS;
                    break;
            }
            a.recycle(); // De-allocate TypedArray (recommended)
            // Re-initializing replaces the inner button's resources and state and registers its
            // View click handler again.
            ivContactSource.initContactSourceImageView(activeImageResourceId, activeBackgroundResourceId, linkedImageResourceId, linkedBackgroundResourceId, unlinkedImageResourceId,
                    unlinkedBackgroundResourceId, status);
        }
    }

    /**
     * Requires an Activity context. The inner button gets the same state and posts its own update.
     * Afterwards the add icon is visible only in UNLINKED and the progress bar only in LOADING.
     */
    public void setSourceState(final SourceState status) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ContactSourceView.this.status = status;
                ivContactSource.setSourceState(status);
                switch (ContactSourceView.this.status) {
                    case UNLINKED:
                        ivAddSource.setVisibility(VISIBLE);
                        pbLoadingSource.setVisibility(INVISIBLE);
                        break;
                    case LINKED:
                        // GONE takes the add icon out of the layout, while the INVISIBLE progress
                        // bar keeps its space.
                        ivAddSource.setVisibility(GONE);
                        pbLoadingSource.setVisibility(INVISIBLE);
                        break;
                    case ACTIVE:
                        ivAddSource.setVisibility(GONE);
                        pbLoadingSource.setVisibility(INVISIBLE);
                        break;
                    case LOADING:
                        ivAddSource.setVisibility(GONE);
                        pbLoadingSource.setVisibility(VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Delegates to the inner button's overload; which callback fires depends on that button's
     * state, not on the status field here.
     */
    public void setOnContactSourceClickListener(ContactSourceImageView.OnContactSourceClickListener onClickListener) {
        ivContactSource.setOnClickListener(onClickListener);
    }
}
