/*
 * Binds the profile overflow dialog's layout to a ThirdPartyUserProfileViewModel so that exactly
 * one of the block and unblock actions is visible. Setting the view model, or a change event from
 * it, sets bits in mDirtyFlags and asks for a rebind. executeBindings later swaps those bits out
 * under the lock, reads the model's blocked state and applies the two visibilities. The static
 * inflate and bind methods create instances from the layout, and the constructor maps the views
 * and marks everything dirty so the first pass always runs.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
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
import com.alvalix.fawkes.viewmodels.ThirdPartyUserProfileViewModel;

public class FragmentDialogProfileOverflowActionsBinding extends ViewDataBinding {

    /**
     * There are no included layouts, so mapBindings gets null here. sViewsWithIds tells it that
     * the view with the report id goes to slot 3 of the bindings array; it is the one view in this
     * layout found by id instead of by binding tag.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_dialog_profile_report, 3);
    }
    // views
    public final TextView fragmentDialogProfileBlockUser;
    public final TextView fragmentDialogProfileReport;
    public final TextView fragmentDialogProfileUnblockUser;
    private final LinearLayout mboundView0;
    // variables
    private ThirdPartyUserProfileViewModel mViewModel;

    /**
     * Maps the inflated tree into a four-slot array: root at 0, block at 1, unblock at 2, report
     * at 3. It clears the binding tags of the views that carried them, marks the root and
     * schedules a full first binding. The 1 passed to super is the count of observable slots,
     * which updateRegistration(0, ...) uses below.
     */
    public FragmentDialogProfileOverflowActionsBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.fragmentDialogProfileBlockUser = (TextView) bindings[1];
        this.fragmentDialogProfileBlockUser.setTag(null);
        // The report view keeps its tag because it was located by id rather than by a binding tag.
        this.fragmentDialogProfileReport = (TextView) bindings[3];
        this.fragmentDialogProfileUnblockUser = (TextView) bindings[2];
        this.fragmentDialogProfileUnblockUser.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces the dirty bits with only 0x4, the invalidate-all bit, rather than adding to them.
     * That bit lies inside the 0x7 mask that executeBindings tests, so the next pass recomputes
     * both visibilities even when no view model is set.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * True while any dirty bit is left, which is the span between a setter or change event and the
     * executeBindings run that zeroes mDirtyFlags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The binding framework calls this generic setter by variable id. Only id 79 is known here,
     * and it routes to setViewModel with a cast, so an object of another type under that id throws
     * ClassCastException. Any other id returns false and changes nothing.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 79 :
                setViewModel((ThirdPartyUserProfileViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * Order matters here. updateRegistration(0, ...) first moves the change listener from the old
     * model to the new one, so later events from it arrive in onFieldChange with local id 0. Then
     * the field is stored, bit 0x1 is set, observers of id 79 are told and a rebind is queued.
     * Passing null unregisters the model and leaves the block action visible on the next pass.
     */
    public void setViewModel(@Nullable ThirdPartyUserProfileViewModel ViewModel) {
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    public ThirdPartyUserProfileViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Receives events from registered observables. Slot 0, which holds the view model, is the only
     * slot, and any other slot is ignored with false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((ThirdPartyUserProfileViewModel) object, fieldId);
        }
        return false;
    }

    /**
     * Field id 0 (the whole object changed) sets 0x1, and field id 5 sets 0x2. Returning true
     * tells the framework a rebind is needed; other field ids return false and leave the views
     * alone.
     */
    private boolean onChangeViewModel(ThirdPartyUserProfileViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 5: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Takes and zeroes the dirty bits inside the lock, so events that arrive during the pass set
     * fresh bits for the next pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelBlockedUserBoolean0 = false;
        boolean viewModelBlockedUserJavaLangObjectNullBoolean1 = false;
        java.lang.Boolean viewModelBlockedUserBoolean = null;
        int viewModelBlockedUserViewVisibleViewGone = 0;
        int viewModelBlockedUserViewGoneViewVisible = 0;
        com.alvalix.fawkes.viewmodels.ThirdPartyUserProfileViewModel viewModel = mViewModel;
        // Any of the three tracked bits makes the pass read getBlockedUser again: 0x7 covers view
        // model, blocked state and invalidate all. With no view model the value stays null.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.blockedUser
                    viewModelBlockedUserBoolean = viewModel.getBlockedUser();
                }


                // read (viewModel.blockedUser) == (null)
                viewModelBlockedUserJavaLangObjectNullBoolean1 = (viewModelBlockedUserBoolean) == (null);
            // The bits from 0x8 up are set only on the local copy, to record which branch was
            // taken. The view update below tests only 0x7, so they do not change what is applied.
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelBlockedUserJavaLangObjectNullBoolean1) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // read viewModel.blockedUser, a missing value counting as not blocked
                viewModelBlockedUserBoolean0 = ((viewModelBlockedUserJavaLangObjectNullBoolean1) ? (false) : (viewModelBlockedUserBoolean));
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelBlockedUserBoolean0) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                // the unblock action is shown only for a blocked user
                viewModelBlockedUserViewVisibleViewGone = ((viewModelBlockedUserBoolean0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            if((dirtyFlags & 0x7L) != 0) {
                if(!viewModelBlockedUserBoolean0) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
                // the block action is shown only for a user who is not blocked
                viewModelBlockedUserViewGoneViewVisible = ((!viewModelBlockedUserBoolean0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Example: if getBlockedUser() returns Boolean.TRUE, the unblock view gets VISIBLE and the
        // block view GONE. Returning null or FALSE gives the reverse, so after each pass exactly
        // one of the two actions is shown.
        if ((dirtyFlags & 0x7L) != 0) {

            this.fragmentDialogProfileBlockUser.setVisibility(viewModelBlockedUserViewGoneViewVisible);
            this.fragmentDialogProfileUnblockUser.setVisibility(viewModelBlockedUserViewVisibleViewGone);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): viewModel.blockedUser
        flag 2 (0x4L): invalidate all
    */
    @NonNull
    public static FragmentDialogProfileOverflowActionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // This overload and the others without a component use DataBindingUtil's default
        // component. Here DataBindingUtil inflates into root and creates the binding itself.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentDialogProfileOverflowActionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentDialogProfileOverflowActionsBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, com.alvalix.fawkes.R.layout.fragment_dialog_profile_overflow_actions, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentDialogProfileOverflowActionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentDialogProfileOverflowActionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached, with no parent and no attach, and then goes through bind, which
        // checks the root tag.
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.fragment_dialog_profile_overflow_actions, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentDialogProfileOverflowActionsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentDialogProfileOverflowActionsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root tag must name this layout, variant 0. A view from any other layout, or one
        // without a tag, fails with RuntimeException instead of being cast into the wrong views.
        if (!"layout/fragment_dialog_profile_overflow_actions_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentDialogProfileOverflowActionsBinding(bindingComponent, view);
    }
}
