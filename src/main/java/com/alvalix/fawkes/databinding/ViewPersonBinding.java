/*
 * Binds a person row layout to a contact and a user directory. Each setter stores its variable,
 * sets a dirty bit under the object lock and requests a rebind. executeBindings later takes and
 * clears those bits, then pushes only the affected values into the views. The contact alone drives
 * the name text: the name, a space, then the surname, with a null part turned into an empty
 * string. Any of the three bits reruns the picture-or-initials adapter on the photo container with
 * both variables. The constructor maps the seven views and then calls invalidateAll, so the first
 * pass fills everything.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

public class ViewPersonBinding extends ViewDataBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps view ids that have no binding expression to their slots in the array mapBindings returns.
   * Slots 0 to 2 go to the root layout, the photo container and the name view, which the
   * constructor reads directly.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(com.alvalix.fawkes.R.id.ivContactPhoto, 3);
    sViewsWithIds.put(com.alvalix.fawkes.R.id.contactInitials, 4);
    sViewsWithIds.put(com.alvalix.fawkes.R.id.status, 5);
    sViewsWithIds.put(com.alvalix.fawkes.R.id.tvContactSubtext, 6);
  }
  // views
  public final android.widget.TextView contactInitials;
  public final com.facebook.drawee.view.SimpleDraweeView ivContactPhoto;
  private final android.widget.LinearLayout contactLayout;
  private final android.widget.RelativeLayout photoContainer;
  public final android.widget.ImageView status;
  public final android.widget.TextView tvContactName;
  public final android.widget.TextView tvContactSubtext;
  // variables
  private com.alvalix.fawkes.models.RealmPerson mContact;
  private com.alvalix.fawkes.core.UserDirectory mUserDirectory;

  /**
   * Holds the pending changes as bits: 0x1 for contact, 0x2 for user directory and 0x4 for a full
   * refresh. Starting at -1 marks every bit dirty until invalidateAll sets it to 0x4.
   */
  private long mDirtyFlags = -1L;
  public ViewPersonBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // The 7 is the slot count, matching indexes 0 to 6 read below.
    final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
    this.contactInitials = (android.widget.TextView) bindings[4];
    this.ivContactPhoto = (com.facebook.drawee.view.SimpleDraweeView) bindings[3];
    this.contactLayout = (android.widget.LinearLayout) bindings[0];
    // Clears the layout tags on the three views that carry bindings once they have been mapped.
    this.contactLayout.setTag(null);
    this.photoContainer = (android.widget.RelativeLayout) bindings[1];
    this.photoContainer.setTag(null);
    this.status = (android.widget.ImageView) bindings[5];
    this.tvContactName = (android.widget.TextView) bindings[2];
    this.tvContactName.setTag(null);
    this.tvContactSubtext = (android.widget.TextView) bindings[6];
    setRootTag(root);
    // Marks everything dirty, so the first pass fills the name and the photo even before any
    // variable is set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs, which drops any pending 0x1 or 0x2 bit. 0x4 alone still passes
        // both the 0x7 and 0x5 tests, so both outputs rebind.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Reads under the same lock the setters and executeBindings use, so a bit set on another
      // thread is seen here.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
      // 11 routes to setContact and 70 to setUserDirectory, the same ids those setters pass to
      // notifyPropertyChanged. Any other id returns false. A value of the wrong type throws
      // ClassCastException at the cast.
      if (11 == variableId) {
        setContact((com.alvalix.fawkes.models.RealmPerson) variable);
      }
      else if (70 == variableId) {
        setUserDirectory((com.alvalix.fawkes.core.UserDirectory) variable);
      }
      else {
        variableSet = false;
          }
    return variableSet;
  }

  public void setContact(com.alvalix.fawkes.models.RealmPerson Contact) {
    this.mContact = Contact;
    synchronized(this) {
      // Bit 0x1 passes both the 0x5 and 0x7 tests, so the next pass rebuilds the name text and the
      // photo.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(11);
    super.requestRebind();
  }
  public com.alvalix.fawkes.models.RealmPerson getContact() {
    return mContact;
  }
  public void setUserDirectory(com.alvalix.fawkes.core.UserDirectory userDirectory) {
    this.mUserDirectory = userDirectory;
    synchronized(this) {
      // Bit 0x2 passes only the 0x7 test, so a new directory reruns the photo adapter but leaves
      // the name text as it is.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(70);
    super.requestRebind();
  }
  public com.alvalix.fawkes.core.UserDirectory getUserDirectory() {
    return mUserDirectory;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so a field change never triggers a rebind here.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Taking and zeroing the flags under the lock means a setter that runs during this pass sets
      // a fresh bit for a later pass rather than being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String contactSurnameContactName1 = null;
    // Reads the variables once into locals, so the whole pass works from one contact and one
    // directory.
    com.alvalix.fawkes.models.RealmPerson contact = mContact;
    java.lang.String contactSurname = null;
    java.lang.String contactSurname1 = null;
    com.alvalix.fawkes.core.UserDirectory userDirectory = mUserDirectory;
    boolean contactSurnameNull = false;
    java.lang.String contactName = null;
    java.lang.String contactName1 = null;
    boolean contactNameNull = false;
      if ((dirtyFlags & 0x7L) != 0) {

          // the name is only read when the contact itself changed
          if ((dirtyFlags & 0x5L) != 0) {
            if (contact != null) {
              contactSurname = contact.getSurname();
              contactName = contact.getName();
            }

            // A null contact leaves both parts null, so both count as missing.
            if (contactSurname == null) {
              contactSurnameNull = true;
            } else {
              contactSurnameNull = false;
            }
            if (contactName == null) {
              contactNameNull = true;
            } else {
              contactNameNull = false;
            }
            if ((dirtyFlags & 0x5L) != 0) {
              if (contactSurnameNull) {
                dirtyFlags |= 0x40L;
              } else {
                dirtyFlags |= 0x20L;
              }
            }            if ((dirtyFlags & 0x5L) != 0) {
              if (contactNameNull) {
                dirtyFlags |= 0x10L;
              } else {
                dirtyFlags |= 0x8L;
              }
            }        }

          // Example: name Ada with a null surname gives "Ada " with a trailing space, and a null
          // contact gives a single space.
          if ((dirtyFlags & 0x5L) != 0) {
            if (contactNameNull) {
              contactName1 = "";
            } else {
              contactName1 = contactName;
            }
            if (contactSurnameNull) {
              contactSurname1 = "";
            } else {
              contactSurname1 = contactSurname;
            }

              contactSurnameContactName1 =
                  ((contactName1) + (" ")) + (contactSurname1);
          }
      }

      if ((dirtyFlags & 0x7L) != 0) {

          // Receives the contact and directory exactly as read above, so either may be null here.
          com.alvalix.fawkes.databinding.BindingAdaptersKt.setPictureOrInitialsWithUserDirectory(this.photoContainer, contact, userDirectory);
      }
      if ((dirtyFlags & 0x5L) != 0) {

          // Only the contact bit or a full refresh reaches this point, so a directory change alone
          // never resets the name text.
          android.databinding.adapters.TextViewBindingAdapter.setText(this.tvContactName, contactSurnameContactName1);
      }
  }

  public static ViewPersonBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
    // Delegates using DataBindingUtil's default binding component.
    return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  public static ViewPersonBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
    return (ViewPersonBinding)android.databinding.DataBindingUtil.<ViewPersonBinding>inflate(inflater, com.alvalix.fawkes.R.layout.view_person, root, attachToRoot, bindingComponent);
  }
  public static ViewPersonBinding inflate(android.view.LayoutInflater inflater) {
    return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  public static ViewPersonBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
    // Inflates with no parent and without attaching, then relies on bind to check the root tag.
    return bind(inflater.inflate(com.alvalix.fawkes.R.layout.view_person, null, false), bindingComponent);
  }
  public static ViewPersonBinding bind(View view) {
    return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  public static ViewPersonBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
    // The root must carry this layout's tag string. Any other view, including one with a null tag,
    // throws before a binding is built.
    if (!"layout/view_person_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ViewPersonBinding(bindingComponent, view);
  }
  /* flag mapping
      flag 0 (0x1L): contact
      flag 1 (0x2L): userDirectory
      flag 2 (0x4L): null
    flag mapping end*/
}
