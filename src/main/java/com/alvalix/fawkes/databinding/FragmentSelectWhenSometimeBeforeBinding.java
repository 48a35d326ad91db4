/*
 * Binds the fragment_select_when_sometime_before layout to a view model, a click handler and a
 * date formatter. Each setter stores its variable, sets a dirty bit and requests a rebind. View
 * model property changes arrive through onFieldChange and set further bits. executeBindings then
 * takes and clears the bits and recomputes only what they cover: which of the empty and
 * chosen-date views is visible, the formatted end date text, the save button's background color,
 * and the click listeners that forward to the handler. mDirtyFlags is the shared state and is read
 * and written only while synchronized on the binding.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fawkes.R;
import com.alvalix.fawkes.fragments.SelectWhenSometimeBeforeFragment;
import com.alvalix.fawkes.utils.DateTimeFormatter;
import com.alvalix.fawkes.viewmodels.SelectWhenSometimeBeforeViewModel;

import java.util.Calendar;

public class FragmentSelectWhenSometimeBeforeBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    public final Toolbar genericToolbar;
    /**
     * Created lazily on the first bind that has a handler, then reused on later rebinds by passing
     * the current handler to setValue.
     */
    private FragmentSelectWhenSometimeBeforeBinding.OnClickListenerImpl mEndDateClickListener;
    private FragmentSelectWhenSometimeBeforeBinding.OnClickListenerImpl1 mSaveClickListener;
    private final CoordinatorLayout mboundView0;
    private final RelativeLayout mboundView1;
    private final LinearLayout mboundView2;
    private final TextView mboundView3;
    private final Button mboundView4;
    /**
     * Bits: 1 view model replaced or fully changed, 2 handler, 4 formatter, 8 and 16 view model
     * property changes, 32 full invalidation. It starts at -1 so every bit begins set.
     */
    private long mDirtyFlags = -1L;
    private DateTimeFormatter mDateTimeFormatter;
    private SelectWhenSometimeBeforeFragment.Handler mHandler;
    private SelectWhenSometimeBeforeViewModel mViewModel;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The toolbar is the only bound view found by id. Index 5 follows the five tag-bound views
        // 0 to 4, which matches the count of 6 passed to mapBindings.
        sViewsWithIds.put(R.id.generic_toolbar, 5);
    }

    public FragmentSelectWhenSometimeBeforeBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observable slot, which setViewModel fills at local id 0.
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);

        genericToolbar = (Toolbar) bindings[5];
        mboundView0 = (CoordinatorLayout) bindings[0];
        // Clears the tag mapBindings used to locate this view once it has been captured into a
        // field.
        mboundView0.setTag(null);
        mboundView1 = (RelativeLayout) bindings[1];
        mboundView1.setTag(null);
        mboundView2 = (LinearLayout) bindings[2];
        mboundView2.setTag(null);
        mboundView3 = (TextView) bindings[3];
        mboundView3.setTag(null);
        mboundView4 = (Button) bindings[4];
        mboundView4.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Every mask tested in executeBindings includes 32, so the next pass recomputes every
            // view. Because 32 already covers the other bits, the field is assigned rather than
            // OR-ed.
            mDirtyFlags = 32;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true until executeBindings clears the flags.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;

        // The ids match those each setter passes to notifyPropertyChanged. An unknown id returns
        // false, and a wrongly typed value for a known id fails at the cast.
        switch (variableId) {
            case 12:
                setDateTimeFormatter((DateTimeFormatter) variable);
                break;
            case 18:
                setHandler((SelectWhenSometimeBeforeFragment.Handler) variable);
                break;
            case 79:
                setViewModel((SelectWhenSometimeBeforeViewModel) variable);
                break;
            default:
                variableSet = false;
        }

        return variableSet;
    }

    public void setViewModel(SelectWhenSometimeBeforeViewModel viewModel) {
        // Moves observation from the previous view model to this one, so onFieldChange reports
        // changes from the current one.
        updateRegistration(0, viewModel);
        mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    public SelectWhenSometimeBeforeViewModel getViewModel() {
        return mViewModel;
    }

    public void setHandler(SelectWhenSometimeBeforeFragment.Handler handler) {
        mHandler = handler;
        synchronized (this) {
            mDirtyFlags |= 2;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    public SelectWhenSometimeBeforeFragment.Handler getHandler() {
        return mHandler;
    }

    public void setDateTimeFormatter(DateTimeFormatter dateTimeFormatter) {
        mDateTimeFormatter = dateTimeFormatter;
        synchronized (this) {
            mDirtyFlags |= 4;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    public DateTimeFormatter getDateTimeFormatter() {
        return mDateTimeFormatter;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((SelectWhenSometimeBeforeViewModel) object, fieldId);
        }
        return false;
    }

    /**
     * Field 0 means all properties changed, so it sets the same bit as replacing the view model.
     * Field 13 sets bit 8, which executeBindings uses for the end-date views. Field 21 sets bit
     * 16, which drives the save button background. Any other id returns false and causes no
     * rebind.
     */
    private boolean onChangeViewModel(SelectWhenSometimeBeforeViewModel viewModel, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 1;
                }
                return true;
            case 13:
                synchronized (this) {
                    mDirtyFlags |= 8;
                }
                return true;
            case 21:
                synchronized (this) {
                    mDirtyFlags |= 16;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The snapshot and clear happen under the lock, so a change that arrives during the
            // pass sets bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        int viewModelEndDateNotNullViewVISIBLEViewGONE = 0;
        View.OnClickListener handlerOnSaveButtonSelected = null;
        int viewModelEndDateNullViewVISIBLEViewGONE = 0;
        boolean viewModelHasEnoughTimeInformation = false;
        SelectWhenSometimeBeforeFragment.Handler handler = mHandler;
        int colorSelectWhenPrimaryColorPrimaryLight = 0;
        DateTimeFormatter dateTimeFormatter = mDateTimeFormatter;
        Calendar viewModelEndDate = null;
        View.OnClickListener handlerOnEndDateButtonSelected = null;
        String dateTimeFormatterFormatDateShortViewModelEndDate = null;
        SelectWhenSometimeBeforeViewModel viewModel = mViewModel;

        // 61 is every bit except the handler's bit 2. A handler-only change therefore skips
        // reading the view model.
        if ((dirtyFlags & 61) != 0) {

            // 49 is 1, 16 and 32. For example, a change to field 21 leaves dirty at 16. Since 16 &
            // 49 is nonzero, the color is recomputed, while 16 & 45 is 0, so the end date is not
            // touched.
            if ((dirtyFlags & 49) != 0) {

                // With no view model the flag stays false, which selects primary_light.
                if (viewModel != null) {
                    // read viewModel.hasEnoughTimeInformation
                    viewModelHasEnoughTimeInformation = viewModel.getHasEnoughTimeInformation();
                }

                if ((dirtyFlags & 49) != 0) {
                    if (viewModelHasEnoughTimeInformation) {
                        dirtyFlags |= 512;
                    }
                    else {
                        dirtyFlags |= 256;
                    }
                }

                // read viewModel.hasEnoughTimeInformation ? @color/select_when_primary : @color/primary_light
                colorSelectWhenPrimaryColorPrimaryLight = ((viewModelHasEnoughTimeInformation) ? (DynamicUtil.getColorFromResource(getRoot(), R.color.select_when_primary)) : (DynamicUtil.getColorFromResource(getRoot(), R.color.primary_light)));
            }
            // 45 is 1, 4, 8 and 32. The end date is read even when only the formatter changed,
            // because the text needs both values.
            if ((dirtyFlags & 45) != 0) {

                if (viewModel != null) {
                    // read viewModel.endDate
                    viewModelEndDate = viewModel.getEndDate();
                }
                // 41 leaves out formatter bit 4 because visibility depends only on the end date. A
                // null end date, including the case where there is no view model, shows
                // mboundView1 and hides mboundView3. A set date does the reverse.
                if ((dirtyFlags & 41) != 0) {

                    boolean viewModelEndDateNotNull = viewModelEndDate != null;
                    boolean viewModelEndDateNull = viewModelEndDate == null;

                    if ((dirtyFlags & 41) != 0) {
                        if (viewModelEndDateNotNull) {
                            dirtyFlags |= 128;
                        }
                        else {
                            dirtyFlags |= 64;
                        }
                    }
                    if ((dirtyFlags & 41) != 0) {
                        if (viewModelEndDateNull) {
                            dirtyFlags |= 2048;
                        }
                        else {
                            dirtyFlags |= 1024;
                        }
                    }

                    // read (viewModel.endDate) != null ? View.VISIBLE : View.GONE
                    viewModelEndDateNotNullViewVISIBLEViewGONE = (viewModelEndDateNotNull) ? (View.VISIBLE) : (View.GONE);
                    // read (viewModel.endDate) == null ? View.VISIBLE : View.GONE
                    viewModelEndDateNullViewVISIBLEViewGONE = (viewModelEndDateNull) ? (View.VISIBLE) : (View.GONE);
                }
            }
        }
        // batch finished

        if ((dirtyFlags & 34) != 0) {

            // With no handler, both listeners stay null and the views below receive null
            // listeners, which removes their click handling.
            if (handler != null) {
                // read handler::onEndDateButtonSelected
                handlerOnEndDateButtonSelected = (((mEndDateClickListener == null) ? (mEndDateClickListener = new FragmentSelectWhenSometimeBeforeBinding.OnClickListenerImpl()) : mEndDateClickListener).setValue(handler));
                // read handler::onSaveButtonSelected
                handlerOnSaveButtonSelected = (((mSaveClickListener == null) ? (mSaveClickListener = new FragmentSelectWhenSometimeBeforeBinding.OnClickListenerImpl1()) : mSaveClickListener).setValue(handler));
            }
        }
        if ((dirtyFlags & 45) != 0) {

            // Without a formatter the text is set to null. formatDateShort may be passed a null
            // end date when none is chosen.
            if (dateTimeFormatter != null) {
                // read dateTimeFormatter.formatDateShort(viewModel.endDate)
                dateTimeFormatterFormatDateShortViewModelEndDate = dateTimeFormatter.formatDateShort(viewModelEndDate);
            }
        }
        // batch finished
        if ((dirtyFlags & 41) != 0) {

            this.mboundView1.setVisibility(viewModelEndDateNullViewVISIBLEViewGONE);
            this.mboundView3.setVisibility(viewModelEndDateNotNullViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 34) != 0) {

            // The layout and the date text both forward to onEndDateButtonSelected, so tapping
            // either one picks the end date.
            this.mboundView2.setOnClickListener(handlerOnEndDateButtonSelected);
            this.mboundView3.setOnClickListener(handlerOnEndDateButtonSelected);
            this.mboundView4.setOnClickListener(handlerOnSaveButtonSelected);
        }
        if ((dirtyFlags & 45) != 0) {

            TextViewBindingAdapter.setText(this.mboundView3, dateTimeFormatterFormatDateShortViewModelEndDate);
        }
        if ((dirtyFlags & 49) != 0) {

            // The chosen color int is wrapped into a drawable for the button background.
            ViewBindingAdapter.setBackground(this.mboundView4, Converters.convertColorToDrawable(colorSelectWhenPrimaryColorPrimaryLight));
        }
    }
    public static FragmentSelectWhenSometimeBeforeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSelectWhenSometimeBeforeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Passing the parent lets the layout params resolve against it, while attachToRoot decides
        // whether the view is added to it.
        return DataBindingUtil.<FragmentSelectWhenSometimeBeforeBinding>inflate(inflater, com.alvalix.fawkes.R.layout.fragment_select_when_sometime_before, root, attachToRoot, bindingComponent);
    }
    public static FragmentSelectWhenSometimeBeforeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSelectWhenSometimeBeforeBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and then goes through bind, including its tag check.
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.fragment_select_when_sometime_before, null, false), bindingComponent);
    }
    public static FragmentSelectWhenSometimeBeforeBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSelectWhenSometimeBeforeBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root view carries this tag from the data binding layout. A view from any other
        // layout fails here.
        if (!"layout/fragment_select_when_sometime_before_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSelectWhenSometimeBeforeBinding(bindingComponent, view);
    }
    public static class OnClickListenerImpl1 implements View.OnClickListener{
        private SelectWhenSometimeBeforeFragment.Handler value;
        public OnClickListenerImpl1 setValue(SelectWhenSometimeBeforeFragment.Handler value) {
            this.value = value;
            // Returns null for a null handler so the caller installs no listener, although the
            // instance still stores the null value.
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // Forwards the clicked view to the handler that was set at the last bind.
            this.value.onSaveButtonSelected(arg0); 
        }
    }
    public static class OnClickListenerImpl implements View.OnClickListener{
        private SelectWhenSometimeBeforeFragment.Handler value;
        public OnClickListenerImpl setValue(SelectWhenSometimeBeforeFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // The same forwarding as OnClickListenerImpl1, but to onEndDateButtonSelected.
            this.value.onEndDateButtonSelected(arg0); 
        }
    }
}
