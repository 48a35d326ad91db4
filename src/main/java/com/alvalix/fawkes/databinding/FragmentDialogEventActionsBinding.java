/*
 * Holds direct references to the seven action rows of the event actions dialog layout, each looked
 * up once by resource id. The layout has no variables or expressions to bind. setVariable,
 * onFieldChange and executeBindings only meet the base class contract: every variable is rejected
 * and a binding pass merely clears the dirty flag. Callers get an instance from inflate or bind
 * and then use the public TextView fields directly.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalix.fawkes.R;

public class FragmentDialogEventActionsBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts. Each action row is found by id and mapped to slots 1 to
        // 7, with the root LinearLayout in slot 0.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_dialog_event_actions_notification_settings, 1);
        sViewsWithIds.put(R.id.fragment_dialog_event_actions_update_picture, 2);
        sViewsWithIds.put(R.id.fragment_dialog_event_actions_rename, 3);
        sViewsWithIds.put(R.id.fragment_dialog_event_actions_invite_people, 4);
        sViewsWithIds.put(R.id.fragment_dialog_event_report, 5);
        sViewsWithIds.put(R.id.fragment_dialog_event_actions_leave, 6);
        sViewsWithIds.put(R.id.fragment_dialog_event_actions_delete, 7);
    }
    // views
    @NonNull
    public final TextView fragmentDialogEventActionsDelete;
    @NonNull
    public final TextView fragmentDialogEventActionsInvitePeople;
    @NonNull
    public final TextView fragmentDialogEventActionsLeave;
    @NonNull
    public final TextView fragmentDialogEventActionsNotificationSettings;
    @NonNull
    public final TextView fragmentDialogEventActionsRename;
    @NonNull
    public final TextView fragmentDialogEventActionsUpdatePicture;
    @NonNull
    public final TextView fragmentDialogEventReport;
    @NonNull
    private final LinearLayout mboundView0;

    public FragmentDialogEventActionsBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed-field slots, since nothing in this layout is observed.
        super(bindingComponent, root, 0);
        // Fills an 8-entry array: the root by its binding tag and the seven rows through
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.fragmentDialogEventActionsDelete = (TextView) bindings[7];
        this.fragmentDialogEventActionsInvitePeople = (TextView) bindings[4];
        this.fragmentDialogEventActionsLeave = (TextView) bindings[6];
        this.fragmentDialogEventActionsNotificationSettings = (TextView) bindings[1];
        this.fragmentDialogEventActionsRename = (TextView) bindings[3];
        this.fragmentDialogEventActionsUpdatePicture = (TextView) bindings[2];
        this.fragmentDialogEventReport = (TextView) bindings[5];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Only the root carries a binding tag to clear; the id-mapped rows keep their tags.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Narrows the initial all-ones flags to the single bit 0x1. hasPendingBindings therefore
        // stays true until the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Whatever bits were set before, a full refresh leaves exactly 0x1, the only bit
                // this binding uses.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending means only that a binding pass has not run since the last invalidation,
            // because nothing else can set flags here.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            // This layout has no variables, so every id is reported as not set.
            return false;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change can affect this binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing the flags is the whole pass. With nothing to apply, it only ends the
            // pending state that hasPendingBindings reports.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static FragmentDialogEventActionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component. DataBindingUtil attaches the inflated view to root only when
        // attachToRoot is true.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentDialogEventActionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentDialogEventActionsBinding>inflate(inflater, com.alvalix.fawkes.R.layout.fragment_dialog_event_actions, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentDialogEventActionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentDialogEventActionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and binds the result directly, so the view is not attached
        // anywhere.
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.fragment_dialog_event_actions, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentDialogEventActionsBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentDialogEventActionsBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Throws a RuntimeException for a view whose root tag does not match this layout's binding
        // tag, instead of binding it with the wrong slots.
        if (!"layout/fragment_dialog_event_actions_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentDialogEventActionsBinding(bindingComponent, view);
    }
}
