/*
 * Binds a contact row: the SimpleDraweeView shows the RealmPerson's picture URL, and a TextView
 * shows upper-case initials taken from the first letters of the name and surname. The initials are
 * visible only when there is no picture and a name or surname exists. setContact stores the
 * person, sets dirty bit 0x1 and requests a rebind, and invalidateAll sets 0x2. executeBindings
 * copies and clears these bits under the lock and recomputes everything from the contact when
 * either bit is set. Within that pass, higher bits on the local copy record which branch each test
 * took, so later steps compute only what they need.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.TextView;

public class PersonBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because no view is looked up by id; all three views come from layout tags into slots 0
     * to 2.
     */
    private static final android.util.SparseIntArray sViewsWithIds = null;

    // views
    private final android.widget.RelativeLayout mboundView0;
    // variables
    private com.alvalix.fawkes.models.RealmPerson mContact;
    /**
     * Only 0x1 (contact changed) and 0x2 (full rebind) are stored between passes. -1 keeps every
     * bit dirty until the constructor's invalidateAll sets 0x2.
     */
    private long mDirtyFlags = -1;

    public final com.facebook.drawee.view.SimpleDraweeView ivContactPhoto;

    private final android.widget.TextView mboundView2;

    public PersonBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.ivContactPhoto = (com.facebook.drawee.view.SimpleDraweeView) bindings[1];
        this.ivContactPhoto.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 11:
                setContact((com.alvalix.fawkes.models.RealmPerson) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setContact(com.alvalix.fawkes.models.RealmPerson Contact) {
        this.mContact = Contact;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    public com.alvalix.fawkes.models.RealmPerson getContact() {
        return mContact;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and clear happen under the lock, so a setContact during this pass schedules
        // another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean contactSurnameIsEmpty = false;
        java.lang.String nameInitialText = null;
        java.lang.String contactSurnameSubstring = null;
        java.lang.String initialsText = null;
        java.lang.String contactSurname = null;
        com.alvalix.fawkes.models.RealmPerson contact = mContact;
        boolean nameOrSurnameNotNull = false;
        int initialsVisibility = 0;
        boolean contactSurnameNotNull = false;
        boolean contactNameIsEmpty = false;
        boolean contactNameNotEmpty = false;
        java.lang.String surnameInitial = null;
        java.lang.String nameInitial = null;
        boolean showSurnameInitial = false;
        java.lang.String contactPictureUrl = null;
        java.lang.String contactNameSubstring = null;
        java.lang.String contactName = null;
        boolean contactPictureUrlNull = false;
        boolean contactNameNotNull = false;
        boolean showNameInitial = false;
        boolean contactSurnameNotEmpty = false;

        // 0x3 means the contact changed or a full rebind was requested, and either one recomputes
        // from scratch. A null contact leaves name, surname and picture URL null, which ends in
        // empty text and an invisible initials view.
        if ((dirtyFlags & 0x3L) != 0) {
            if (contact != null) {
                // read contact.getSurname()
                contactSurname = contact.getSurname();
                // read contact.getPictureUrl()
                contactPictureUrl = contact.getPictureUrl();
                // read contact.getName()
                contactName = contact.getName();
            }

            // read contact.getSurname() != null
            contactSurnameNotNull = (contactSurname) != (null);
            // read contact.getPictureUrl() == null
            contactPictureUrlNull = (contactPictureUrl) == (null);
            // Branch bits on the local copy: 0x2000 surname present and 0x1000 absent; 0x8 picture
            // missing and 0x4 present; 0x8000 name not empty and 0x4000 empty.
            if ((dirtyFlags & 0x3L) != 0) {
                if (contactSurnameNotNull) {
                    dirtyFlags |= 0x2000L;
                } else {
                    dirtyFlags |= 0x1000L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (contactPictureUrlNull) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
            // A null name counts as not empty here, so 0x8000 is set and the null check below
            // decides; only an actual empty string sets 0x4000.
            if (contactName != null) {
                // read contact.getName().isEmpty()
                contactNameIsEmpty = contactName.isEmpty();
            }
            // read !contact.getName().isEmpty()
            contactNameNotEmpty = !contactNameIsEmpty;
            if ((dirtyFlags & 0x3L) != 0) {
                if (contactNameNotEmpty) {
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x4000L;
                }
            }
        }
        // The name null test is needed when the picture is missing (0x8, for the visibility test)
        // or the name is not empty (0x8000, for showing its initial); 0x20 records a name and 0x10
        // none.
        if ((dirtyFlags & 0x8008L) != 0) {
            // read contact.getName() != null
            contactNameNotNull = (contactName) != (null);
            if ((dirtyFlags & 0x8L) != 0) {
                if (contactNameNotNull) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // read !contact.getName().isEmpty() && contact.getName() != null
            showNameInitial = contactNameNotEmpty ? contactNameNotNull : false;
            if ((dirtyFlags & 0x3L) != 0) {
                if (showNameInitial) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
        }
        // With no picture and no name (0x10), the surname is read again so its null test can still
        // decide whether initials appear.
        if ((dirtyFlags & 0x10L) != 0) {
            if (contact != null) {
                // read contact.getSurname()
                contactSurname = contact.getSurname();
            }
            // read contact.getSurname() != null
            contactSurnameNotNull = (contactSurname) != (null);
            if ((dirtyFlags & 0x3L) != 0) {
                if (contactSurnameNotNull) {
                    dirtyFlags |= 0x2000L;
                } else {
                    dirtyFlags |= 0x1000L;
                }
            }
        }
        // Runs only under 0x200, which requires a non-empty name, so substring(0, 1) cannot throw.
        if ((dirtyFlags & 0x200L) != 0) {
            if (contactName != null) {
                // read contact.getName().substring(0, 1)
                contactNameSubstring = contactName.substring(0, 1);
            }
            if (contactNameSubstring != null) {
                // read contact.getName().substring(0, 1).toUpperCase()
                nameInitial = contactNameSubstring.toUpperCase();
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // read contact.getName() != null || contact.getSurname() != null
            nameOrSurnameNotNull = contactNameNotNull ? true : contactSurnameNotNull;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            java.lang.String nameInitialOrEmpty = showNameInitial ? nameInitial : "";
            // Holds the name initial, or an empty string when the name gives none.
            nameInitialText = new StringBuilder().append(nameInitialOrEmpty).append("").toString();
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // initials are shown only when there is no picture and a name or surname exists
            boolean showInitials = contactPictureUrlNull ? nameOrSurnameNotNull : false;
            if ((dirtyFlags & 0x3L) != 0) {
                if (showInitials) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            // INVISIBLE rather than GONE keeps the initials view's space in the layout while
            // hidden.
            initialsVisibility = showInitials ? View.VISIBLE : View.INVISIBLE;
        }
        // 0x2000 means the surname is non-null, so isEmpty is safe to call; otherwise
        // contactSurnameNotEmpty stays false.
        if ((dirtyFlags & 0x2000L) != 0) {
            if (contactSurname != null) {
                // read contact.getSurname().isEmpty()
                contactSurnameIsEmpty = contactSurname.isEmpty();
            }
            // read !contact.getSurname().isEmpty()
            contactSurnameNotEmpty = !contactSurnameIsEmpty;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // As with the name, a surname initial needs a non-null, non-empty surname; 0x800 marks
            // that case so the substring below cannot throw.
            showSurnameInitial = contactSurnameNotNull ? contactSurnameNotEmpty : false;
            if ((dirtyFlags & 0x3L) != 0) {
                if (showSurnameInitial) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
        }
        if ((dirtyFlags & 0x800L) != 0) {
            if (contactSurname != null) {
                // read contact.getSurname().substring(0, 1)
                contactSurnameSubstring = contactSurname.substring(0, 1);
            }
            if (contactSurnameSubstring != null) {
                // read contact.getSurname().substring(0, 1).toUpperCase()
                surnameInitial = contactSurnameSubstring.toUpperCase();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            java.lang.String surnameInitialOrEmpty = showSurnameInitial ? surnameInitial : "";
            // Example: name "ada", surname "lovelace" and no picture give "A" + "L" = "AL", shown
            // VISIBLE; name "" with the same surname gives "L"; with a picture URL the text is
            // still "AL" but the view is INVISIBLE.
            initialsText = new StringBuilder().append(nameInitialText).append(surnameInitialOrEmpty).toString();
        }
        // batch finished

        if ((dirtyFlags & 0x3L) != 0) {
            // The picture URL is passed to the image view even when it is null, and text and
            // visibility are set together from the same contact.
            ImageViewBindingAdapter.setImageUri(this.ivContactPhoto, contactPictureUrl);
            TextViewBindingAdapter.setText(this.mboundView2, initialsText);
            this.mboundView2.setVisibility(initialsVisibility);
        }
    }

    public static PersonBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static PersonBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<PersonBinding>inflate(inflater, com.alvalix.fawkes.R.layout.person, root, attachToRoot, bindingComponent);
    }

    public static PersonBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static PersonBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.person, null, false), bindingComponent);
    }

    public static PersonBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static PersonBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The layout root must carry this exact tag; any other view is rejected before the
        // constructor casts its children.
        if (!"layout/person_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PersonBinding(bindingComponent, view);
    }
}
