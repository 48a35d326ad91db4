/*
 * Connects the gate-open variant of the landing layout to a ViewModel. The only state it owns is
 * that model and a dirty-bit word, and it relays the model into an included progress layout.
 * inflate or bind verifies the root's tag, then the constructor resolves six view slots, keeping
 * the logo, congratulations text and two sign-in buttons as public fields. Setting or changing the
 * model marks a bit and requests a rebind. executeBindings consumes the bits under lock, updates
 * the include only when a relevant bit is set, and always flushes the include.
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
import android.widget.TextView;

import com.alvalix.fawkes.R;
import com.alvalix.fawkes.core.ViewModel;
import com.digits.sdk.android.DigitsAuthButton;

public class FragmentLandingPageGateOpenBinding extends ViewDataBinding {
    /**
     * Says the root in slot 0 embeds the progress layout, with its binding stored in slot 1.
     */
    private static final IncludedLayouts sIncludes;
    /**
     * Resource id to slot index, used by mapBindings to locate textCongrats and the other
     * id-bearing views.
     */
    private static final SparseIntArray sViewsWithIds;
    public final DigitsAuthButton btnDigitsLogin;
    public final Button buttonSignIn;
    public final ImageView loginLogo;
    private final LayoutProgressConnectBinding mboundView1;
    /**
     * Bit 1 means the model was replaced and bit 2 means invalidateAll; the starting value of -1
     * is overwritten with 2 during construction.
     */
    private long mDirtyFlags = -1;
    private final RelativeLayout mboundView0;
    private ViewModel mViewModel;
    /**
     * Found through sViewsWithIds at slot 3; nothing in executeBindings writes to it.
     */
    public final TextView textCongrats;

    static {
        // Six slots: root, include, then logo, congratulations text, Digits button and sign-in
        // button at 2 to 5.
        sIncludes = new IncludedLayouts(6);
        sIncludes.setIncludes(0, new String[]{"layout_progress_connect"}, new int[]{1}, new int[]{R.layout.layout_progress_connect});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.login_logo, 2);
        sViewsWithIds.put(R.id.text_congrats, 3);
        sViewsWithIds.put(R.id.btnDigitsLogin, 4);
        sViewsWithIds.put(R.id.button_sign_in, 5);
    }

    public FragmentLandingPageGateOpenBinding(DataBindingComponent bindingComponent, View root) {
        // One observed-object slot is reserved here for the model registered in setViewModel.
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.btnDigitsLogin = (DigitsAuthButton) bindings[4];
        this.buttonSignIn = (Button) bindings[5];
        this.loginLogo = (ImageView) bindings[2];
        this.mboundView1 = (LayoutProgressConnectBinding) bindings[1];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Removes the layout tag that bind matched, since mapping has already used it.
        this.mboundView0.setTag(null);
        this.textCongrats = (TextView) bindings[3];
        setRootTag(root);
        // Ensures the first binding pass delivers the model, null until setViewModel runs, to the
        // include.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns 2 outright; this bit alone passes the mask 3 check in executeBindings.
            this.mDirtyFlags = 2;
        }
        // Keeps the include in step with this binding's full refresh.
        this.mboundView1.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Checks this binding's flags first and then the include's, so either one having
            // unflushed work reports true.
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
            // Id 79 routes to setViewModel; an unknown id returns false so the caller can report
            // it as not set.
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
        // Swaps the change listener onto the new model, which stops notifications from the old
        // one.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        // Fires the same id setVariable accepts, for listeners on this binding.
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    public ViewModel getViewModel() {
        return this.mViewModel;
    }

    /**
     * Only local field 0, the registered model, is handled; other ids return false and cause no
     * rebind.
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
            // Field id 0 re-marks bit 1, the same bit setViewModel sets, so the include gets the
            // model again; other field ids return false.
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
            // Reading and clearing the flags in one locked block keeps any change that lands
            // during binding for the following pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ViewModel viewModel = this.mViewModel;
        // Mask 3 is bits 1 and 2. After invalidateAll the flags are 2, and 2 & 3 = 2, so the
        // include is updated even though the model reference is unchanged.
        if ((dirtyFlags & 3) != 0) {
            this.mboundView1.setViewModel(viewModel);
        }
        // Called unconditionally so the include's pending changes never outlast this pass.
        this.mboundView1.executePendingBindings();
    }

    @NonNull
    public static FragmentLandingPageGateOpenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies the default component and delegates to the four-argument form.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentLandingPageGateOpenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Lets DataBindingUtil inflate the gate-open layout and build the matching binding.
        return (FragmentLandingPageGateOpenBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_landing_page_gate_open, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentLandingPageGateOpenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentLandingPageGateOpenBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Parentless inflation, followed by the same tag validation as bind.
        return bind(inflater.inflate(R.layout.fragment_landing_page_gate_open, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentLandingPageGateOpenBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentLandingPageGateOpenBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any root whose tag differs from this layout's tag string, null included, is rejected
        // with an exception.
        if ("layout/fragment_landing_page_gate_open_0".equals(view.getTag())) {
            return new FragmentLandingPageGateOpenBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
