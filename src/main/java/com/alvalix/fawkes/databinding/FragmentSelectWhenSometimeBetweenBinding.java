/*
 * Binds the sometime-between date selection layout to a view model, a click handler and a date
 * formatter, tracking changes as bits in mDirtyFlags. Setters and view-model property callbacks
 * only set bits and request a rebind; executeBindings later takes and clears the bits under the
 * lock, reads the view model once, and rewrites only the views whose inputs changed. A null start
 * or end Calendar shows the empty layout for that side, otherwise the set layout with short and
 * year labels, and hasEnoughTimeInformation picks the save button colour. The three listener
 * classes forward clicks to the handler and are reused across rebinds.
 */
package com.alvalix.fawkes.databinding;

import android.view.View;

import com.alvalix.fawkes.R;

public class FragmentSelectWhenSometimeBetweenBinding extends android.databinding.ViewDataBinding {

    /**
     * No included layouts, so mapBindings has no nested bindings to build.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives views that have no binding expression a slot in the array from mapBindings: the
     * toolbar and both calendar icons take slots 12 to 14, after the twelve tagged views in slots
     * 0 to 11.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.generic_toolbar, 12);
        sViewsWithIds.put(R.id.start_date_calendar_icon, 13);
        sViewsWithIds.put(R.id.end_date_calendar_icon, 14);
    }
    // views
    public final android.widget.ImageView endDateCalendarIcon;
    public final android.widget.TextView endDateYearLbl;
    public final android.support.v7.widget.Toolbar genericToolbar;
    private final android.support.design.widget.CoordinatorLayout coordinatorLayout;
    private final android.widget.RelativeLayout startDateButton;
    private final android.widget.Button saveButton;
    private final android.widget.LinearLayout startDateEmptyLayout;
    private final android.widget.LinearLayout startDateSetLayout;
    private final android.widget.TextView startDateShortLbl;
    private final android.widget.RelativeLayout endDateButton;
    private final android.widget.LinearLayout endDateEmptyLayout;
    private final android.widget.LinearLayout endDateSetLayout;
    private final android.widget.TextView endDateShortLbl;
    public final android.widget.ImageView startDateCalendarIcon;
    public final android.widget.TextView startDateYearLbl;
    // variables
    private com.alvalix.fawkes.viewmodels.SelectWhenSometimeBetweenViewModel mViewModel;
    /**
     * Not observed, so replacing the handler only flags the listener block and never reacts to
     * changes inside the handler.
     */
    private com.alvalix.fawkes.fragments.SelectWhenSometimeBetweenFragment.Handler mHandler;
    private com.alvalix.fawkes.utils.DateTimeFormatter mDateTimeFormatter;
    /**
     * The three listener holders are created lazily on the first pass with a handler and then
     * kept; later passes only swap the handler they forward to.
     */
    private OnClickListenerImpl1 mStartDateListener;
    private OnClickListenerImpl mEndDateListener;
    private OnClickListenerImpl2 mSaveListener;
    // dirty flags
    private long mDirtyFlags = -1L;

    /**
     * Forwards a click to the current handler's start date callback.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.alvalix.fawkes.fragments.SelectWhenSometimeBetweenFragment.Handler value;
        public OnClickListenerImpl1 setValue(com.alvalix.fawkes.fragments.SelectWhenSometimeBetweenFragment.Handler value) {
            this.value = value;
            // Returning null for a null handler lets the caller pass the result straight to
            // setOnClickListener, which then clears the listener instead of installing one whose
            // onClick would dereference null.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onStartDateButtonSelected(arg0); 
        }
    }
    /**
     * Same pattern as OnClickListenerImpl1, forwarding to the end date callback.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.alvalix.fawkes.fragments.SelectWhenSometimeBetweenFragment.Handler value;
        public OnClickListenerImpl setValue(com.alvalix.fawkes.fragments.SelectWhenSometimeBetweenFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onEndDateButtonSelected(arg0); 
        }
    }
    /**
     * Same pattern, forwarding to the save callback.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.alvalix.fawkes.fragments.SelectWhenSometimeBetweenFragment.Handler value;
        public OnClickListenerImpl2 setValue(com.alvalix.fawkes.fragments.SelectWhenSometimeBetweenFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSaveButtonSelected(arg0); 
        }
    }

    public FragmentSelectWhenSometimeBetweenBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observed objects; the only slot used is 0, which setViewModel
        // fills with the view model.
        super(bindingComponent, root, 1);
        // Walks the inflated tree once and fills 15 slots: tagged views go to the index encoded in
        // their tag, the views in sViewsWithIds to their mapped index.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.endDateCalendarIcon = (android.widget.ImageView) bindings[14];
        this.endDateYearLbl = (android.widget.TextView) bindings[10];
        // Clearing the tag drops the binding marker placed at inflation, leaving the view's tag
        // free once the view has been located.
        this.endDateYearLbl.setTag(null);
        this.genericToolbar = (android.support.v7.widget.Toolbar) bindings[12];
        this.coordinatorLayout = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        this.startDateButton = (android.widget.RelativeLayout) bindings[1];
        this.startDateButton.setTag(null);
        this.saveButton = (android.widget.Button) bindings[11];
        this.saveButton.setTag(null);
        this.startDateEmptyLayout = (android.widget.LinearLayout) bindings[2];
        this.startDateEmptyLayout.setTag(null);
        this.startDateSetLayout = (android.widget.LinearLayout) bindings[3];
        this.startDateSetLayout.setTag(null);
        this.startDateShortLbl = (android.widget.TextView) bindings[4];
        this.startDateShortLbl.setTag(null);
        this.endDateButton = (android.widget.RelativeLayout) bindings[6];
        this.endDateButton.setTag(null);
        this.endDateEmptyLayout = (android.widget.LinearLayout) bindings[7];
        this.endDateEmptyLayout.setTag(null);
        this.endDateSetLayout = (android.widget.LinearLayout) bindings[8];
        this.endDateSetLayout.setTag(null);
        this.endDateShortLbl = (android.widget.TextView) bindings[9];
        this.endDateShortLbl.setTag(null);
        this.startDateCalendarIcon = (android.widget.ImageView) bindings[13];
        this.startDateYearLbl = (android.widget.TextView) bindings[5];
        this.startDateYearLbl.setTag(null);
        // Stores this binding on the root view so the root can later be mapped back to it.
        setRootTag(root);
        // Flags every input before any variable is set, so the first pass writes all views even if
        // some variables stay null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is a bit that no setter or property callback uses, and every mask tested in
                // executeBindings includes it, so it forces a full pass; assigning rather than
                // OR-ing also replaces the initial -1.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Read under the same lock the setters and executeBindings use, so a bit set on another
        // thread is seen.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 79: viewModel
        if (79 == variableId) {
            setViewModel((com.alvalix.fawkes.viewmodels.SelectWhenSometimeBetweenViewModel) variable);
        }
        // 18: handler
        else if (18 == variableId) {
            setHandler((com.alvalix.fawkes.fragments.SelectWhenSometimeBetweenFragment.Handler) variable);
        }
        // 12: dateTimeFormatter
        else if (12 == variableId) {
            setDateTimeFormatter((com.alvalix.fawkes.utils.DateTimeFormatter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(com.alvalix.fawkes.viewmodels.SelectWhenSometimeBetweenViewModel ViewModel) {
        // Stops observing the previous view model and observes the new one in slot 0, so its
        // property changes later arrive in onFieldChange.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x1 is part of every view-model mask, so a new view model recomputes the dates,
            // visibilities and save colour.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that its viewModel variable changed; the views
        // themselves are refreshed by the rebind that follows.
        notifyPropertyChanged(79);
        super.requestRebind();
    }
    public com.alvalix.fawkes.viewmodels.SelectWhenSometimeBetweenViewModel getViewModel() {
        return mViewModel;
    }
    public void setHandler(com.alvalix.fawkes.fragments.SelectWhenSometimeBetweenFragment.Handler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // 0x2 appears only in the 0x42 masks, so a new handler rebuilds just the three click
            // listeners.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    public com.alvalix.fawkes.fragments.SelectWhenSometimeBetweenFragment.Handler getHandler() {
        return mHandler;
    }
    public void setDateTimeFormatter(com.alvalix.fawkes.utils.DateTimeFormatter DateTimeFormatter) {
        this.mDateTimeFormatter = DateTimeFormatter;
        synchronized(this) {
            // 0x4 appears in 0x4d and 0x55, so a new formatter rewrites the four date labels but
            // not the visibilities.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    public com.alvalix.fawkes.utils.DateTimeFormatter getDateTimeFormatter() {
        return mDateTimeFormatter;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered object; returning true tells the base class a rebind is
        // needed.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.alvalix.fawkes.viewmodels.SelectWhenSometimeBetweenViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps a view-model property id to its dirty bit: the whole object to 0x1, startDate to 0x8,
     * endDate to 0x10, hasEnoughTimeInformation to 0x20; any other id returns false and triggers
     * nothing.
     */
    private boolean onChangeViewModel(com.alvalix.fawkes.viewmodels.SelectWhenSometimeBetweenViewModel ViewModel, int fieldId) {
        // whole view model
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // viewModel.startDate
        else if (fieldId == 61) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // viewModel.endDate
        else if (fieldId == 13) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // viewModel.hasEnoughTimeInformation
        else if (fieldId == 21) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking the flags and zeroing them in one locked step means a change that arrives during
        // this pass sets new bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelHasEnoughTimeInformationSelectWhenPrimarySelectWhenPrimaryDisabled = 0;
        android.view.View.OnClickListener handlerOnStartDateButtonSelected = null;
        android.view.View.OnClickListener handlerOnEndDateButtonSelected = null;
        android.view.View.OnClickListener handlerOnSaveButtonSelected = null;
        java.lang.String dateTimeFormatterFormatDateJustYearViewModelEndDate = null;
        // The inputs are read into locals once so the whole pass works from one consistent set of
        // values.
        com.alvalix.fawkes.viewmodels.SelectWhenSometimeBetweenViewModel viewModel = mViewModel;
        int viewModelEndDateGoneViewModelEndDateVisible = 0;
        java.util.Calendar viewModelEndDate = null;
        boolean viewModelHasEnoughTimeInformation = false;
        int viewModelStartDateVisibleGoneViewModelStartDateGone = 0;
        int viewModelStartDateGoneViewModelStartDateVisible = 0;
        java.lang.String dateTimeFormatterFormatDateShortViewModelEndDate = null;
        com.alvalix.fawkes.utils.DateTimeFormatter dateTimeFormatter = mDateTimeFormatter;
        int viewModelEndDateVisibleGoneViewModelEndDateGone = 0;
        com.alvalix.fawkes.fragments.SelectWhenSometimeBetweenFragment.Handler handler = mHandler;
        java.lang.String dateTimeFormatterFormatDateShortViewModelStartDate = null;
        java.lang.String dateTimeFormatterFormatDateJustYearViewModelStartDate = null;
        java.util.Calendar viewModelStartDate = null;

        // 0x7d covers every bit except the handler bit 0x2, so a handler-only change skips all
        // view-model reads.
        if ((dirtyFlags & 0x7dL) != 0) {
            // 0x61 is the view model, hasEnoughTimeInformation and full refresh; for example a
            // startDate-only change (0x8) leaves the save colour untouched.
            if ((dirtyFlags & 0x61L) != 0) {
                // With no view model the flag stays false and the save button gets the disabled
                // colour.
                if (viewModel != null) {
                    // read viewModel.hasEnoughTimeInformation
                    viewModelHasEnoughTimeInformation = viewModel.getHasEnoughTimeInformation();
                }
                if(viewModelHasEnoughTimeInformation) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }

                // read viewModel.hasEnoughTimeInformation ? R.color.select_when_primary : R.color.select_when_primary_disabled
                viewModelHasEnoughTimeInformationSelectWhenPrimarySelectWhenPrimaryDisabled = viewModelHasEnoughTimeInformation ? android.databinding.DynamicUtil.getColorFromResource(getRoot(), R.color.select_when_primary) : android.databinding.DynamicUtil.getColorFromResource(getRoot(), R.color.select_when_primary_disabled);
            }
            // 0x4d includes the formatter bit because the start labels depend on the date and the
            // formatter, so a formatter change alone still reads startDate.
            if ((dirtyFlags & 0x4dL) != 0) {
                if (viewModel != null) {
                    // read viewModel.startDate
                    viewModelStartDate = viewModel.getStartDate();
                }
                // 0x49 leaves out 0x4, since visibility depends only on whether startDate is null:
                // a formatter-only change (0x4) passes the outer mask but skips this block.
                if ((dirtyFlags & 0x49L) != 0) {
                    if (viewModelStartDate == null) {
                        dirtyFlags |= 0x4000L;
                    }
                    else {
                        dirtyFlags |= 0x2000L;
                    }
                    if (viewModelStartDate != null) {
                        dirtyFlags |= 0x100L;
                    }
                    else {
                        dirtyFlags |= 0x80L;
                    }

                    // read viewModel.startDate == null ? View.GONE : View.VISIBLE
                    viewModelStartDateVisibleGoneViewModelStartDateGone = ((viewModelStartDate) == (null)) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
                    // read viewModel.startDate == null ? View.VISIBLE : View.GONE
                    viewModelStartDateGoneViewModelStartDateVisible = ((viewModelStartDate) == (null)) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
                }
            }
            // Mirrors the start-date logic with the endDate bit 0x10: 0x55 for the labels, 0x51
            // for the visibilities.
            if ((dirtyFlags & 0x55L) != 0) {
                if (viewModel != null) {
                    // read viewModel.endDate
                    viewModelEndDate = viewModel.getEndDate();
                }
                if ((dirtyFlags & 0x51L) != 0) {
                    if (viewModelEndDate != null) {
                        dirtyFlags |= 0x400L;
                    }
                    else {
                        dirtyFlags |= 0x200L;
                    }
                    if (viewModelEndDate == null) {
                        dirtyFlags |= 0x10000L;
                    }
                    else {
                        dirtyFlags |= 0x8000L;
                    }

                    // read viewModel.endDate != null ? View.GONE : View.VISIBLE
                    viewModelEndDateGoneViewModelEndDateVisible = ((viewModelEndDate) != (null)) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
                    // read viewModel.endDate != null ? View.VISIBLE : View.GONE
                    viewModelEndDateVisibleGoneViewModelEndDateGone = ((viewModelEndDate) != (null)) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
                }
            }
        }
        // With no formatter the end labels stay null; otherwise endDate is passed to the formatter
        // as read, null included.
        if ((dirtyFlags & 0x55L) != 0 && dateTimeFormatter != null) {
                // read dateTimeFormatter.formatDateJustYear(viewModel.endDate)
                dateTimeFormatterFormatDateJustYearViewModelEndDate = dateTimeFormatter.formatDateJustYear(viewModelEndDate);
                // read dateTimeFormatter.formatDateShort(viewModel.endDate)
                dateTimeFormatterFormatDateShortViewModelEndDate = dateTimeFormatter.formatDateShort(viewModelEndDate);
        }
        // Listeners are built only when a handler exists; with a null handler the locals stay null
        // and the block below removes the click listeners.
        if ((dirtyFlags & 0x42L) != 0 && handler != null) {
                // read handler::onStartDateButtonSelected
                if (mStartDateListener == null) {
                    mStartDateListener = new OnClickListenerImpl1();
                }
                // setValue returns the holder itself once it has a non-null handler.
                handlerOnStartDateButtonSelected = mStartDateListener.setValue(handler);
                // read handler::onEndDateButtonSelected
                if (mEndDateListener == null) {
                    mEndDateListener = new OnClickListenerImpl();
                }
                handlerOnEndDateButtonSelected = mEndDateListener.setValue(handler);
                // read handler::onSaveButtonSelected
                if (mSaveListener == null) {
                    mSaveListener = new OnClickListenerImpl2();
                }
                handlerOnSaveButtonSelected = mSaveListener.setValue(handler);
        }
        // Same rule as the end labels: no formatter leaves both start labels null.
        if ((dirtyFlags & 0x4dL) != 0 && dateTimeFormatter != null) {
                // read dateTimeFormatter.formatDateShort(viewModel.startDate)
                dateTimeFormatterFormatDateShortViewModelStartDate = dateTimeFormatter.formatDateShort(viewModelStartDate);
                // read dateTimeFormatter.formatDateJustYear(viewModel.startDate)
                dateTimeFormatterFormatDateJustYearViewModelStartDate = dateTimeFormatter.formatDateJustYear(viewModelStartDate);
        }
        // Applies the three listeners together, so all buttons always share one handler.
        if ((dirtyFlags & 0x42L) != 0) {
            this.endDateButton.setOnClickListener(handlerOnEndDateButtonSelected);
            this.saveButton.setOnClickListener(handlerOnSaveButtonSelected);
            this.startDateButton.setOnClickListener(handlerOnStartDateButtonSelected);
        }
        if ((dirtyFlags & 0x55L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.endDateYearLbl, dateTimeFormatterFormatDateJustYearViewModelEndDate);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.endDateShortLbl, dateTimeFormatterFormatDateShortViewModelEndDate);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            // The colour int chosen above is wrapped as a drawable and set as the save button's
            // background.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.saveButton, android.databinding.adapters.Converters.convertColorToDrawable(viewModelHasEnoughTimeInformationSelectWhenPrimarySelectWhenPrimaryDisabled));
        }
        if ((dirtyFlags & 0x49L) != 0) {
            // startDateEmptyLayout is shown only while startDate is null and startDateSetLayout
            // only while it is set; the two values are always opposite, so exactly one is visible.
            this.startDateEmptyLayout.setVisibility(viewModelStartDateGoneViewModelStartDateVisible);
            this.startDateSetLayout.setVisibility(viewModelStartDateVisibleGoneViewModelStartDateGone);
        }
        if ((dirtyFlags & 0x4dL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.startDateShortLbl, dateTimeFormatterFormatDateShortViewModelStartDate);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.startDateYearLbl, dateTimeFormatterFormatDateJustYearViewModelStartDate);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            // Same rule for the end side: exactly one of endDateEmptyLayout and endDateSetLayout
            // is visible, depending on whether endDate is null.
            this.endDateEmptyLayout.setVisibility(viewModelEndDateGoneViewModelEndDateVisible);
            this.endDateSetLayout.setVisibility(viewModelEndDateVisibleGoneViewModelEndDateGone);
        }
    }
    /**
     * Uses the default binding component when the caller supplies none.
     */
    public static FragmentSelectWhenSometimeBetweenBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSelectWhenSometimeBetweenBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent component) {
        // DataBindingUtil inflates the layout and returns the binding object created for it.
        return android.databinding.DataBindingUtil.<FragmentSelectWhenSometimeBetweenBinding>inflate(inflater, com.alvalix.fawkes.R.layout.fragment_select_when_sometime_between, root, attachToRoot, component);
    }
    public static FragmentSelectWhenSometimeBetweenBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSelectWhenSometimeBetweenBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent component) {
        // Inflates without a parent, then validates and binds the detached root through bind.
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.fragment_select_when_sometime_between, null, false), component);
    }
    public static FragmentSelectWhenSometimeBetweenBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSelectWhenSometimeBetweenBinding bind(android.view.View view, android.databinding.DataBindingComponent component) {
        // The root tag set at inflation names the layout; a view from any other layout is rejected
        // with a RuntimeException showing the tag it actually has.
        if (!"layout/fragment_select_when_sometime_between_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSelectWhenSometimeBetweenBinding(component, view);
    }
}
