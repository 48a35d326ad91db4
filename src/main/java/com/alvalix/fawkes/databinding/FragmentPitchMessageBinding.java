/*
 * Gives code typed references to the views of the fragment_pitch_message layout: the title text,
 * the editable message and the send button. The static factories either inflate that layout or
 * wrap a view already inflated from it. bind checks the root's layout tag before it calls the
 * constructor, which maps the view tree into an array indexed by slot and copies each slot into a
 * field. The layout declares no variables, so the dirty flag only records that the first pass is
 * pending, and executeBindings just clears it.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvalix.fawkes.R;

/**
 * Binds the pitch message dialog: a title, the message field and the send button.
 */
public class FragmentPitchMessageBinding extends ViewDataBinding {

    /**
     * Null because the layout includes no other bound layouts, so mapBindings creates no child
     * bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to its slot in the array that mapBindings returns. Slot 0 is the root, so
        // these three ids take slots 1 to 3 and the constructor asks for 4 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.pitch_message_title, 1);
        sViewsWithIds.put(R.id.pitch_message, 2);
        sViewsWithIds.put(R.id.btn_pitch_message_send, 3);
    }
    // views
    @NonNull
    public final android.widget.Button btnPitchMessageSend;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.widget.EditText pitchMessage;
    @NonNull
    public final android.widget.TextView pitchMessageTitle;

    public FragmentPitchMessageBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The last argument is the number of observable local fields, which is 0 here.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.btnPitchMessageSend = (android.widget.Button) bindings[3];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag once mapBindings has read it; setRootTag then ties the root view
        // to this binding.
        this.mboundView0.setTag(null);
        this.pitchMessage = (android.widget.EditText) bindings[2];
        this.pitchMessageTitle = (android.widget.TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value with the single bit this class uses;
                // requestRebind then schedules executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is pending; this becomes false only after executeBindings
            // zeroes the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for every id, because there is no variable to accept.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            // The layout declares no variables.
            return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags in one locked step means a later invalidateAll sets fresh
        // bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // nothing to bind
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static FragmentPitchMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentPitchMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // If attachToRoot is true, the inflated view is added to root; if it is false, root only
        // supplies layout params.
        return android.databinding.DataBindingUtil.<FragmentPitchMessageBinding>inflate(inflater, com.alvalix.fawkes.R.layout.fragment_pitch_message, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentPitchMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentPitchMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root's layout_ attributes get no parent LayoutParams,
        // and then runs the tag check in bind.
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.fragment_pitch_message, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentPitchMessageBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentPitchMessageBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Calling equals on the literal also covers a null tag. A view from another layout, or one
        // with no tag, gets a RuntimeException that quotes the tag it had.
        if (!"layout/fragment_pitch_message_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentPitchMessageBinding(bindingComponent, view);
    }
}
