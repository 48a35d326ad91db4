/*
 * Binds a RealmNotification to the row_inbox layout: title, message, picture, icon, a
 * profile-picture container and read/unread styling. setNotification stores the value, sets a bit
 * in mDirtyFlags and requests a rebind. executeBindings then takes and clears the bits under the
 * instance lock and writes every bound view in one pass. Read notifications get the
 * inbox_background background and secondary_text title color; unread ones get icons and
 * primary_text. Instances come from the static inflate and bind methods, which require this
 * layout's root tag.
 */
package com.alvalix.fawkes.databinding;

import com.alvalix.fawkes.R;

public class RowInboxBinding extends android.databinding.ViewDataBinding  {

    @SuppressWarnings("unused")
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lists views that have ids but no binding expression, so mapBindings places them in the slots
     * after the expression views.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title_and_text, 7);
        sViewsWithIds.put(R.id.notificationDate, 8);
        sViewsWithIds.put(R.id.ivContactPhoto, 9);
        sViewsWithIds.put(R.id.contactInitials, 10);
        sViewsWithIds.put(R.id.row_contact_divider, 11);
    }
    public final android.widget.TextView contactInitials;
    public final android.widget.RelativeLayout containerProfilePicture;
    public final com.facebook.drawee.view.SimpleDraweeView iconUrl;
    public final com.facebook.drawee.view.SimpleDraweeView ivContactPhoto;
    /**
     * Only this class touches these two: mboundView1 gets the read-dependent background, and
     * mboundView0 only has its layout tag cleared.
     */
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.LinearLayout mboundView1;
    public final android.widget.TextView notificationDate;
    public final android.widget.TextView notificationMessage;
    public final com.facebook.drawee.view.SimpleDraweeView notificationPhoto;
    public final android.widget.TextView notificationTitle;
    public final android.view.View rowContactDivider;
    public final android.widget.LinearLayout titleAndText;
    private com.alvalix.fawkes.models.RealmNotification mNotification;
    // dirty bits: 0x1 notification, 0x2 invalidate all
    private long mDirtyFlags = -1L;

    public RowInboxBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Twelve slots, 0 to 11. Slots 7 to 11 come from sViewsWithIds and the rest are views with
        // expressions.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.contactInitials = (android.widget.TextView) bindings[10];
        this.containerProfilePicture = (android.widget.RelativeLayout) bindings[4];
        // Clearing the tag removes the marker mapBindings used to find this expression view.
        this.containerProfilePicture.setTag(null);
        this.iconUrl = (com.facebook.drawee.view.SimpleDraweeView) bindings[6];
        this.iconUrl.setTag(null);
        this.ivContactPhoto = (com.facebook.drawee.view.SimpleDraweeView) bindings[9];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.notificationDate = (android.widget.TextView) bindings[8];
        this.notificationMessage = (android.widget.TextView) bindings[5];
        this.notificationMessage.setTag(null);
        this.notificationPhoto = (com.facebook.drawee.view.SimpleDraweeView) bindings[2];
        this.notificationPhoto.setTag(null);
        this.notificationTitle = (android.widget.TextView) bindings[3];
        this.notificationTitle.setTag(null);
        this.rowContactDivider = (android.view.View) bindings[11];
        this.titleAndText = (android.widget.LinearLayout) bindings[7];
        setRootTag(root);
        // Sets the invalidate-all bit so the first pass writes every bound view, using the unread
        // styling while no notification is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment replaces any pending notification bit, which is fine because 0x2
                // alone makes every branch run.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit counts, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Maps the single variable id this layout declares to its setter. Other ids return false,
        // and an object of the wrong type fails with ClassCastException.
        boolean variableSet = true;
        switch(variableId) {
            case 33 :
                setNotification((com.alvalix.fawkes.models.RealmNotification) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setNotification(com.alvalix.fawkes.models.RealmNotification Notification) {
        // Setting bit 0x1 makes the next pass rewrite all views, since every expression here
        // depends on the notification.
        this.mNotification = Notification;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }
    public com.alvalix.fawkes.models.RealmNotification getNotification() {
        return mNotification;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so changes inside a notification object show only after
        // setNotification or invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a setter that runs mid-pass marks a new bit
            // and gets another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean notificationReadNotNull = false;
        java.lang.Boolean notificationRead = null;
        com.alvalix.fawkes.models.RealmNotification notification = mNotification;
        java.lang.String notificationPictureUrl = null;
        java.lang.String notificationTitle = null;
        java.lang.String notificationMessage = null;
        int backgroundColor = 0;
        java.lang.String notificationIconUrl = null;
        int titleTextColor = 0;

        // With a null notification every string and the read flag stay null, so the text is empty
        // and the row takes the unread colors.
        if ((dirtyFlags & 0x3L) != 0) {
            if (notification != null) {
                notificationRead = notification.getRead();
                notificationPictureUrl = notification.getPictureUrl();
                notificationTitle = notification.getTitle();
                notificationMessage = notification.getMessage();
                notificationIconUrl = notification.getIconUrl();
            }
            notificationReadNotNull = (notificationRead) != (null);
            // These higher bits exist only in the local copy and record which branch was taken;
            // nothing later here reads them.
            if ((dirtyFlags & 0x3L) != 0) {
                if (notificationReadNotNull) {
                    dirtyFlags |= 0x80L;
                }
                else {
                    dirtyFlags |= 0x40L;
                }
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // read notification.read ?? false
            boolean notificationRead1 = ((notificationReadNotNull) ? (notificationRead.booleanValue()) : (false));
            if ((dirtyFlags & 0x3L) != 0) {
                if (notificationRead1) {
                    dirtyFlags |= 0x8L
                        |            0x20L;
                }
                else {
                    dirtyFlags |= 0x4L
                        |            0x10L;
                }
            }
            // Example: getRead() returning Boolean.TRUE picks inbox_background and secondary_text;
            // FALSE or null picks icons and primary_text. Colors are looked up from the root
            // view's resources on each pass.
            backgroundColor = ((notificationRead1) ? (android.databinding.DynamicUtil.getColorFromResource(getRoot(), R.color.inbox_background)) : (android.databinding.DynamicUtil.getColorFromResource(getRoot(), R.color.icons)));
            titleTextColor = ((notificationRead1) ? (android.databinding.DynamicUtil.getColorFromResource(getRoot(), R.color.secondary_text)) : (android.databinding.DynamicUtil.getColorFromResource(getRoot(), R.color.primary_text)));
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // The adapter receives the whole notification, null included, rather than a single
            // field.
            com.alvalix.fawkes.databinding.BindingAdaptersKt.setPictureOrInitialsAdapterForRealmPerson(this.containerProfilePicture, notification);
            android.databinding.adapters.ImageViewBindingAdapter.setImageUri(this.iconUrl, notificationIconUrl);
            // The int color is wrapped in a drawable because setBackground takes a Drawable.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView1, android.databinding.adapters.Converters.convertColorToDrawable(backgroundColor));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.notificationMessage, notificationMessage);
            android.databinding.adapters.ImageViewBindingAdapter.setImageUri(this.notificationPhoto, notificationPictureUrl);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.notificationTitle, notificationTitle);
            // The title color is set on every pass together with the text, so switching to a
            // notification with a different read state restyles the title.
            this.notificationTitle.setTextColor(titleTextColor);
        }
    }
    public static com.alvalix.fawkes.databinding.RowInboxBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Hands the parent and attach flag to DataBindingUtil, which inflates the layout and builds
     * the binding.
     */
    public static com.alvalix.fawkes.databinding.RowInboxBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<com.alvalix.fawkes.databinding.RowInboxBinding>inflate(inflater, com.alvalix.fawkes.R.layout.row_inbox, root, attachToRoot, bindingComponent);
    }
    public static com.alvalix.fawkes.databinding.RowInboxBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static com.alvalix.fawkes.databinding.RowInboxBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, then bind checks the root's layout tag.
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.row_inbox, null, false), bindingComponent);
    }
    public static com.alvalix.fawkes.databinding.RowInboxBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static com.alvalix.fawkes.databinding.RowInboxBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A root without this layout's tag is rejected with a RuntimeException that names the tag
        // it found.
        if (!"layout/row_inbox_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new com.alvalix.fawkes.databinding.RowInboxBinding(bindingComponent, view);
    }
}
