/*
 * Connects one row_contact layout to a contact, a user directory and a click handler. Each setter
 * stores its value, sets a dirty bit and requests a rebind. executeBindings then reads and clears
 * the bits under the lock and pushes only what changed: the contact and the directory go down to
 * the included view_person binding, and the handler is wrapped in a reused click listener put on
 * both the row root and the check box. The included binding is invalidated, checked for pending
 * work and executed together with this one.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.alvalix.fawkes.BR;
import com.alvalix.fawkes.R;
import com.alvalix.fawkes.core.UserDirectory;
import com.alvalix.fawkes.fragments.ContactsListFragment;
import com.alvalix.fawkes.models.RealmPerson;

/**
 * Binds one contact row: the included view_person shows the contact, and both the row and its
 * check box send clicks to the handler's onContactSelected. The check box keeps its id, because
 * the handler looks it up by R.id.cbContactSelected when the row itself is tapped.
 * Dirty bits: 0x1 contact, 0x2 userDirectory, 0x4 handler, 0x8 full rebind.
 */
public class RowContactBinding extends ViewDataBinding {

    /**
     * The include table is sized like the bindings array, 3 slots.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // setIncludes(0, ...) places the view_person include inside the root at slot 0 and stores
        // its binding in slot 1, leaving slot 2 for the check box from sViewsWithIds.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0,
            new String[] {"view_person"},
            new int[] {1},
            new int[] {R.layout.view_person});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cbContactSelected, 2);
    }
    // views
    @NonNull
    public final CheckBox cbContactSelected;
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * A child binding, not a View; mapBindings creates it for the include in slot 1.
     */
    @NonNull
    public final ViewPersonBinding rowContactViewPerson;
    // variables
    @Nullable
    private RealmPerson mContact;
    @Nullable
    private UserDirectory mUserDirectory;
    /**
     * Null until setHandler runs; while it is null, no click listener is installed.
     */
    @Nullable
    private ContactsListFragment.ContactsAdapter.Handler mHandler;
    // listeners
    private OnClickListenerImpl mHandlerOnContactSelectedAndroidViewViewOnClickListener;

    public RowContactBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 0 observable fields, so onFieldChange has no fields to report.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.cbContactSelected = (CheckBox) bindings[2];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // This cast holds only because sIncludes puts the include's binding, not its root view, in
        // slot 1.
        this.rowContactViewPerson = (ViewPersonBinding) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is part of every mask checked in executeBindings, so this one bit makes
                // every branch run on the next pass.
                mDirtyFlags = 0x8L;
        }
        // Invalidating the child as well makes its own views refresh, even if the contact and
        // directory are unchanged.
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
        // Work queued on the included binding also counts as pending for this row.
        if (rowContactViewPerson.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Dispatches by variable id to the typed setters; an unknown id returns false, and a value of
     * the wrong type throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.contact == variableId) {
            setContact((RealmPerson) variable);
        }
        else if (BR.userDirectory == variableId) {
            setUserDirectory((UserDirectory) variable);
        }
        else if (BR.handler == variableId) {
            setHandler((ContactsListFragment.ContactsAdapter.Handler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the value before setting bit 0x1, then notifies property observers and requests a
     * rebind; several setter calls before the pass merge into one set of bits.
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
     * Same pattern as setContact, with bit 0x2.
     */
    public void setUserDirectory(@Nullable UserDirectory UserDirectory) {
        this.mUserDirectory = UserDirectory;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.userDirectory);
        super.requestRebind();
    }
    @Nullable
    public UserDirectory getUserDirectory() {
        return mUserDirectory;
    }
    /**
     * Same pattern, with bit 0x4; the new handler only reaches the views in the next
     * executeBindings.
     */
    public void setHandler(@Nullable ContactsListFragment.ContactsAdapter.Handler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }
    @Nullable
    public ContactsListFragment.ContactsAdapter.Handler getHandler() {
        return mHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset of the flags; bits set by a setter after this point wait for the next
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RealmPerson contact = mContact;
        UserDirectory userDirectory = mUserDirectory;
        ContactsListFragment.ContactsAdapter.Handler handler = mHandler;
        android.view.View.OnClickListener handlerOnContactSelectedAndroidViewViewOnClickListener = null;

        // 0xc is handler or full rebind. For example, flags 0x4 after only setHandler give 0x4 &
        // 0xc = 4, so the listener is rebuilt, while 0x4 & 0x9 = 0 leaves the contact alone.
        if ((dirtyFlags & 0xcL) != 0) {
                // A null handler leaves the listener null, so both views get
                // setOnClickListener(null) below and stop handling clicks. Otherwise one
                // OnClickListenerImpl is created on first use and retargeted by setValue on later
                // passes.
                if (handler != null) {
                    // read handler::onContactSelected
                    handlerOnContactSelectedAndroidViewViewOnClickListener = (((mHandlerOnContactSelectedAndroidViewViewOnClickListener == null) ? (mHandlerOnContactSelectedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mHandlerOnContactSelectedAndroidViewViewOnClickListener).setValue(handler));
                }
        }
        // batch finished
        if ((dirtyFlags & 0xcL) != 0) {
            // The row and its check box share the handler method; it tells them apart by type.
            this.cbContactSelected.setOnClickListener(handlerOnContactSelectedAndroidViewViewOnClickListener);
            // The root and the check box receive the same listener instance.
            this.mboundView0.setOnClickListener(handlerOnContactSelectedAndroidViewViewOnClickListener);
        }
        // 0x9 is contact or full rebind; after invalidateAll the flags are 0x8, and 0x8 & 0x9 = 8,
        // so the contact is pushed again.
        if ((dirtyFlags & 0x9L) != 0) {
            this.rowContactViewPerson.setContact(contact);
        }
        // 0xa is user directory or full rebind.
        if ((dirtyFlags & 0xaL) != 0) {
            this.rowContactViewPerson.setUserDirectory(userDirectory);
        }
        // Runs the child's pending bindings now, after its variables were set above, so the person
        // view updates in this same pass.
        executeBindingsOn(rowContactViewPerson);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): contact
        flag 1 (0x2L): userDirectory
        flag 2 (0x4L): handler
        flag 3 (0x8L): null
    flag mapping end*/

    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The handler that clicks are forwarded to; it is replaced each time setValue is called.
         */
        private ContactsListFragment.ContactsAdapter.Handler value;
        public OnClickListenerImpl setValue(ContactsListFragment.ContactsAdapter.Handler value) {
            this.value = value;
            // Returning null for a null handler means the caller receives no listener rather than
            // a listener with nothing to call.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view, either the row root or the check box, straight to
            // onContactSelected.
            this.value.onContactSelected(arg0);
        }
    }

    @NonNull
    public static RowContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RowContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates row_contact and returns the binding created for its root.
        return android.databinding.DataBindingUtil.<RowContactBinding>inflate(inflater, com.alvalix.fawkes.R.layout.row_contact, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static RowContactBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RowContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attach, then validates the root through bind.
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.row_contact, null, false), bindingComponent);
    }
    @NonNull
    public static RowContactBinding bind(@NonNull View view) {
        // Uses the default component, which may be null if none has been set.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RowContactBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Throws for any view whose root tag is not this layout's marker, including an untagged
        // view.
        if (!"layout/row_contact_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RowContactBinding(bindingComponent, view);
    }
}
