/*
 * Binds the waitlist screen's layout to a WaitlistViewModel and a WaitlistFragment.UIHandler. The
 * constructor maps the layout's views and the included progress layout into fields, and the two
 * variable setters mark bits in mDirtyFlags and request a rebind. Property changes on the observed
 * view model arrive through onFieldChange, which sets the bit for the affected group.
 * executeBindings later takes and clears those bits, recomputes only the groups whose masks
 * overlap them, and pushes visibility, enabled state and the view model into the views. Three
 * click listeners route back through _internalCallbackOnClick to whichever handler is set at click
 * time.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvalix.fawkes.R;

public class FragmentWaitlistBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Fifteen binding slots in total; slot 0, the root, holds an include of
        // layout_progress_connect, and the include's binding lands in slot 12.
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(0, new String[]{"layout_progress_connect"}, new int[]{12},
                new int[]{R.layout.layout_progress_connect});
        // Views that have an ID but no binding expression; mapBindings puts them in slots 13 and
        // 14 so the constructor can expose them as fields.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btn_digits_login, 13);
        sViewsWithIds.put(R.id.edit_text_join_waitlist, 14);
    }

    /**
     * Click listeners created in the constructor with source ids 3, 2 and 1; each forwards the
     * click to _internalCallbackOnClick with its id.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;

    // views
    @NonNull
    public final android.widget.TextView btnAlreadyHaveAnAccount;
    @NonNull
    public final com.digits.sdk.android.DigitsAuthButton btnDigitsLogin;
    @NonNull
    public final android.widget.TextView buttonCopyLink;
    @NonNull
    public final android.widget.EditText editTextJoinWaitlist;
    // variables
    @Nullable
    private com.alvalix.fawkes.fragments.WaitlistFragment.UIHandler mHandler;
    @Nullable
    private com.alvalix.fawkes.viewmodels.WaitlistViewModel mViewModel;
    /**
     * Bit layout: 0x1 view model replaced, 0x2 handler replaced, 0x4/0x8/0x10/0x20 one view model
     * property group each (response type, progress bar, user email, magic link, per the masks in
     * executeBindings), 0x40 full invalidation. Higher bits are set only on the local copy inside
     * executeBindings. The initial all-ones value lasts only until the constructor's
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Binding of the included progress layout; it is invalidated, checked for pending work and
     * executed together with this binding, and receives the same view model.
     */
    @NonNull
    private final com.alvalix.fawkes.databinding.LayoutProgressConnectBinding mboundView01;
    @NonNull
    private final android.widget.TextView mboundView10;
    @NonNull
    private final android.widget.LinearLayout mboundView5;
    @NonNull
    private final android.widget.ImageView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView8;
    @NonNull
    private final android.widget.TextView mboundView9;
    @NonNull
    public final android.widget.TextView textAlmostThere;
    @NonNull
    public final android.widget.TextView textConfirmEmail;
    @NonNull
    public final android.widget.TextView textHeader;
    @NonNull
    public final android.widget.TextView textSkipWait;

    public FragmentWaitlistBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the number of observable fields this binding watches; slot 0 holds the view
        // model, registered in setViewModel.
        super(bindingComponent, root, 1);
        // mapBindings fills a 15-slot array in one walk of the view tree; every index read below
        // must match sIncludes, sViewsWithIds and the layout's tags.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.btnAlreadyHaveAnAccount = (android.widget.TextView) bindings[11];
        // Views found through their binding tag have that tag cleared once mapped; slots 12 to 14
        // come from the include and ID tables and are left alone.
        this.btnAlreadyHaveAnAccount.setTag(null);
        this.btnDigitsLogin = (com.digits.sdk.android.DigitsAuthButton) bindings[13];
        this.buttonCopyLink = (android.widget.TextView) bindings[7];
        this.buttonCopyLink.setTag(null);
        this.editTextJoinWaitlist = (android.widget.EditText) bindings[14];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView01 = (com.alvalix.fawkes.databinding.LayoutProgressConnectBinding) bindings[12];
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.ImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.textAlmostThere = (android.widget.TextView) bindings[2];
        this.textAlmostThere.setTag(null);
        this.textConfirmEmail = (android.widget.TextView) bindings[3];
        this.textConfirmEmail.setTag(null);
        this.textHeader = (android.widget.TextView) bindings[1];
        this.textHeader.setTag(null);
        this.textSkipWait = (android.widget.TextView) bindings[4];
        this.textSkipWait.setTag(null);
        // Attaches this binding to the root view so it can later be looked up from that view.
        setRootTag(root);
        // listeners
        mCallback10 = new android.databinding.generated.callback.OnClickListener(this, 3);
        mCallback9 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback8 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is in every mask executeBindings tests, so one pass refreshes every group
                // and attaches the listeners; plain assignment also drops the initial all-ones
                // value.
                mDirtyFlags = 0x40L;
        }
        // The include is invalidated too, since executeBindings always ends by executing it.
        mboundView01.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the handler bit 0x2 that executeBindings
            // never tests.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Unknown ids change nothing and return false; a value of the wrong type for a known id
        // fails its cast with ClassCastException.
        boolean variableSet = true;
        // variable ids: 79 = viewModel, 18 = handler
        if (79 == variableId) {
            setViewModel((com.alvalix.fawkes.viewmodels.WaitlistViewModel) variable);
        }
        else if (18 == variableId) {
            setHandler((com.alvalix.fawkes.fragments.WaitlistFragment.UIHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.alvalix.fawkes.viewmodels.WaitlistViewModel ViewModel) {
        // Moves the slot 0 observation to the new view model, so its property changes reach
        // onFieldChange with localFieldId 0.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 is in every group mask, so a new view model recomputes all four groups and
            // is handed to the include.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }
    @Nullable
    public com.alvalix.fawkes.viewmodels.WaitlistViewModel getViewModel() {
        return mViewModel;
    }
    public void setHandler(@Nullable com.alvalix.fawkes.fragments.WaitlistFragment.UIHandler Handler) {
        // No mask in executeBindings includes 0x2: the click callbacks read mHandler when tapped,
        // so a new handler takes effect on the next click without any view update.
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    @Nullable
    public com.alvalix.fawkes.fragments.WaitlistFragment.UIHandler getHandler() {
        return mHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, the view model, is observed; any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.alvalix.fawkes.viewmodels.WaitlistViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.alvalix.fawkes.viewmodels.WaitlistViewModel ViewModel, int fieldId) {
        // fieldId 0 stands for all properties and maps to 0x1, forcing every group; each other
        // listed id maps to one group bit, and unlisted ids return false so no rebind is
        // requested.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 65) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 59) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 71) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 29) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Take and clear under the lock, so a change arriving during this pass sets fresh bits and
        // causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Local copies keep one view model and handler for the whole pass even if a setter runs
        // meanwhile.
        com.alvalix.fawkes.viewmodels.WaitlistViewModel viewModel = mViewModel;
        boolean userEmailEmpty = false;
        int notOkVisibility = 0;
        int alreadyExistsVisibility = 0;
        int joinButtonVisibility = 0;
        com.alvalix.fawkes.viewmodels.WaitlistViewModel.SubscribeToWaitlistResponse responseType = null;
        int invalidEmailVisibility = 0;
        com.alvalix.fawkes.fragments.WaitlistFragment.UIHandler handler = mHandler;
        String userEmail = null;
        int copyLinkVisibility = 0;
        int defaultErrorVisibility = 0;
        boolean userEmailNotEmpty = false;
        boolean userEmailNotNull = false;
        boolean magicLinkNotNull = false;
        int okVisibility = 0;
        boolean showingProgressBar = false;
        boolean magicLinkEmpty = false;
        boolean joinButtonEnabled = false;
        boolean magicLinkNotEmpty = false;
        String magicLink = null;
        // 0x7d is the union of the four group masks; when only 0x2 is set, no view model getter is
        // called.
        if ((dirtyFlags & 0x7dL) != 0) {
            // response type
            if ((dirtyFlags & 0x45L) != 0) {
                if (viewModel != null) {
                    // With no view model, responseType stays null: notOk is true and every other
                    // comparison is false, so the header, mboundView5 and the already-have-account
                    // button show while all error and success texts are hidden.
                    responseType = viewModel.getSubscribeRequestResponseType();
                }
                boolean notOk = responseType != com.alvalix.fawkes.viewmodels.WaitlistViewModel.SubscribeToWaitlistResponse.OK;
                boolean alreadyExists = com.alvalix.fawkes.viewmodels.WaitlistViewModel.SubscribeToWaitlistResponse.ERROR_SUBSCRIBER_ALREADY_EXISTS == responseType;
                boolean defaultError = com.alvalix.fawkes.viewmodels.WaitlistViewModel.SubscribeToWaitlistResponse.ERROR_DEFAULT == responseType;
                boolean invalidEmail = com.alvalix.fawkes.viewmodels.WaitlistViewModel.SubscribeToWaitlistResponse.ERROR_INVALID_EMAIL_ADDRESS == responseType;
                boolean ok = responseType == com.alvalix.fawkes.viewmodels.WaitlistViewModel.SubscribeToWaitlistResponse.OK;
                if ((dirtyFlags & 0x45L) != 0) {
                    if (notOk) {
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }
                if ((dirtyFlags & 0x45L) != 0) {
                    if (alreadyExists) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }
                if ((dirtyFlags & 0x45L) != 0) {
                    if (defaultError) {
                        dirtyFlags |= 0x100000L;
                    } else {
                        dirtyFlags |= 0x80000L;
                    }
                }
                if ((dirtyFlags & 0x45L) != 0) {
                    if (invalidEmail) {
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x8000L;
                    }
                }
                if ((dirtyFlags & 0x45L) != 0) {
                    if (ok) {
                        dirtyFlags |= 0x400000L;
                    } else {
                        dirtyFlags |= 0x200000L;
                    }
                }
                // 0 and 8 are View.VISIBLE and View.GONE. Example: ERROR_INVALID_EMAIL_ADDRESS
                // gives notOk and invalidEmail 0 and the other three 8, so the header, mboundView5
                // and mboundView9 show and the three success texts hide.
                notOkVisibility = notOk ? 0 : 8;
                alreadyExistsVisibility = alreadyExists ? 0 : 8;
                defaultErrorVisibility = defaultError ? 0 : 8;
                invalidEmailVisibility = invalidEmail ? 0 : 8;
                okVisibility = ok ? 0 : 8;
            }
            // user email
            if ((dirtyFlags & 0x51L) != 0) {
                if (viewModel != null) {
                    userEmail = viewModel.getUserEmail();
                }
                // Only the null check happens here; emptiness is tested below under bit 0x1000000,
                // which is set only for a non-null email, so isEmpty never sees null.
                userEmailNotNull = userEmail != null;
                if ((dirtyFlags & 0x51L) != 0) {
                    if (userEmailNotNull) {
                        dirtyFlags |= 0x1000000L;
                    } else {
                        dirtyFlags |= 0x800000L;
                    }
                }
            }
            // progress bar
            if ((dirtyFlags & 0x49L) != 0) {
                if (viewModel != null) {
                    showingProgressBar = viewModel.isShowingProgressBar();
                }
                if ((dirtyFlags & 0x49L) != 0) {
                    if (showingProgressBar) {
                        dirtyFlags |= 0x4000000L;
                    } else {
                        dirtyFlags |= 0x2000000L;
                    }
                }
                // The join control is disabled for as long as the progress bar shows.
                joinButtonEnabled = !showingProgressBar;
            }
            // magic link
            if ((dirtyFlags & 0x61L) != 0) {
                if (viewModel != null) {
                    magicLink = viewModel.getMagicLink();
                }
                magicLinkNotNull = magicLink != null;
                if ((dirtyFlags & 0x61L) != 0) {
                    if (magicLinkNotNull) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }
            }
        }
        if ((dirtyFlags & 0x1000000L) != 0) {
            if (userEmail != null) {
                userEmailEmpty = userEmail.isEmpty();
            }
            userEmailNotEmpty = !userEmailEmpty;
        }
        // Bit 0x100 is set only for a non-null link, so this isEmpty call never sees null.
        if ((dirtyFlags & 0x100L) != 0) {
            if (magicLink != null) {
                magicLinkEmpty = magicLink.isEmpty();
            }
            magicLinkNotEmpty = !magicLinkEmpty;
        }
        if ((dirtyFlags & 0x61L) != 0) {
            // Copy link shows only for a non-null, non-empty link; a null link takes the false
            // branch and an empty one makes magicLinkNotEmpty false, both giving visibility 8.
            boolean showCopyLink = magicLinkNotNull ? magicLinkNotEmpty : false;
            if ((dirtyFlags & 0x61L) != 0) {
                if (showCopyLink) {
                    dirtyFlags |= 0x40000L;
                } else {
                    dirtyFlags |= 0x20000L;
                }
            }
            copyLinkVisibility = showCopyLink ? 0 : 8;
        }
        if ((dirtyFlags & 0x51L) != 0) {
            // The join control shows only for a non-null, non-empty email; a missing or empty
            // email hides it.
            boolean showJoinButton = userEmailNotNull ? userEmailNotEmpty : false;
            if ((dirtyFlags & 0x51L) != 0) {
                if (showJoinButton) {
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }
            }
            joinButtonVisibility = showJoinButton ? 0 : 8;
        }
        // batch finished
        if ((dirtyFlags & 0x40L) != 0) {
            // Listeners are attached only on a full invalidation, since they are final and never
            // change after construction.
            this.btnAlreadyHaveAnAccount.setOnClickListener(mCallback10);
            this.buttonCopyLink.setOnClickListener(mCallback9);
            this.mboundView6.setOnClickListener(mCallback8);
        }
        if ((dirtyFlags & 0x45L) != 0) {
            // notOkVisibility and okVisibility are opposites for every response type, including
            // null, so the header group and the three success texts are never shown together.
            this.btnAlreadyHaveAnAccount.setVisibility(notOkVisibility);
            this.mboundView10.setVisibility(defaultErrorVisibility);
            this.mboundView5.setVisibility(notOkVisibility);
            this.mboundView8.setVisibility(alreadyExistsVisibility);
            this.mboundView9.setVisibility(invalidEmailVisibility);
            this.textAlmostThere.setVisibility(okVisibility);
            this.textConfirmEmail.setVisibility(okVisibility);
            this.textHeader.setVisibility(notOkVisibility);
            this.textSkipWait.setVisibility(okVisibility);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            this.buttonCopyLink.setVisibility(copyLinkVisibility);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            // The include gets the view model only when it is replaced or everything is
            // invalidated.
            this.mboundView01.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x49L) != 0) {
            // mboundView6 is the join control (callback source 1): bit 0x8 drives only its enabled
            // state and bit 0x10 only its visibility.
            this.mboundView6.setEnabled(joinButtonEnabled);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            this.mboundView6.setVisibility(joinButtonVisibility);
        }
        // Runs on every pass so the include's pending changes are applied together with this
        // binding's.
        mboundView01.executePendingBindings();
    }

    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // sourceId is the id each listener was built with: 1 for mboundView6, 2 for
        // buttonCopyLink, 3 for btnAlreadyHaveAnAccount. mHandler is read once per click, and with
        // no handler the click is dropped; only the join click passes the clicked view on.
        switch (sourceId) {
            case 1: {
                com.alvalix.fawkes.fragments.WaitlistFragment.UIHandler handler = mHandler;
                if (handler != null) {
                    handler.onJoinWaitlistClicked(callbackArg_0);
                }
                break;
            }
            case 2: {
                com.alvalix.fawkes.fragments.WaitlistFragment.UIHandler handler = mHandler;
                if (handler != null) {
                    handler.onCopyLinkClicked();
                }
                break;
            }
            case 3: {
                com.alvalix.fawkes.fragments.WaitlistFragment.UIHandler handler = mHandler;
                if (handler != null) {
                    handler.onAlreadyHaveAccountClicked();
                }
                break;
            }
            default:
                break;
        }
    }

    @NonNull
    public static FragmentWaitlistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component set on DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentWaitlistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates fragment_waitlist and builds the binding from its root; the
        // cast relies on that layout mapping to this class.
        return (FragmentWaitlistBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_waitlist, root,
                attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentWaitlistBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentWaitlistBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then validates and binds the root through bind.
        return bind(inflater.inflate(R.layout.fragment_waitlist, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentWaitlistBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentWaitlistBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; a view from another layout, or with no tag, fails
        // here with RuntimeException instead of with a cast error inside the constructor.
        if (!"layout/fragment_waitlist_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentWaitlistBinding(bindingComponent, view);
    }
}
