/*
 * Binds the landing-page layout to a ViewModel and passes that model on to an included progress
 * layout. Callers get an instance from inflate or bind. Both check the root view's tag before the
 * constructor maps the view tree into a five-slot array and keeps the three id-bearing views as
 * public fields. setViewModel, or a change reported by the observed model, sets a bit in
 * mDirtyFlags and requests a rebind. executeBindings later reads and clears those bits under the
 * object's lock, hands the model to the include and flushes it in the same pass.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alvalix.fawkes.R;
import com.alvalix.fawkes.core.ViewModel;
import com.digits.sdk.android.DigitsAuthButton;

public class FragmentLandingPageBinding extends ViewDataBinding {
    /**
     * Declares that slot 0, the root, contains the included progress layout, whose binding lands
     * in slot 1.
     */
    private static final IncludedLayouts sIncludes;
    /**
     * Maps view resource ids to their slots in the array that mapBindings fills.
     */
    private static final SparseIntArray sViewsWithIds;
    public final DigitsAuthButton btnDigitsLogin;
    public final Button buttonSignIn;
    public final ImageView loginLogo;
    private final LayoutProgressConnectBinding mboundView1;
    /**
     * Bit 1 means a new view model and bit 2 means a full invalidation; the initial -1 sets every
     * bit, though the constructor's invalidateAll replaces it with 2.
     */
    private long mDirtyFlags = -1;
    private final RelativeLayout mboundView0;
    private ViewModel mViewModel;

    static {
        // Five slots: 0 is the root, 1 is the include, and 2 to 4 are the id-bearing views listed
        // below.
        sIncludes = new IncludedLayouts(5);
        sIncludes.setIncludes(0, new String[]{"layout_progress_connect"}, new int[]{1}, new int[]{R.layout.layout_progress_connect});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.login_logo, 2);
        sViewsWithIds.put(R.id.btnDigitsLogin, 3);
        sViewsWithIds.put(R.id.button_sign_in, 4);
    }

    public FragmentLandingPageBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observed-object slot, which setViewModel registers as local field 0.
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.btnDigitsLogin = (DigitsAuthButton) bindings[3];
        this.buttonSignIn = (Button) bindings[4];
        this.loginLogo = (ImageView) bindings[2];
        this.mboundView1 = (LayoutProgressConnectBinding) bindings[1];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the layout tag string that bind checked, now that mapping has read it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Makes the first executeBindings pass the current model, still null at this point, into
        // the include.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 alone satisfies the mask 3 in executeBindings, so a full invalidation re-sends
            // the model.
            this.mDirtyFlags = 2;
        }
        // Invalidates the include too, so both bindings refresh together.
        this.mboundView1.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending means either this binding or its include still has unflushed changes.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.mboundView1.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Only id 79 is accepted. Any other id returns false, which tells the caller the
            // variable does not belong to this layout.
            case 79:
                setViewModel((ViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(ViewModel ViewModel) {
        // Moves the change listener from the previous model to the new one, so onFieldChange hears
        // changes from this model only.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Notifies this binding's own listeners using the same id that setVariable accepts.
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    public ViewModel getViewModel() {
        return this.mViewModel;
    }

    /**
     * Local field 0 is the slot registered in setViewModel; any other id returns false and
     * requests no rebind.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((ViewModel) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeViewModel(ViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // Field id 0 sets the same bit as setViewModel, so the model is handed to the include
            // again. Other field ids return false and leave the flags untouched.
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            default:
                return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshotting and zeroing under the lock means a change that arrives mid-binding sets
            // fresh bits for the next pass and is not lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ViewModel viewModel = this.mViewModel;
        // Mask 3 covers bits 1 and 2. For example, after setViewModel the flags are 1, and 1 & 3
        // is nonzero, so the include receives the model.
        if ((dirtyFlags & 3) != 0) {
            this.mboundView1.setViewModel(viewModel);
        }
        // Runs even when no bit was set, so the include's own pending changes are flushed now.
        this.mboundView1.executePendingBindings();
    }

    @NonNull
    public static FragmentLandingPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to the default component when none is supplied.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentLandingPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates this layout under the given parent and returns the matching
        // binding type.
        return (FragmentLandingPageBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_landing_page, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentLandingPageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentLandingPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and then goes through bind's tag check.
        return bind(inflater.inflate(R.layout.fragment_landing_page, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentLandingPageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentLandingPageBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Accepts only a root carrying this layout's tag string; any other tag, including null,
        // throws.
        if ("layout/fragment_landing_page_0".equals(view.getTag())) {
            return new FragmentLandingPageBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
