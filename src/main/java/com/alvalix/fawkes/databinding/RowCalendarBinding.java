/*
 * Binds one calendar row layout to a single Calendar variable, copying its name into a text view.
 * A caller sets the calendar through setCalendar or setVariable, which marks a dirty bit and
 * requests a rebind. executeBindings then takes and clears the bits under the object lock and
 * writes the name. The static inflate and bind helpers build an instance either from a fresh
 * inflation or from an existing view whose tag matches this layout.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalix.fawkes.R;
import com.alvalix.fawkes.api.calendar.models.Calendar;

public class RowCalendarBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The checkbox has no bound expression, so it is reached by id: its entry puts it at
     * bindings[2], while the root and the name view take slots 0 and 1.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    
    static {
        sViewsWithIds.put(R.id.checkbox_calendar, 2);
    }
    // views
    public final CheckBox checkboxCalendar;
    private final LinearLayout rowLayout;
    public final TextView textViewCalendarName;
    // variables
    private Calendar mCalendar;

    /**
     * Bit 0x1 means the calendar changed and bit 0x2 means a full invalidation. The field starts
     * at -1 (every bit set), but the constructor's invalidateAll replaces that with 0x2.
     */
    private long mDirtyFlags = -1L;

    public RowCalendarBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The array size 3 covers slots 0 to 2: the root layout, the name text view and the
        // checkbox.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.checkboxCalendar = (CheckBox) bindings[2];
        this.rowLayout = (LinearLayout) bindings[0];
        // Clears the tag the layout used to mark this view as bound, leaving the view's tag free
        // once the binding has found it.
        this.rowLayout.setTag(null);
        this.textViewCalendarName = (TextView) bindings[1];
        this.textViewCalendarName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending 0x1 bit is dropped; executeBindings tests the
            // mask 0x3, so the name is still rewritten.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from any setter or invalidation until executeBindings swaps the flags
            // back to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 6 :
                setCalendar((Calendar) variable);
                break;
            default:
                // Unknown variable ids leave the binding untouched and report false to the caller.
                variableSet = false;
        }
        return variableSet;
    }

    public void setCalendar(Calendar calendar) {
        this.mCalendar = calendar;
        synchronized(this) {
            // The bit is set under the same lock executeBindings uses to read and clear it, so a
            // change is either seen in this pass or kept for the next.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    public Calendar getCalendar() {
        return mCalendar;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing in one locked step means a setter that runs after this point
            // leaves its bit for a later pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String calendarCalendarName = null;
        com.alvalix.fawkes.api.calendar.models.Calendar calendar = mCalendar;
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null calendar the name stays null, so the text view is cleared rather
                // than keeping an older row's text.
                if (calendar != null) {
                    // read calendar.calendarName
                    calendarCalendarName = calendar.getCalendarName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.textViewCalendarName, calendarCalendarName);
        }
    }
    @NonNull
    public static RowCalendarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RowCalendarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<RowCalendarBinding>inflate(inflater, R.layout.row_calendar, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static RowCalendarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RowCalendarBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the returned root is not attached anywhere.
        return bind(inflater.inflate(R.layout.row_calendar, null, false), bindingComponent);
    }
    @NonNull
    public static RowCalendarBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RowCalendarBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view not inflated from this layout, for example a row from another layout,
        // with a RuntimeException naming the bad tag.
        if (!"layout/row_calendar_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RowCalendarBinding(bindingComponent, view);
    }
}
