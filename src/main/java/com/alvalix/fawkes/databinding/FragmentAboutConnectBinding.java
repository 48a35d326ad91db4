/*
 * Keeps the about-screen views in step with one handler object through the data-binding cycle.
 * Setters and invalidateAll only mark bits in mDirtyFlags under the object's lock and request a
 * rebind; executeBindings later takes and clears those bits and updates just the views they cover.
 * Click listeners are cached per row and re-pointed at whichever handler is current, so a null
 * handler leaves the rows without click listeners while their texts stay. Instances are made
 * through the static inflate and bind methods, and bind checks the root view's layout tag before
 * constructing.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalix.fawkes.R;
import com.alvalix.fawkes.fragments.AboutConnectFragment;

/**
 * Binds the about screen: seven rows, each with its text and a click that goes to the matching
 * method of the fragment's UIInteractionHandler. Dirty bits: 0x1 handler, 0x2 full rebind.
 */
public class FragmentAboutConnectBinding extends ViewDataBinding {

    /**
     * Both stay null, so mapBindings below gets no included layouts and no extra table of id-only
     * views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * The text and click listener on each of these rows are written by executeBindings. Values set
     * on them from outside are overwritten on the next pass whose dirty bits cover them.
     */
    @NonNull
    public final TextView tvConnectDotCom;
    @NonNull
    public final TextView tvLikeOnFacebook;
    @NonNull
    public final TextView tvPrivacyPolicy;
    @NonNull
    public final TextView tvRateApp;
    @NonNull
    public final TextView tvSignOut;
    @NonNull
    public final TextView tvTermsOfService;
    @NonNull
    public final TextView tvUnregister;
    // variables
    @Nullable
    private AboutConnectFragment.UIInteractionHandler mHandler;
    // listeners
    private OnClickListenerImpl mHandlerOnRateAppAndroidViewViewOnClickListener;
    /**
     * This field and the other six listener fields each cache one listener object. Each is created
     * the first time a non-null handler is bound and reused through setValue afterwards, so
     * switching handlers allocates no new listeners.
     */
    private OnClickListenerImpl1 mHandlerOnLikeOnFacebookAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mHandlerOnConnectDotComAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mHandlerOnTermsOfServiceAndroidViewViewOnClickListener;
    private OnClickListenerImpl4 mHandlerOnPrivacyPolicyAndroidViewViewOnClickListener;
    private OnClickListenerImpl5 mHandlerOnSignOutAndroidViewViewOnClickListener;
    private OnClickListenerImpl6 mHandlerOnUnregisterAndroidViewViewOnClickListener;

    public FragmentAboutConnectBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The trailing 0 tells ViewDataBinding there are no observable fields to watch, which
        // matches onFieldChange always returning false.
        super(bindingComponent, root, 0);
        // mapBindings returns 8 slots: index 0 is the root LinearLayout, then 1 tvRateApp, 2
        // tvLikeOnFacebook, 3 tvConnectDotCom, 4 tvTermsOfService, 5 tvPrivacyPolicy, 6 tvSignOut,
        // 7 tvUnregister.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Each view's tag is cleared once it has been collected; setRootTag below then tags the
        // root with this binding.
        this.mboundView0.setTag(null);
        this.tvConnectDotCom = (TextView) bindings[3];
        this.tvConnectDotCom.setTag(null);
        this.tvLikeOnFacebook = (TextView) bindings[2];
        this.tvLikeOnFacebook.setTag(null);
        this.tvPrivacyPolicy = (TextView) bindings[5];
        this.tvPrivacyPolicy.setTag(null);
        this.tvRateApp = (TextView) bindings[1];
        this.tvRateApp.setTag(null);
        this.tvSignOut = (TextView) bindings[6];
        this.tvSignOut.setTag(null);
        this.tvTermsOfService = (TextView) bindings[4];
        this.tvTermsOfService.setTag(null);
        this.tvUnregister = (TextView) bindings[7];
        this.tvUnregister.setTag(null);
        setRootTag(root);
        // Requests a full rebind. Because mHandler is still null, the first pass sets every text
        // and leaves every row without a click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x2 alone passes both checks in executeBindings (0x2 &
                // 0x3 and 0x2 & 0x2 are non-zero), so a pending 0x1 change still gets applied.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero bit counts as pending, including the all-ones starting value of
            // mDirtyFlags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.handler is accepted; any other id returns false and leaves the binding
        // unchanged. A value of the wrong type fails at the cast with ClassCastException.
        if (com.alvalix.fawkes.BR.handler == variableId) {
            setHandler((AboutConnectFragment.UIInteractionHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHandler(@Nullable AboutConnectFragment.UIInteractionHandler Handler) {
        // Views are not touched here. Setting bit 0x1 and requesting a rebind makes the next
        // executeBindings rebuild the listeners around this handler.
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.alvalix.fawkes.BR.handler);
        super.requestRebind();
    }
    @Nullable
    public AboutConnectFragment.UIInteractionHandler getHandler() {
        return mHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a field change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags under the lock means a setter that runs during this pass
        // sets fresh bits for the next pass instead of having them wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local, so every listener built in this pass wraps the same handler.
        AboutConnectFragment.UIInteractionHandler handler = mHandler;
        android.view.View.OnClickListener handlerOnRateAppAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener handlerOnLikeOnFacebookAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener handlerOnConnectDotComAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener handlerOnTermsOfServiceAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener handlerOnPrivacyPolicyAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener handlerOnSignOutAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener handlerOnUnregisterAndroidViewViewOnClickListener = null;

        // Example: setHandler(h) after the first pass leaves dirtyFlags at 0x1. 0x1 & 0x3 is 1, so
        // the listeners are rebuilt and reinstalled, while 0x1 & 0x2 is 0, so the texts below are
        // not set again.
        if ((dirtyFlags & 0x3L) != 0) {
                // With a null handler every local stays null and each row's listener is removed
                // below. Otherwise setValue returns the cached listener itself, now pointing at
                // this handler.
                if (handler != null) {
                    // read handler::onRateApp
                    handlerOnRateAppAndroidViewViewOnClickListener = (((mHandlerOnRateAppAndroidViewViewOnClickListener == null) ? (mHandlerOnRateAppAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mHandlerOnRateAppAndroidViewViewOnClickListener).setValue(handler));
                    // read handler::onLikeOnFacebook
                    handlerOnLikeOnFacebookAndroidViewViewOnClickListener = (((mHandlerOnLikeOnFacebookAndroidViewViewOnClickListener == null) ? (mHandlerOnLikeOnFacebookAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mHandlerOnLikeOnFacebookAndroidViewViewOnClickListener).setValue(handler));
                    // read handler::onConnectDotCom
                    handlerOnConnectDotComAndroidViewViewOnClickListener = (((mHandlerOnConnectDotComAndroidViewViewOnClickListener == null) ? (mHandlerOnConnectDotComAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mHandlerOnConnectDotComAndroidViewViewOnClickListener).setValue(handler));
                    // read handler::onTermsOfService
                    handlerOnTermsOfServiceAndroidViewViewOnClickListener = (((mHandlerOnTermsOfServiceAndroidViewViewOnClickListener == null) ? (mHandlerOnTermsOfServiceAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mHandlerOnTermsOfServiceAndroidViewViewOnClickListener).setValue(handler));
                    // read handler::onPrivacyPolicy
                    handlerOnPrivacyPolicyAndroidViewViewOnClickListener = (((mHandlerOnPrivacyPolicyAndroidViewViewOnClickListener == null) ? (mHandlerOnPrivacyPolicyAndroidViewViewOnClickListener = new OnClickListenerImpl4()) : mHandlerOnPrivacyPolicyAndroidViewViewOnClickListener).setValue(handler));
                    // read handler::onSignOut
                    handlerOnSignOutAndroidViewViewOnClickListener = (((mHandlerOnSignOutAndroidViewViewOnClickListener == null) ? (mHandlerOnSignOutAndroidViewViewOnClickListener = new OnClickListenerImpl5()) : mHandlerOnSignOutAndroidViewViewOnClickListener).setValue(handler));
                    // read handler::onUnregister
                    handlerOnUnregisterAndroidViewViewOnClickListener = (((mHandlerOnUnregisterAndroidViewViewOnClickListener == null) ? (mHandlerOnUnregisterAndroidViewViewOnClickListener = new OnClickListenerImpl6()) : mHandlerOnUnregisterAndroidViewViewOnClickListener).setValue(handler));
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1
            this.tvConnectDotCom.setOnClickListener(handlerOnConnectDotComAndroidViewViewOnClickListener);
            this.tvLikeOnFacebook.setOnClickListener(handlerOnLikeOnFacebookAndroidViewViewOnClickListener);
            this.tvPrivacyPolicy.setOnClickListener(handlerOnPrivacyPolicyAndroidViewViewOnClickListener);
            this.tvRateApp.setOnClickListener(handlerOnRateAppAndroidViewViewOnClickListener);
            this.tvSignOut.setOnClickListener(handlerOnSignOutAndroidViewViewOnClickListener);
            this.tvTermsOfService.setOnClickListener(handlerOnTermsOfServiceAndroidViewViewOnClickListener);
            this.tvUnregister.setOnClickListener(handlerOnUnregisterAndroidViewViewOnClickListener);
        }
        // Each string is looked up through its own view's Resources at bind time.
        if ((dirtyFlags & 0x2L) != 0) {
            // @string texts, set once per full rebind
            TextViewBindingAdapter.setText(this.tvConnectDotCom, tvConnectDotCom.getResources().getString(R.string.about_connect_dot_com));
            TextViewBindingAdapter.setText(this.tvLikeOnFacebook, tvLikeOnFacebook.getResources().getString(R.string.about_like_on_facebook));
            TextViewBindingAdapter.setText(this.tvPrivacyPolicy, tvPrivacyPolicy.getResources().getString(R.string.about_privacy_policy));
            TextViewBindingAdapter.setText(this.tvRateApp, tvRateApp.getResources().getString(R.string.about_rate_app));
            // The sign-out row takes its text from log_out rather than an about_ string.
            TextViewBindingAdapter.setText(this.tvSignOut, tvSignOut.getResources().getString(R.string.log_out));
            TextViewBindingAdapter.setText(this.tvTermsOfService, tvTermsOfService.getResources().getString(R.string.about_terms_of_service));
            TextViewBindingAdapter.setText(this.tvUnregister, tvUnregister.getResources().getString(R.string.about_unregister));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): handler
        flag 1 (0x2L): null
    flag mapping end*/

    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private AboutConnectFragment.UIInteractionHandler value;
        /**
         * Returns null for a null handler, and executeBindings then gives the row a null listener;
         * onClick itself calls value without checking it.
         */
        public OnClickListenerImpl setValue(AboutConnectFragment.UIInteractionHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to onRateApp; classes 1 to 6 below follow the same pattern
            // for the other six rows.
            this.value.onRateApp(arg0);
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private AboutConnectFragment.UIInteractionHandler value;
        public OnClickListenerImpl1 setValue(AboutConnectFragment.UIInteractionHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onLikeOnFacebook(arg0);
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private AboutConnectFragment.UIInteractionHandler value;
        public OnClickListenerImpl2 setValue(AboutConnectFragment.UIInteractionHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onConnectDotCom(arg0);
        }
    }
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private AboutConnectFragment.UIInteractionHandler value;
        public OnClickListenerImpl3 setValue(AboutConnectFragment.UIInteractionHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onTermsOfService(arg0);
        }
    }
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private AboutConnectFragment.UIInteractionHandler value;
        public OnClickListenerImpl4 setValue(AboutConnectFragment.UIInteractionHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onPrivacyPolicy(arg0);
        }
    }
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private AboutConnectFragment.UIInteractionHandler value;
        public OnClickListenerImpl5 setValue(AboutConnectFragment.UIInteractionHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSignOut(arg0);
        }
    }
    public static class OnClickListenerImpl6 implements android.view.View.OnClickListener{
        private AboutConnectFragment.UIInteractionHandler value;
        public OnClickListenerImpl6 setValue(AboutConnectFragment.UIInteractionHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onUnregister(arg0);
        }
    }

    /**
     * Overloads without a component argument pass DataBindingUtil's default component.
     */
    @NonNull
    public static FragmentAboutConnectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentAboutConnectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // With a parent, DataBindingUtil.inflate inflates and binds in one step and attaches to
        // root only when attachToRoot is true.
        return android.databinding.DataBindingUtil.<FragmentAboutConnectBinding>inflate(inflater, com.alvalix.fawkes.R.layout.fragment_about_connect, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentAboutConnectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentAboutConnectBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Without a parent, the layout is inflated unattached and goes through bind, so it passes
        // the same tag check.
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.fragment_about_connect, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentAboutConnectBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentAboutConnectBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root's tag must equal layout/fragment_about_connect_0. A view from any other layout,
        // or one with no tag, is rejected with a RuntimeException that includes the tag found.
        if (!"layout/fragment_about_connect_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentAboutConnectBinding(bindingComponent, view);
    }
}
