/*
 * Exposes the IN, MAYBE and OUT rows of the RSVP-actions layout as final TextView fields so a
 * caller can set listeners or visibility. Any static inflate or bind call reaches the constructor.
 * The constructor asks mapBindings for a four-slot array keyed by sViewsWithIds and casts each
 * slot to its field. Binding state is one dirty-flag word under the instance lock: invalidateAll
 * sets it, executeBindings clears it, and hasPendingBindings checks it. No layout variables exist,
 * so a pass redraws nothing.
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
 * Binds the three RSVP rows. The fragment hides the row of the current answer.
 */
public class FragmentDialogRsvpActionsBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 holds the root. The rows are numbered in screen order: IN at 1, MAYBE at 2, OUT
        // at 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_dialog_rsvp_actions_in, 1);
        sViewsWithIds.put(R.id.fragment_dialog_rsvp_actions_maybe, 2);
        sViewsWithIds.put(R.id.fragment_dialog_rsvp_actions_out, 3);
    }
    // views
    @NonNull
    public final android.widget.TextView fragmentDialogRsvpActionsIn;
    @NonNull
    public final android.widget.TextView fragmentDialogRsvpActionsMaybe;
    @NonNull
    public final android.widget.TextView fragmentDialogRsvpActionsOut;
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentDialogRsvpActionsBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 4 is the root plus three rows. bindings[3] is the OUT row and bindings[2] the MAYBE row.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.fragmentDialogRsvpActionsIn = (android.widget.TextView) bindings[1];
        this.fragmentDialogRsvpActionsMaybe = (android.widget.TextView) bindings[2];
        this.fragmentDialogRsvpActionsOut = (android.widget.TextView) bindings[3];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Drops the marker tag from the root. Later bind() calls on this same root fail the tag
        // check.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Comes after all four casts. It moves mDirtyFlags from all ones to 1 and schedules the
        // first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Uses the lock shared with hasPendingBindings and executeBindings, so no flag
                // update is seen half-done.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any invalidation until the next executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            // The layout declares no variables.
            return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so the answer is always false and nothing gets invalidated.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and resets the flags in one locked step. With no bindings, the reset is the
            // only result.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // nothing to bind
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static FragmentDialogRsvpActionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentDialogRsvpActionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates into root, attaches only when asked, and returns this binding
        // type.
        return android.databinding.DataBindingUtil.<FragmentDialogRsvpActionsBinding>inflate(inflater, com.alvalix.fawkes.R.layout.fragment_dialog_rsvp_actions, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentDialogRsvpActionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentDialogRsvpActionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent or attachment, then sends the root through bind() for the
        // marker check.
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.fragment_dialog_rsvp_actions, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentDialogRsvpActionsBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentDialogRsvpActionsBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Throws unless the tag matches this layout's marker. A null tag or another layout's
        // marker is rejected, and the message shows it.
        if (!"layout/fragment_dialog_rsvp_actions_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentDialogRsvpActionsBinding(bindingComponent, view);
    }
}
