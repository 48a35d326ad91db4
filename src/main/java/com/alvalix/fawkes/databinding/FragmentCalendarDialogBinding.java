/*
 * Gives direct handles on the calendar dialog's message text, its four buttons and its root
 * layout. Callers get an instance from one of the inflate or bind methods, and each ends in the
 * constructor, which pulls the views out of the inflated tree by slot. The layout declares nothing
 * to bind, so invalidateAll, hasPendingBindings and executeBindings only set, test and clear one
 * dirty bit.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvalix.fawkes.R;

/**
 * Binds the calendar link dialog: the message and one button per calendar choice. Which buttons
 * show depends on the dialog type, which the fragment applies.
 */
public class FragmentCalendarDialogBinding extends ViewDataBinding {

    /**
     * Null because the layout includes no other layouts that carry their own bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots follow this map: message 1, the sync-this, sync-future and link buttons 2 to 4,
        // and cancel 5; slot 0 is the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.calendar_dialog_message, 1);
        sViewsWithIds.put(R.id.btn_sync_this_plan, 2);
        sViewsWithIds.put(R.id.btn_sync_future_plans, 3);
        sViewsWithIds.put(R.id.btn_link_my_calendar, 4);
        sViewsWithIds.put(R.id.btn_calendar_dialog_cancel, 5);
    }
    // views
    @NonNull
    public final android.widget.Button btnCalendarDialogCancel;
    @NonNull
    public final android.widget.Button btnLinkMyCalendar;
    @NonNull
    public final android.widget.Button btnSyncFuturePlans;
    @NonNull
    public final android.widget.Button btnSyncThisPlan;
    @NonNull
    public final android.widget.TextView calendarDialogMessage;
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentCalendarDialogBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The 6 sizes the array as the root plus five IDs, so it must grow with the map or the
        // casts below would index past the end.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.btnCalendarDialogCancel = (android.widget.Button) bindings[5];
        this.btnLinkMyCalendar = (android.widget.Button) bindings[4];
        this.btnSyncFuturePlans = (android.widget.Button) bindings[3];
        this.btnSyncThisPlan = (android.widget.Button) bindings[2];
        this.calendarDialogMessage = (android.widget.TextView) bindings[1];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so the library can find it from the view later; it
        // runs after the layout tag has been cleared.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Defers the pass to the next frame through the base class, so repeated calls before then
        // yield one executeBindings run.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from invalidateAll until executeBindings zeroes the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            // The layout declares no variables.
            return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, changes never lead to a rebind, so this reports false.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // nothing to bind
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static FragmentCalendarDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentCalendarDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and binds it, and with attachToRoot true it also
        // adds the view to root.
        return android.databinding.DataBindingUtil.<FragmentCalendarDialogBinding>inflate(inflater, com.alvalix.fawkes.R.layout.fragment_calendar_dialog, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentCalendarDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentCalendarDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.fragment_calendar_dialog, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentCalendarDialogBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentCalendarDialogBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's root tag, such as a view already bound,
        // whose tag the constructor set to null.
        if (!"layout/fragment_calendar_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentCalendarDialogBinding(bindingComponent, view);
    }
}
