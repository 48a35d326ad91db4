/*
 * Wraps the inflated invite-method layout so callers reach its title TextView and ListView through
 * final fields instead of looking views up. Every static inflate or bind path ends in the
 * constructor. The constructor uses sViewsWithIds to place each tagged view in a slot of the
 * bindings array, then casts the slots into fields. The only mutable state is mDirtyFlags, guarded
 * by the instance lock: invalidateAll sets it, executeBindings clears it, and hasPendingBindings
 * reports it. The layout has no variables or observed fields, so a binding pass changes nothing on
 * screen.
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
 * Binds the invite method dialog: a title naming the contact and the list of their phone numbers.
 */
public class FragmentDialogInviteMethodBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Keys are view ids and values are slots in the array that mapBindings returns. Slot 0 is
        // kept for the root, so the ids start at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.invite_method_title, 1);
        sViewsWithIds.put(R.id.invite_method_list, 2);
    }
    // views
    @NonNull
    public final android.widget.ListView inviteMethodList;
    @NonNull
    public final android.widget.TextView inviteMethodTitle;
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentDialogInviteMethodBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The count of 3 is the root plus the two mapped ids; for example, R.id.invite_method_list
        // lands in bindings[2], which fills inviteMethodList below.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.inviteMethodList = (android.widget.ListView) bindings[2];
        this.inviteMethodTitle = (android.widget.TextView) bindings[1];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the layout marker tag from the root before setRootTag links this binding to it.
        // After that, bind() rejects this root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last, after every field is set. It replaces the all-ones start value of mDirtyFlags
        // with 1 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Uses the same lock as hasPendingBindings and executeBindings, so readers see
                // either the set flag or the cleared one.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero value means executeBindings has not run since the last invalidation.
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
        // Returning false means no observed field change ever marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock. Clearing is the only effect here, and it is
        // what turns hasPendingBindings false.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // nothing to bind
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static FragmentDialogInviteMethodBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies the app-wide default DataBindingComponent and delegates to the four-argument
        // overload.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentDialogInviteMethodBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates into the given parent, honours attachToRoot, and creates this
        // binding class for the layout.
        return android.databinding.DataBindingUtil.<FragmentDialogInviteMethodBinding>inflate(inflater, com.alvalix.fawkes.R.layout.fragment_dialog_invite_method, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentDialogInviteMethodBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentDialogInviteMethodBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot false, so the root comes back detached and is
        // then checked by bind().
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.fragment_dialog_invite_method, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentDialogInviteMethodBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentDialogInviteMethodBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Throws for any view without this layout's marker tag, such as a root from another layout
        // or one whose marker the constructor already removed. The message shows the tag that was
        // found.
        if (!"layout/fragment_dialog_invite_method_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentDialogInviteMethodBinding(bindingComponent, view);
    }
}
