/*
 * Connects one row_person layout to a person and a listener. setContact and setListener store
 * their value, set a dirty bit and request a rebind. executeBindings reads and clears the bits
 * under the lock, wraps the listener in two reused click listeners, one on the row root and one on
 * the more icon, and passes the person to the included view_person binding, whose pending work it
 * runs in the same pass. The creator label and the divider are exposed as fields, but no binding
 * step here touches them.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalix.fawkes.BR;
import com.alvalix.fawkes.R;
import com.alvalix.fawkes.fragments.EventPeopleListFragment;
import com.alvalix.fawkes.models.RealmPerson;

/**
 * Binds one invitee row of a plan's people list. The included view_person shows the person; a tap
 * on the row opens their profile and a tap on the more icon opens the person actions, both through
 * the listener. The creator label and the divider are set by the adapter.
 * Dirty bits: 0x1 contact, 0x2 listener, 0x4 full rebind.
 */
public class RowPersonBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Five slots: root 0, more icon 1, included binding 2, creator label 3, divider 4.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        // The include sits in the root at slot 0, and its binding, not a view, goes into slot 2.
        sIncludes.setIncludes(0,
            new String[] {"view_person"},
            new int[] {2},
            new int[] {R.layout.view_person});
        sViewsWithIds = new SparseIntArray();
        // Only the label and the divider are mapped by id. The root and the more icon reach their
        // slots through the layout's own binding tags.
        sViewsWithIds.put(R.id.label_creator, 3);
        sViewsWithIds.put(R.id.divider, 4);
    }
    // views
    @NonNull
    public final View divider;
    @NonNull
    public final TextView labelCreator;
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Child binding for the view_person include, held in slot 2.
     */
    @NonNull
    public final ViewPersonBinding rowContactViewPerson;
    @NonNull
    public final ImageView rowPersonImageViewMore;
    // variables
    @Nullable
    private RealmPerson mContact;
    @Nullable
    private EventPeopleListFragment.EventPeopleListAdapter.Listener mListener;
    // listeners
    private OnClickListenerImpl mListenerOnShowProfileClickedAndroidViewViewOnClickListener;
    /**
     * A separate listener class is needed for each listener method, because each class forwards a
     * click to one fixed method.
     */
    private OnClickListenerImpl1 mListenerOnMoreButtonClickedAndroidViewViewOnClickListener;

    public RowPersonBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 0 observable local fields are registered.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.divider = (View) bindings[4];
        this.labelCreator = (TextView) bindings[3];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Valid only because sIncludes makes slot 2 hold a ViewPersonBinding.
        this.rowContactViewPerson = (ViewPersonBinding) bindings[2];
        this.rowPersonImageViewMore = (ImageView) bindings[1];
        // Clears the more icon's binding tag once mapBindings has placed the icon in slot 1.
        this.rowPersonImageViewMore.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is included in both masks tested in executeBindings, so the next pass
                // reapplies the listeners and the person.
                mDirtyFlags = 0x4L;
        }
        // Also invalidates the included binding, so its views refresh on the next pass.
        rowContactViewPerson.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding keeps this row pending as well.
        if (rowContactViewPerson.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Accepts only the contact and listener ids; any other id returns false, and a value of the
     * wrong type fails at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.contact == variableId) {
            setContact((RealmPerson) variable);
        }
        else if (BR.listener == variableId) {
            setListener((EventPeopleListFragment.EventPeopleListAdapter.Listener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x1 under the lock after storing the value, then notifies observers and schedules a
     * rebind.
     */
    public void setContact(@Nullable RealmPerson Contact) {
        this.mContact = Contact;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.contact);
        super.requestRebind();
    }
    @Nullable
    public RealmPerson getContact() {
        return mContact;
    }
    /**
     * Sets bit 0x2; both click listeners pick up the new listener on the next pass.
     */
    public void setListener(@Nullable EventPeopleListFragment.EventPeopleListAdapter.Listener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }
    @Nullable
    public EventPeopleListFragment.EventPeopleListAdapter.Listener getListener() {
        return mListener;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags together, so a setter that runs during this pass leaves its
        // bit for the following pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RealmPerson contact = mContact;
        EventPeopleListFragment.EventPeopleListAdapter.Listener listener = mListener;
        android.view.View.OnClickListener listenerOnShowProfileClickedAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener listenerOnMoreButtonClickedAndroidViewViewOnClickListener = null;

        // 0x6 is listener or full rebind. For example, flags 0x2 give 0x2 & 0x6 = 2, so both click
        // listeners are rebuilt, while 0x2 & 0x5 = 0 leaves the person untouched.
        if ((dirtyFlags & 0x6L) != 0) {
                // With a null listener, both locals stay null, and the row and the icon below lose
                // their click handlers.
                if (listener != null) {
                    // read listener::onShowProfileClicked
                    listenerOnShowProfileClickedAndroidViewViewOnClickListener = (((mListenerOnShowProfileClickedAndroidViewViewOnClickListener == null) ? (mListenerOnShowProfileClickedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mListenerOnShowProfileClickedAndroidViewViewOnClickListener).setValue(listener));
                    // read listener::onMoreButtonClicked
                    listenerOnMoreButtonClickedAndroidViewViewOnClickListener = (((mListenerOnMoreButtonClickedAndroidViewViewOnClickListener == null) ? (mListenerOnMoreButtonClickedAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mListenerOnMoreButtonClickedAndroidViewViewOnClickListener).setValue(listener));
                }
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {
            // A row tap goes to onShowProfileClicked through the first wrapper.
            this.mboundView0.setOnClickListener(listenerOnShowProfileClickedAndroidViewViewOnClickListener);
            // A tap on the more icon goes to onMoreButtonClicked through the second wrapper.
            this.rowPersonImageViewMore.setOnClickListener(listenerOnMoreButtonClickedAndroidViewViewOnClickListener);
        }
        // 0x5 is contact or full rebind; for example, 0x4 & 0x5 = 4 after invalidateAll.
        if ((dirtyFlags & 0x5L) != 0) {
            this.rowContactViewPerson.setContact(contact);
        }
        // Executes the child's pending bindings after the contact has been passed down, so the
        // person view is current within this pass.
        executeBindingsOn(rowContactViewPerson);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): contact
        flag 1 (0x2L): listener
        flag 2 (0x4L): null
    flag mapping end*/

    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Reassigned on every setValue, so one instance is reused across passes.
         */
        private EventPeopleListFragment.EventPeopleListAdapter.Listener value;
        public OnClickListenerImpl setValue(EventPeopleListFragment.EventPeopleListAdapter.Listener value) {
            this.value = value;
            // A null listener yields a null result, so the view gets no click handler.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // The clicked view is forwarded unchanged to onShowProfileClicked.
            this.value.onShowProfileClicked(arg0);
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private EventPeopleListFragment.EventPeopleListAdapter.Listener value;
        public OnClickListenerImpl1 setValue(EventPeopleListFragment.EventPeopleListAdapter.Listener value) {
            this.value = value;
            // Same null rule as OnClickListenerImpl.setValue.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // The clicked view, the more icon, is forwarded to onMoreButtonClicked.
            this.value.onMoreButtonClicked(arg0);
        }
    }

    @NonNull
    public static RowPersonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RowPersonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates row_person and returns the binding for its root, attached to
        // root if requested.
        return android.databinding.DataBindingUtil.<RowPersonBinding>inflate(inflater, com.alvalix.fawkes.R.layout.row_person, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static RowPersonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RowPersonBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attach, then relies on bind for the tag check.
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.row_person, null, false), bindingComponent);
    }
    @NonNull
    public static RowPersonBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RowPersonBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A root that is untagged or tagged for another layout makes bind throw a RuntimeException
        // that shows the tag found.
        if (!"layout/row_person_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RowPersonBinding(bindingComponent, view);
    }
}
