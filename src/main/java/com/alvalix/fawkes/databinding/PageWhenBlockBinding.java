/*
 * Binds a when-block page: a click on the root RelativeLayout passes the current RealmWhenItem to
 * the Handler, and the subheader TextView is filled by
 * BindingAdaptersKt.setFormattedWhenWithJustDates from the item and the WhenItemFormatter. Each
 * setter stores its variable, sets its bit in mDirtyFlags and requests a rebind. executeBindings
 * later copies and clears those bits under the object lock and updates only the views they affect.
 * The static inflate and bind methods build an instance from the page_when_block layout, and the
 * constructor marks everything dirty so the first pass binds both the listener and the subheader.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.view.View;
import android.widget.TextView;

import com.alvalix.fawkes.R;

public class PageWhenBlockBinding extends ViewDataBinding implements
        OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the label's resource id to slot 2 of the bindings array, so mapBindings finds it by id;
     * the root and subheader fill slots 0 and 1 from their layout tags.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.when_block_label, 2);
    }

    // views
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Click listener for the root view; its id 1 arrives in _internalCallbackOnClick as sourceId.
     * It is created once in the constructor and attached only on a full-rebind pass.
     */
    private final android.view.View.OnClickListener mCallback11;
    // variables
    private com.alvalix.fawkes.fragments.SelectWhenFragment.Handler mHandler;
    private com.alvalix.fawkes.models.RealmWhenItem mWhenItem;
    private com.alvalix.fawkes.utils.WhenItemFormatter mWhenItemFormatter;
    /**
     * Bits: 0x1 handler, 0x2 formatter, 0x4 when item, 0x8 full rebind. Starting at -1 makes every
     * bit read dirty until the constructor's invalidateAll replaces the value with 0x8.
     */
    private long mDirtyFlags = -1;

    public final android.widget.TextView whenBlockLabel;
    public final android.widget.TextView whenBlockSubHeader;

    public PageWhenBlockBinding(android.databinding.DataBindingComponent bindingComponent,
                                View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clearing the tags used for binding lookup frees them for other use; the label is found
        // by id, so its tag is left alone.
        this.mboundView0.setTag(null);
        this.whenBlockLabel = (TextView) bindings[2];
        this.whenBlockSubHeader = (TextView) bindings[1];
        this.whenBlockSubHeader.setTag(null);
        setRootTag(root);
        // listeners
        mCallback11 = new OnClickListener(this, 1);
        // Marks everything dirty so the first executeBindings attaches the click listener and
        // formats the subheader.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing replaces any pending variable bits with 0x8, which on
            // its own covers every view update in executeBindings.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 18:
                setHandler((com.alvalix.fawkes.fragments.SelectWhenFragment.Handler) variable);
                break;
            case 82:
                setWhenItem((com.alvalix.fawkes.models.RealmWhenItem) variable);
                break;
            case 83:
                setWhenItemFormatter((com.alvalix.fawkes.utils.WhenItemFormatter) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setHandler(com.alvalix.fawkes.fragments.SelectWhenFragment.Handler Handler) {
        this.mHandler = Handler;
        synchronized (this) {
            // Bit 0x1 triggers no view update in executeBindings, because the click callback reads
            // mHandler at click time; the requested pass only clears the bit.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    public com.alvalix.fawkes.fragments.SelectWhenFragment.Handler getHandler() {
        return mHandler;
    }

    public void setWhenItemFormatter(com.alvalix.fawkes.utils.WhenItemFormatter WhenItemFormatter) {
        this.mWhenItemFormatter = WhenItemFormatter;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(83);
        super.requestRebind();
    }

    public com.alvalix.fawkes.utils.WhenItemFormatter getWhenItemFormatter() {
        return mWhenItemFormatter;
    }

    public void setWhenItem(com.alvalix.fawkes.models.RealmWhenItem WhenItem) {
        this.mWhenItem = WhenItem;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(82);
        super.requestRebind();
    }

    public com.alvalix.fawkes.models.RealmWhenItem getWhenItem() {
        return mWhenItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and then clearing under the lock means a setter that runs during this pass sets
        // fresh bits and schedules another pass, so its change is not wiped.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.alvalix.fawkes.fragments.SelectWhenFragment.Handler handler = mHandler;
        com.alvalix.fawkes.utils.WhenItemFormatter whenItemFormatter = mWhenItemFormatter;
        com.alvalix.fawkes.models.RealmWhenItem whenItem = mWhenItem;

        if ((dirtyFlags & 0x8L) != 0) {
            this.mboundView0.setOnClickListener(mCallback11);
        }
        // 0xe is 0x2|0x4|0x8, so a new formatter, a new item or a full rebind reformats the
        // subheader, while a handler change alone (0x1) skips it. Example: flags 0x4 & 0xe = 0x4,
        // so it runs.
        if ((dirtyFlags & 0xeL) != 0) {
            com.alvalix.fawkes.databinding.BindingAdaptersKt.setFormattedWhenWithJustDates(this.whenBlockSubHeader, whenItem, whenItemFormatter);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // Handler and item are read when the click happens, so the latest values set through the
        // setters are used; with no handler set the click is ignored, while a null item is passed
        // on as is.
        com.alvalix.fawkes.fragments.SelectWhenFragment.Handler handler = mHandler;
        boolean handlerJavaLangObjectNull = false;
        com.alvalix.fawkes.models.RealmWhenItem whenItem = mWhenItem;


        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {


            handler.onWhenBlockSelected(whenItem);
        }
    }


    public static PageWhenBlockBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static PageWhenBlockBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates page_when_block under root and returns it as this binding type.
        return android.databinding.DataBindingUtil.<PageWhenBlockBinding>inflate(inflater, com.alvalix.fawkes.R.layout.page_when_block, root, attachToRoot, bindingComponent);
    }

    public static PageWhenBlockBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static PageWhenBlockBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then relies on bind to check the root tag.
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.page_when_block, null, false), bindingComponent);
    }

    public static PageWhenBlockBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static PageWhenBlockBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The layout root must carry this exact tag; any other view is rejected before the
        // constructor casts its children.
        if (!"layout/page_when_block_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PageWhenBlockBinding(bindingComponent, view);
    }
}
