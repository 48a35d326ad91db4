/*
 * Binds the event-guest list screen's views to an EventPeopleListViewModel and a click listener
 * supplied by the fragment. When the invite list is empty, the list is hidden and the header is
 * shown; when it is not empty, the reverse. The invite text view forwards clicks to the listener.
 * Changes to the view model, the listener or the observed invites field set bits in mDirtyFlags.
 * executeBindings refreshes only the affected views and passes the view model on to the included
 * toolbar binding.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvalix.fawkes.R;
import com.alvalix.fawkes.fragments.EventPeopleListFragment;
import com.alvalix.fawkes.models.RealmInvite;
import com.alvalix.fawkes.viewmodels.EventPeopleListViewModel;

import io.realm.RealmList;

public class FragmentEventPeopleListBinding extends ViewDataBinding {
    /**
     * Five binding slots; the toolbar layout is included under the root in slot 4.
     */
    private static final IncludedLayouts sIncludes = new IncludedLayouts(5);
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes.setIncludes(0, new String[]{"toolbar_no_scrolling"}, new int[]{4}, new int[]{R.layout.toolbar_no_scrolling});
        // A null id map means no slot is filled by view id; every bound view is found through its
        // layout tag or the include.
        sViewsWithIds = null;
    }

    public final RecyclerView eventsList;
    private final CoordinatorLayout coordinatorLayout;
    private final ToolbarNoScrollingBinding toolbarNoScrolling;
    private final TextView textViewInvite;
    private final TextView textViewInviteHeader;
    
    
    /**
     * One click adapter is created lazily and then reused, with its target swapped on each
     * listener rebind.
     */
    private OnClickListenerImpl mAndroidViewViewOnCl;
    private EventPeopleListFragment.UIInteractionListener mListener;
    private EventPeopleListViewModel mViewModel;
    /**
     * Bit meanings: 0x1 view model replaced, 0x2 listener replaced, 0x4 invites field changed, 0x8
     * full refresh. Bits 0x10–0x80 are set only on the local copy, to mark the size branch taken.
     */
    private long mDirtyFlags = -1;

    public FragmentEventPeopleListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.eventsList =  (RecyclerView) bindings[2];
        this.eventsList.setTag(null);
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        this.toolbarNoScrolling = (ToolbarNoScrollingBinding) bindings[4];
        this.textViewInvite = (TextView) bindings[1];
        this.textViewInvite.setTag(null);
        this.textViewInviteHeader = (TextView) bindings[3];
        this.textViewInviteHeader.setTag(null);
        setRootTag(root);
        // Queues the first complete bind, so visibility and the click handler are set even before
        // any variable is supplied.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        toolbarNoScrolling.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending work counts if this binding or the included toolbar still has dirty bits.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbarNoScrolling.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {

            // Id 79 is the view model and id 28 is the listener; any other id returns false.
            case 79:
                setViewModel((EventPeopleListViewModel) variable);
                break;
            case 28:
                setListener((EventPeopleListFragment.UIInteractionListener) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }
    public void setViewModel(EventPeopleListViewModel ViewModel) {
        // Observes the new view model in slot 0, so its change notifications reach onFieldChange.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }
    public EventPeopleListViewModel getViewModel() {
        return mViewModel;
    }
    public void setListener(EventPeopleListFragment.UIInteractionListener Listener) {
        // The listener is not observable, so it is only stored and its bit 0x2 set, with no
        // registration.
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    public EventPeopleListFragment.UIInteractionListener getListener() {
        return mListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((EventPeopleListViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(EventPeopleListViewModel ViewModel, int fieldId) {
        // Field id 0 dirties all view-model bindings; id 27 sets 0x4, which only the invites
        // bindings (mask 0xd) test; other ids return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 27) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means changes made during this pass set new bits
            // for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelInvitesSize = 0;
        EventPeopleListViewModel viewModel = mViewModel;
        RealmList<RealmInvite> viewModelInvites = null;
        View.OnClickListener listenerOnInviteGuestsClickedAndroidViewView = null;
        int viewModelInvitesSizeInt0ViewGONEViewVISIBLE = 0;
        int viewModelInvitesSizeInt0ViewVISIBLEViewGONE = 0;
        boolean viewModelInvitesSizeInt00 = false;
        EventPeopleListFragment.UIInteractionListener listener = mListener;

        // 0xd covers view-model replacement, invites changes and full refresh; the listener bit
        // alone skips this block.
        if ((dirtyFlags & 0xdL) != 0) {

            // A null view model or null invites list leaves the size at 0, which counts as empty.
            if (viewModel != null) {
                // read mViewModel.invites
                viewModelInvites = viewModel.getInvites();
            }
            if(viewModelInvites != null) {
                // read mViewModel.invites.size()
                viewModelInvitesSize = viewModelInvites.size();
            }
            if((dirtyFlags & 0xdL) != 0) {
                if((viewModelInvitesSize) > (0)) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }


                // read mViewModel.invites.size() > 0
                viewModelInvitesSizeInt00 = (viewModelInvitesSize) > (0);
                // read mViewModel.invites.size() > 0 ? View.GONE : View.VISIBLE
                viewModelInvitesSizeInt0ViewGONEViewVISIBLE = ((viewModelInvitesSizeInt00) ? (View.GONE) : (View.VISIBLE));
                // read mViewModel.invites.size() > 0 ? View.VISIBLE : View.GONE
                viewModelInvitesSizeInt0ViewVISIBLEViewGONE = ((viewModelInvitesSizeInt00) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0xaL) != 0) {

                // With a null listener the handler stays null, so the invite text view is left
                // without a click listener.
                if(listener != null) {
                        // read listener::onInviteGuestsClicked
                        listenerOnInviteGuestsClickedAndroidViewView = (((mAndroidViewViewOnCl == null) ? (mAndroidViewViewOnCl = new OnClickListenerImpl()) : mAndroidViewViewOnCl).setValue(listener));
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {

                this.eventsList.setVisibility(viewModelInvitesSizeInt0ViewVISIBLEViewGONE);
                this.textViewInviteHeader.setVisibility(viewModelInvitesSizeInt0ViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0xaL) != 0) {

                if ((dirtyFlags & 0xaL) != 0) {
                    // Passes either the shared adapter, now pointing at the current listener, or
                    // null.
                    this.textViewInvite.setOnClickListener(listenerOnInviteGuestsClickedAndroidViewView);
                }
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // The toolbar is updated only when the view-model reference changes or on a full
            // refresh, not when invites change.
            this.toolbarNoScrolling.setViewModel(viewModel);
        }
        // Runs the toolbar's pending work in this same pass.
        toolbarNoScrolling.executePendingBindings();
    }
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Adapts the listener's onInviteGuestsClicked method to a View.OnClickListener.
         */
        private EventPeopleListFragment.UIInteractionListener value;
        public OnClickListenerImpl setValue(EventPeopleListFragment.UIInteractionListener value) {
            this.value = value;
            // Returning null for a null target lets the caller install no click listener instead
            // of one that would call through null.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // The clicked view is passed straight on to the listener.
            this.value.onInviteGuestsClicked(arg0); 
        }
    }
    @NonNull
    public static FragmentEventPeopleListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentEventPeopleListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil chooses the binding class from the layout id and can attach the inflated
        // view to the given parent.
        return (FragmentEventPeopleListBinding)DataBindingUtil.<FragmentEventPeopleListBinding>inflate(inflater, R.layout.fragment_event_people_list, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentEventPeopleListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentEventPeopleListBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then validates and wraps the view through bind.
        return bind(inflater.inflate(R.layout.fragment_event_people_list, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentEventPeopleListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentEventPeopleListBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; any other view fails with a RuntimeException.
        if (!"layout/fragment_event_people_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentEventPeopleListBinding(bindingComponent, view);
    }
}
