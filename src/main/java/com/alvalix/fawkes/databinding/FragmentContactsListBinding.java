/*
 * Binds the contacts list screen to a ContactsListViewModel and a click handler, turning view
 * model state into view visibility, an icon foreground color and a click callback. Setters and
 * view model property changes each OR a bit into mDirtyFlags and request a rebind. executeBindings
 * then takes and clears those bits, recomputes only the expressions whose masks overlap them, and
 * writes the results to the views and to the included progress bar binding. Bit 0x1 stands for the
 * view model, 0x2 for the handler, 0x4 to 0x40 for single view model properties, and 0x80 for a
 * full refresh that every apply mask includes. Instances come from the static inflate and bind
 * factories.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalix.fawkes.R;
import com.alvalix.fawkes.fragments.ContactsListFragment;
import com.alvalix.fawkes.viewmodels.ContactsListViewModel;
import com.alvalix.fawkes.widgets.PeopleTokenCompleteTextView;

public class FragmentContactsListBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Twelve binding slots in all. Slot 8 holds the progress_bar_default layout included in
        // the root (slot 0), and that layout gets its own child binding.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(0, 
            new String[] {"progress_bar_default"}, 
            new int[] {8}, 
            new int[] {R.layout.progress_bar_default});
        // These views are found by resource id rather than by binding tag and go into slots 9 to
        // 11. They carry no expressions, so the constructor leaves their tags alone.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.generic_toolbar, 9);
        sViewsWithIds.put(R.id.phone_dial, 10);
        sViewsWithIds.put(R.id.peopleTokenCompleteTextView, 11);
    }
    // views
    @NonNull
    public final RecyclerView contactsList;
    @NonNull
    public final Toolbar genericToolbar;
    @NonNull
    private final CoordinatorLayout mboundView0;
    /**
     * Child binding for the included progress bar. It receives the same view model and is
     * invalidated and executed together with this binding.
     */
    @Nullable
    private final ProgressBarDefaultBinding mboundView01;
    @NonNull
    private final AppBarLayout mboundView1;
    @NonNull
    private final LinearLayout mboundView2;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final ImageView mboundView4;
    @NonNull
    private final TextView mboundView5;
    @NonNull
    public final PeopleTokenCompleteTextView peopleTokenCompleteTextView;
    @NonNull
    public final ImageView phoneDial;
    @NonNull
    public final TextView textView2;
    // variables
    private ContactsListViewModel mViewModel;
    /**
     * Read only when the permission button is clicked; see _internalCallbackOnClick.
     */
    private ContactsListFragment.UIListener mHandler;
    // listeners
    private final View.OnClickListener mCallback7;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentContactsListBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observed-field slot. setViewModel and onFieldChange use it as local
        // field 0 for the view model.
        super(bindingComponent, root, 1);
        // Walks the inflated tree and fills a 12-entry array by slot index. Expression views are
        // found by binding tag and id-only views through sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        // Views that carry expressions have their binding tag cleared after lookup. Id-only views
        // such as the toolbar keep their tags.
        this.contactsList = (RecyclerView) bindings[6];
        this.contactsList.setTag(null);
        this.genericToolbar = (Toolbar) bindings[9];
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView01 = (ProgressBarDefaultBinding) bindings[8];
        this.mboundView1 = (AppBarLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.peopleTokenCompleteTextView = (PeopleTokenCompleteTextView) bindings[11];
        this.phoneDial = (ImageView) bindings[10];
        this.textView2 = (TextView) bindings[7];
        this.textView2.setTag(null);
        // Tags the root with this binding so the binding can be looked up from the view later.
        setRootTag(root);
        // listeners
        mCallback7 = new OnClickListener(this, 1);
        // Marks everything dirty so the first executeBindings applies every expression.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than ORing into them, setting only the full-refresh
                // bit 0x80. Every apply mask in executeBindings contains that bit.
                mDirtyFlags = 0x80L;
        }
        // The included binding is refreshed as well, because this object's flags do not cover its
        // state.
        mboundView01.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included progress bar also counts as pending for this binding.
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Routes a variable by its id. Any id other than 79 or 18 returns false, so a caller can tell
     * the variable does not belong to this layout.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 79: viewModel, 18: handler
        if (79 == variableId) {
            setViewModel((ContactsListViewModel) variable);
        }
        else if (18 == variableId) {
            setHandler((ContactsListFragment.UIListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable ContactsListViewModel ViewModel) {
        // Moves the observer in slot 0 from the old view model to the new one, so the new one's
        // property changes reach onFieldChange. A null argument only drops the old registration.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 is part of every mask that depends on the view model, so a new view model
            // causes all of its properties to be read again.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }
    @Nullable
    public ContactsListViewModel getViewModel() {
        return mViewModel;
    }

    public void setHandler(@Nullable ContactsListFragment.UIListener Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    @Nullable
    public ContactsListFragment.UIListener getHandler() {
        return mHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the view model, is observed. Any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((ContactsListViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps a changed property id to its dirty bit. Returning true tells the base class this
     * binding must rebind; returning false leaves it idle. Field id 0 means any property may have
     * changed, so it reuses the whole-view-model bit 0x1.
     */
    private boolean onChangeViewModel(ContactsListViewModel ViewModel, int fieldId) {
        // 0: all, 35: people, 48: selectedPeople, 55: shouldShowContactsPermissionDeniedBanner,
        // 59: showingProgressBar, 10: connected
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 35) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 48) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 55) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 59) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 10) {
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
        synchronized(this) {
            // The flags are read and zeroed inside the lock. A change that arrives during binding
            // then sets fresh bits and is handled by the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int colorSelectedPeopleItem = 0;
        boolean showingProgressBar = false;
        boolean peopleIsEmpty = false;
        int VISIBLEGONE = 0;
        java.util.List<com.alvalix.fawkes.models.RealmPerson> people = null;
        boolean shouldShowContactsPermissionDeniedBanner = false;
        com.alvalix.fawkes.viewmodels.ContactsListViewModel viewModel = mViewModel;
        boolean FAL = false;
        int VISIBLEVISIBLE = 0;
        java.util.List<com.alvalix.fawkes.models.RealmPerson> selectedPeople = null;
        boolean connected = false;
        boolean showingProgressBarPeopleIsEmpty = false;
        com.alvalix.fawkes.fragments.ContactsListFragment.UIListener handler = mHandler;
        int showingProgressBarPeopleIsEmptyViewGONEVISIBLE = 0;
        int VISIBLEVISIBLE1 = 0;
        boolean selectedPeopleIsEmpty = false;
        int selectedPeopleIsEmptyPeopleSelectedPeopleColorAppWhiteAndroidRColorTransparent = 0;
        boolean PhoneDial = false;

        // Mask 0x91 covers selectedPeople (0x10), the view model (0x1) and a full refresh (0x80).
        // With no view model, selectedPeople stays null, the selection counts as not empty, and
        // the icon foreground becomes app_white.
        if ((dirtyFlags & 0x91L) != 0) {
            // read viewModel.selectedPeople.isEmpty()
            if (viewModel != null) {
                // read viewModel.getSelectedPeople()
                selectedPeople = viewModel.getSelectedPeople();
            }


            if (selectedPeople != null) {
                // read viewModel.getSelectedPeople().isEmpty()
                selectedPeopleIsEmpty = selectedPeople.isEmpty();
            }
            // The bits set in these branches (0x100 and above) only record which branch was taken.
            // Of them, only 0x200 is tested later.
            if((dirtyFlags & 0x91L) != 0) {
                if(selectedPeopleIsEmpty) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }


            // read selectedPeople.isEmpty() ? android.R.color.transparent : com.alvalix.fawkes.R.color.app_white
            selectedPeopleIsEmptyPeopleSelectedPeopleColorAppWhiteAndroidRColorTransparent = ((selectedPeopleIsEmpty) ? (DynamicUtil.getColorFromResource(getRoot(), android.R.color.transparent)) : (DynamicUtil.getColorFromResource(getRoot(), R.color.app_white)));
        }
        // Mask 0xa1 adds connected (0x20). mboundView5 is shown while disconnected or when there
        // is no view model, and hidden once connected.
        if ((dirtyFlags & 0xa1L) != 0) {
            // read viewModel.connected
            if (viewModel != null) {
                // read viewModel.isConnected()
                connected = viewModel.isConnected();
            }
            if((dirtyFlags & 0xa1L) != 0) {
                if(connected) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }


            // read viewModel.connected ? View.GONE : View.VISIBLE
            VISIBLEVISIBLE1 = ((connected) ? (View.GONE) : (View.VISIBLE));
        }
        // Mask 0x85 adds showingProgressBar (0x4). While the progress bar shows, the list and the
        // app bar are hidden.
        if ((dirtyFlags & 0x85L) != 0) {
            // read viewModel.showingProgressBar
            if (viewModel != null) {
                // read viewModel.isShowingProgressBar()
                showingProgressBar = viewModel.isShowingProgressBar();
            }
            if((dirtyFlags & 0x85L) != 0) {
                if(showingProgressBar) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }


            // read viewModel.showingProgressBar ? View.GONE : View.VISIBLE
            VISIBLEVISIBLE = ((showingProgressBar) ? (View.GONE) : (View.VISIBLE));
        }
        // Mask 0xc5 covers both people (0x40) and showingProgressBar (0x4), because the empty-list
        // text applied at the end depends on both.
        if ((dirtyFlags & 0xc5L) != 0) {
            // read people.isEmpty()
            if (viewModel != null) {
                // read viewModel.getPeople()
                people = viewModel.getPeople();
            }


            if (people != null) {
                // read viewModel.getPeople().isEmpty()
                peopleIsEmpty = people.isEmpty();
            }
            if((dirtyFlags & 0xc5L) != 0) {
                if(peopleIsEmpty) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
        }
        // Mask 0x89 adds the permission banner flag (0x8). The banner row mboundView2 is visible
        // only while that flag is true.
        if ((dirtyFlags & 0x89L) != 0) {
            // read viewModel.shouldShowContactsPermissionDeniedBanner
            if (viewModel != null) {
                // read viewModel.getShouldShowContactsPermissionDeniedBanner()
                shouldShowContactsPermissionDeniedBanner = viewModel.getShouldShowContactsPermissionDeniedBanner();
            }
            if((dirtyFlags & 0x89L) != 0) {
                if(shouldShowContactsPermissionDeniedBanner) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }


            // read viewModel.shouldShowContactsPermissionDeniedBanner ? View.VISIBLE : View.GONE
            VISIBLEGONE = ((shouldShowContactsPermissionDeniedBanner) ? (View.VISIBLE) : (View.GONE));
        }

        // Runs only when people was found empty, because bit 0x200 is set just above. It reads
        // showingProgressBar again because a change to people alone skips the 0x85 block.
        if ((dirtyFlags & 0x200L) != 0) {
            // read viewModel.showingProgressBar
            if (viewModel != null) {
                // read viewModel.isShowingProgressBar()
                showingProgressBar = viewModel.isShowingProgressBar();
            }
            if((dirtyFlags & 0x85L) != 0) {
                if(showingProgressBar) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }


            // read !viewModel.showingProgressBar
            PhoneDial = !showingProgressBar;
        }
        // Example: an empty people list with no progress bar gives PhoneDial true, so textView2
        // becomes VISIBLE. A non-empty list, or a running progress bar, gives GONE. With no view
        // model, people is null, peopleIsEmpty stays false, and the text is hidden.
        if ((dirtyFlags & 0xc5L) != 0) {
            // read people.isEmpty() ? !viewModel.showingProgressBar : false
            showingProgressBarPeopleIsEmpty = ((peopleIsEmpty) ? (PhoneDial) : (FAL));
            if((dirtyFlags & 0xc5L) != 0) {
                if(showingProgressBarPeopleIsEmpty) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }


            // read people.isEmpty() ? !viewModel.showingProgressBar : false ? View.VISIBLE : View.GONE
            showingProgressBarPeopleIsEmptyViewGONEVISIBLE = ((showingProgressBarPeopleIsEmpty) ? (View.VISIBLE) : (View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x85L) != 0) {
            // Apply phase: each view is written only when its mask overlaps the captured flags, so
            // unrelated property changes leave it untouched.
            this.contactsList.setVisibility(VISIBLEVISIBLE);
            this.mboundView1.setVisibility(VISIBLEVISIBLE);
        }
        if ((dirtyFlags & 0x81L) != 0) {
            // Passes the same view model, which may be null, down to the included progress bar.
            this.mboundView01.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x89L) != 0) {
            this.mboundView2.setVisibility(VISIBLEGONE);
        }
        if ((dirtyFlags & 0x80L) != 0) {
            // The listener is attached only on a full refresh, since it never changes.
            this.mboundView3.setOnClickListener(mCallback7);
        }
        if ((dirtyFlags & 0x91L) != 0) {
            // ImageView.setForeground exists only from API 23, so older devices skip the color.
            if(getBuildSdkInt() >= 23) {
                this.mboundView4.setForeground(Converters.convertColorToDrawable(selectedPeopleIsEmptyPeopleSelectedPeopleColorAppWhiteAndroidRColorTransparent));
            }
        }
        if ((dirtyFlags & 0xa1L) != 0) {
            this.mboundView5.setVisibility(VISIBLEVISIBLE1);
        }
        if ((dirtyFlags & 0xc5L) != 0) {
            this.textView2.setVisibility(showingProgressBarPeopleIsEmptyViewGONEVISIBLE);
        }
        // Runs the included binding's pending work in the same pass, after its view model was set
        // above.
        mboundView01.executePendingBindings();
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // handler != null
        boolean handlerJavaLangObjectNull = false;
        // handler
        com.alvalix.fawkes.fragments.ContactsListFragment.UIListener handler = mHandler;



        // handler was read once into a local, so a concurrent setHandler cannot null it between
        // the check and the call. sourceId is not checked because mCallback7 is the only listener
        // routed here.
        handlerJavaLangObjectNull = (handler) != (null);
        if (handlerJavaLangObjectNull) {



            // A click with no handler set is ignored.
            handler.onRequestContactsPermissionButtonClicked();
        }
    }

    @NonNull
    public static FragmentContactsListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component. With a parent, inflation goes through DataBindingUtil, which
        // attaches the view only if attachToRoot is true.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentContactsListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentContactsListBinding>inflate(inflater, com.alvalix.fawkes.R.layout.fragment_contacts_list, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentContactsListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentContactsListBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and never attaches the view, so no container layout params are
        // applied. The result is then bound directly.
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.fragment_contacts_list, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentContactsListBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentContactsListBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Throws a RuntimeException for a view whose root tag is not this layout's binding tag,
        // for example a view inflated from another layout.
        if (!"layout/fragment_contacts_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentContactsListBinding(bindingComponent, view);
    }
}
