/*
 * Holds the views of the person row layout and redraws the row's photo-or-initials whenever the
 * contact or the user directory is replaced. A setter stores its value, sets its bit in
 * mDirtyFlags and requests a rebind. executeBindings later takes and clears the flags under the
 * lock. If any of the three low bits is set, it passes the root layout, contact and directory to
 * BindingAdaptersKt.setPictureOrInitialsWithUserDirectory. Instances come from the inflate
 * overloads or from bind, which accepts only a view whose tag names this layout.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvalix.fawkes.R;
import com.alvalix.fawkes.core.UserDirectory;
import com.alvalix.fawkes.models.RealmPerson;

public class RowPersonCaptureScreenBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the id of ivContactPhoto to slot 1 of the bindings array; slot 0 is the root layout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.ivContactPhoto, 1);
    }
    // views
    public final com.facebook.drawee.view.SimpleDraweeView ivContactPhoto;
    private final android.widget.RelativeLayout mRootLayout;
    // variables
    private RealmPerson mContact;
    private UserDirectory mUserDirectory;
    // dirty flag: bit 0 contact, bit 1 userDirectory, bit 2 invalidate all
    private  long mDirtyFlags = -1L;

    public RowPersonCaptureScreenBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots: the root at 0 and ivContactPhoto at 1. Only the root's tag is cleared below,
        // so the photo view keeps its layout tag.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.ivContactPhoto = (com.facebook.drawee.view.SimpleDraweeView) bindings[1];
        this.mRootLayout = (android.widget.RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass binds even if no setter is ever called.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including 0x4 from invalidateAll; there are no
            // included layouts to consult.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 11 selects contact and 70 selects userDirectory. Any other id returns false, so the
        // caller learns this layout has no such variable, and a value of the wrong type makes the
        // cast throw ClassCastException.
        switch(variableId) {
            case 11 :
                setContact((RealmPerson) variable);
                break;
            case 70 :
                setUserDirectory((UserDirectory) variable);
                break;
            default :
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setContact(RealmPerson Contact) {
        this.mContact = Contact;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Setting the same object again still sets the bit and rebinds, because there is no
        // equality check.
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    public RealmPerson getContact() {
        return mContact;
    }
    public void setUserDirectory(UserDirectory UserDirectory) {
        this.mUserDirectory = UserDirectory;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(70);
        super.requestRebind();
    }
    public UserDirectory getUserDirectory() {
        return mUserDirectory;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, since the super call passed 0. Changes made inside
        // a contact or directory are therefore not seen, and only calling a setter again redraws
        // the row.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed under the lock, so a setter that runs during this pass
        // sets a fresh bit and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RealmPerson contact = mContact;
        UserDirectory userDirectory = mUserDirectory;
        // Mask 0x7 covers contact, directory and invalidate-all. Any one of them reruns the
        // adapter with both current values, and either value may be null.
        if ((dirtyFlags & 0x7L) != 0) {
            BindingAdaptersKt.setPictureOrInitialsWithUserDirectory(this.mRootLayout, contact, userDirectory);
        }
    }
    public static RowPersonCaptureScreenBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default component; the four-argument overload lets the caller supply one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static RowPersonCaptureScreenBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (RowPersonCaptureScreenBinding)DataBindingUtil.<RowPersonCaptureScreenBinding>inflate(inflater, com.alvalix.fawkes.R.layout.row_person_capture_screen, root, attachToRoot, bindingComponent);
    }
    public static RowPersonCaptureScreenBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static RowPersonCaptureScreenBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and then runs bind, so the tag check applies here, while the
        // overloads that take a root go through DataBindingUtil.inflate.
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.row_person_capture_screen, null, false), bindingComponent);
    }
    public static RowPersonCaptureScreenBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static RowPersonCaptureScreenBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view inflated from any other layout fails this check with a RuntimeException that
        // shows the tag found.
        if (!"layout/row_person_capture_screen_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RowPersonCaptureScreenBinding(bindingComponent, view);
    }
}
