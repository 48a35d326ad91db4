/*
 * Binds a fragment layout's views to a view model, a click handler and a date formatter. Each
 * setter stores its variable, sets a dirty bit and requests a rebind; executeBindings later reads
 * those bits to decide which views to refresh. Only the view model is observed, so its
 * property-change callbacks arrive through onFieldChange and set finer bits for the start date or
 * the time-information flag. In a pass, the start date decides which of two views is shown and the
 * date text, the flag picks the save button's background color, and the handler is wrapped in
 * reusable click listeners.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.view.View;

import com.alvalix.fawkes.R;

public class FragmentSelectWhenSometimeAfterBinding extends android.databinding.ViewDataBinding  {

    /**
     * No included layouts, so mapBindings receives null here.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps the toolbar's id to slot 5 of the bindings array, so mapBindings can place it even
        // though it has no binding expression.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.generic_toolbar, 5);
    }
    // views
    private final android.support.design.widget.CoordinatorLayout mRootLayout;
    private final android.widget.RelativeLayout mboundView1;
    private final android.widget.LinearLayout mboundView2;
    private final android.widget.TextView mboundView3;
    private final android.widget.Button mboundView4;
    public final android.support.v7.widget.Toolbar genericToolbar;
    // variables
    private com.alvalix.fawkes.viewmodels.SelectWhenSometimeAfterViewModel mViewModel;
    private com.alvalix.fawkes.fragments.SelectWhenSometimeAfterFragment.Handler mHandler;
    private com.alvalix.fawkes.utils.DateTimeFormatter mDateTimeFormatter;
    private OnClickListenerImpl mStartDateClickListener;
    private OnClickListenerImpl1 mSaveClickListener;
    // dirty flags, all set until the first binding pass
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentSelectWhenSometimeAfterBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observable slot, which is slot 0 that setViewModel registers.
        super(bindingComponent, root, 1);
        // Collects the 6 views into slots 0 to 5. Slots 0 to 4 hold the root and the
        // expression-bound views; slot 5 holds the toolbar from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.genericToolbar = (android.support.v7.widget.Toolbar) bindings[5];
        this.mRootLayout = (android.support.design.widget.CoordinatorLayout) bindings[0];
        // Each bound view's layout tag is cleared once mapBindings has located it.
        this.mRootLayout.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.Button) bindings[4];
        this.mboundView4.setTag(null);
        // Attaches this binding to the root view.
        setRootTag(root);
        // Sets flag 0x20 so the first pass refreshes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is part of every mask that executeBindings tests (0x3d, 0x31, 0x2d, 0x29,
                // 0x22), so one pass after this rewrites all bound values.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any variable or observed property change has not yet been applied by
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 79: viewModel, 18: handler, 12: dateTimeFormatter
        if (79 == variableId) {
            setViewModel((com.alvalix.fawkes.viewmodels.SelectWhenSometimeAfterViewModel) variable);
        }
        else if (18 == variableId) {
            setHandler((com.alvalix.fawkes.fragments.SelectWhenSometimeAfterFragment.Handler) variable);
        }
        else if (12 == variableId) {
            setDateTimeFormatter((com.alvalix.fawkes.utils.DateTimeFormatter) variable);
        }
        else {
            // An id this layout does not use is ignored, and false tells the caller that nothing
            // was stored.
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(com.alvalix.fawkes.viewmodels.SelectWhenSometimeAfterViewModel ViewModel) {
        // Registers the view model in slot 0 so its change notifications reach onFieldChange. It
        // also drops the listener on any previous view model.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 lies in masks 0x31, 0x2d and 0x29, so a new view model refreshes visibility,
            // date text and button color, but not click listeners.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }
    public com.alvalix.fawkes.viewmodels.SelectWhenSometimeAfterViewModel getViewModel() {
        return mViewModel;
    }
    public void setHandler(com.alvalix.fawkes.fragments.SelectWhenSometimeAfterFragment.Handler Handler) {
        // Handler and formatter are not observed. Changes made inside them after they are set do
        // not trigger a rebind; only calling the setter again does.
        this.mHandler = Handler;
        synchronized(this) {
            // Bit 0x2 only matches mask 0x22, so a new handler rewires the three click listeners
            // and nothing else.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    public com.alvalix.fawkes.fragments.SelectWhenSometimeAfterFragment.Handler getHandler() {
        return mHandler;
    }
    public void setDateTimeFormatter(com.alvalix.fawkes.utils.DateTimeFormatter DateTimeFormatter) {
        this.mDateTimeFormatter = DateTimeFormatter;
        synchronized(this) {
            // Bit 0x4 only matches mask 0x2d, so a new formatter re-reads the start date and
            // resets the date text.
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
        // Slot 0 is the only registered slot. Any other slot returns false and no rebind follows.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.alvalix.fawkes.viewmodels.SelectWhenSometimeAfterViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.alvalix.fawkes.viewmodels.SelectWhenSometimeAfterViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // whole view model changed
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // startDate
            case 61: {
                synchronized(this) {
                        // Bit 0x8 lies in masks 0x2d and 0x29, so a start date change updates the
                        // date text and the visibility of the two views.
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
            // hasEnoughTimeInformation
            case 21: {
                synchronized(this) {
                        // Bit 0x10 lies only in mask 0x31, so this change only repaints the save
                        // button background.
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        // Other properties of the view model return false and schedule no rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock. A setter that runs during this pass
            // sets fresh bits and requests a new pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean androidDatabindingUtilGetBooleanViewModelHasEnoughTimeInformation = false;
        java.util.Calendar viewModelStartDate = null;
        java.lang.String dateTimeFormatterFormatDateShortViewModelStartDate = null;
        boolean testObject = false;
        int viewModelStartDateNull8View0 = 0;
        int colorSelectWhenPrimaryAndroidDatabindingUtilGetColorFromResourceGetRootColorPrimaryLight = 0;
        com.alvalix.fawkes.viewmodels.SelectWhenSometimeAfterViewModel viewModel = mViewModel;
        com.alvalix.fawkes.fragments.SelectWhenSometimeAfterFragment.Handler handler = mHandler;
        com.alvalix.fawkes.utils.DateTimeFormatter dateTimeFormatter = mDateTimeFormatter;
        OnClickListenerImpl handlerOnStartDateButtonSelectedAndroidViewViewAndroidDatabindingAdapter = null;
        OnClickListenerImpl1 handlerOnSaveButtonSelectedAndroidViewViewAndroidDatabindingAdapter = null;
        int viewModelStartDateNull8View8 = 0;

        // Mask 0x3d joins every bit that needs a view model read. A pass caused only by the
        // handler (0x2) skips this block.
        if ((dirtyFlags & 0x3dL) != 0) {


            if (((dirtyFlags & 0x31L) != 0)) {
                    // With no view model the flag stays false, so the button gets primary_light.
                    if (viewModel != null) {
                        // read viewModel.hasEnoughTimeInformation
                        androidDatabindingUtilGetBooleanViewModelHasEnoughTimeInformation = viewModel.getHasEnoughTimeInformation();
                    }
                if((dirtyFlags & 0x31L) != 0) {
                    if(androidDatabindingUtilGetBooleanViewModelHasEnoughTimeInformation) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                // Example: the view model reports hasEnoughTimeInformation as true, so
                // select_when_primary is resolved against the root view's context.
                if(androidDatabindingUtilGetBooleanViewModelHasEnoughTimeInformation) {
                        colorSelectWhenPrimaryAndroidDatabindingUtilGetColorFromResourceGetRootColorPrimaryLight = DynamicUtil.getColorFromResource(getRoot(), R.color.select_when_primary);
                }
                else {
                        colorSelectWhenPrimaryAndroidDatabindingUtilGetColorFromResourceGetRootColorPrimaryLight = DynamicUtil.getColorFromResource(getRoot(), R.color.primary_light);
                }
            }

                // With no view model, viewModelStartDate stays null and takes the null branch
                // below.
                if ((dirtyFlags & 0x2dL) != 0) {
                    if (viewModel != null) {
                        // read viewModel.startDate
                        viewModelStartDate = viewModel.getStartDate();
                    }


                    if (((dirtyFlags & 0x29L) != 0)) {


                            // read viewModel.startDate == null
                            testObject = (viewModelStartDate) == (null);
                        if((dirtyFlags & 0x29L) != 0) {
                            if(testObject) {
                                    dirtyFlags |= 0x200L;
                            }
                            else {
                                    dirtyFlags |= 0x100L;
                            }
                        }
                        if((dirtyFlags & 0x29L) != 0) {
                            if(!testObject) {
                                    dirtyFlags |= 0x80L;
                            }
                            else {
                                    dirtyFlags |= 0x40L;
                            }
                        }


                        // read viewModel.startDate == null ? 0 : 8
                        viewModelStartDateNull8View0 = ((testObject) ? (0) : (8));
                        // read viewModel.startDate == null ? View.GONE : View.VISIBLE
                        viewModelStartDateNull8View8 = ((testObject) ? (View.GONE) : (View.VISIBLE));
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x22L) != 0) {

                // With no handler both listener locals stay null, and the views below get their
                // click listeners cleared.
                if (handler != null) {
                    // read handler::onStartDateButtonSelected
                    handlerOnStartDateButtonSelectedAndroidViewViewAndroidDatabindingAdapter = (((mStartDateClickListener == null) ? (mStartDateClickListener = new OnClickListenerImpl()) : mStartDateClickListener).setValue(handler));
                    // read handler::onSaveButtonSelected
                    handlerOnSaveButtonSelectedAndroidViewViewAndroidDatabindingAdapter = (((mSaveClickListener == null) ? (mSaveClickListener = new OnClickListenerImpl1()) : mSaveClickListener).setValue(handler));
                }
        }

            if ((dirtyFlags & 0x2dL) != 0) {

                    // With no formatter the text stays null, and mboundView3 is set to null text.
                    if (dateTimeFormatter != null) {
                        // read dateTimeFormatter.formatDateShort(viewModel.startDate)
                        dateTimeFormatterFormatDateShortViewModelStartDate = dateTimeFormatter.formatDateShort(viewModelStartDate);
                    }
            }
        // batch finished
        if ((dirtyFlags & 0x29L) != 0) {
            // Both views are set together under the same mask, so they never show the same state
            // at once.
            this.mboundView1.setVisibility(viewModelStartDateNull8View0);
            this.mboundView3.setVisibility(viewModelStartDateNull8View8);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            this.mboundView2.setOnClickListener(handlerOnStartDateButtonSelectedAndroidViewViewAndroidDatabindingAdapter);
            // The start date text responds to a tap the same way as mboundView2.
            this.mboundView3.setOnClickListener(handlerOnStartDateButtonSelectedAndroidViewViewAndroidDatabindingAdapter);
            this.mboundView4.setOnClickListener(handlerOnSaveButtonSelectedAndroidViewViewAndroidDatabindingAdapter);
        }
        if ((dirtyFlags & 0x2dL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, dateTimeFormatterFormatDateShortViewModelStartDate);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            // The resolved color int is wrapped in a drawable because setBackground takes a
            // Drawable.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView4, android.databinding.adapters.Converters.convertColorToDrawable(colorSelectWhenPrimaryAndroidDatabindingUtilGetColorFromResourceGetRootColorPrimaryLight));
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        /**
         * Holds the handler set by the latest binding pass. It is reused across passes.
         */
        private com.alvalix.fawkes.fragments.SelectWhenSometimeAfterFragment.Handler value;
        public OnClickListenerImpl1 setValue(com.alvalix.fawkes.fragments.SelectWhenSometimeAfterFragment.Handler value) {
            this.value = value;
            // Returning null for a null handler means the view gets no listener instead of one
            // whose clicks would hit a null handler.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view to the handler's save callback.
            this.value.onSaveButtonSelected(arg0); 
        }
    }
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.alvalix.fawkes.fragments.SelectWhenSometimeAfterFragment.Handler value;
        public OnClickListenerImpl setValue(com.alvalix.fawkes.fragments.SelectWhenSometimeAfterFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view to the handler's start date callback.
            this.value.onStartDateButtonSelected(arg0); 
        }
    }
    public static FragmentSelectWhenSometimeAfterBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component. The other overload does the work.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSelectWhenSometimeAfterBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout under the given parent and creates the binding for
        // it.
        return (FragmentSelectWhenSometimeAfterBinding)android.databinding.DataBindingUtil.<FragmentSelectWhenSometimeAfterBinding>inflate(inflater, R.layout.fragment_select_when_sometime_after, root, attachToRoot, bindingComponent);
    }
    public static FragmentSelectWhenSometimeAfterBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSelectWhenSometimeAfterBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and not attached. bind then checks the tag and builds the
        // binding.
        return bind(inflater.inflate(R.layout.fragment_select_when_sometime_after, null, false), bindingComponent);
    }
    public static FragmentSelectWhenSometimeAfterBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSelectWhenSometimeAfterBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. A view inflated from another layout, or one whose
        // tag was already cleared by an earlier binding, fails here.
        if (!"layout/fragment_select_when_sometime_after_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSelectWhenSometimeAfterBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): handler
        flag 2 (0x4L): dateTimeFormatter
        flag 3 (0x8L): viewModel.startDate
        flag 4 (0x10L): viewModel.hasEnoughTimeInformation
        flag 5 (0x20L): null
        flag 6 (0x40L): viewModel.startDate != null ? 0 : 8
        flag 7 (0x80L): viewModel.startDate != null ? 0 : 8
        flag 8 (0x100L): viewModel.startDate == null ? 0 : 8
        flag 9 (0x200L): viewModel.startDate == null ? 0 : 8
        flag 10 (0x400L): viewModel.hasEnoughTimeInformation ? @color/select_when_primary : @color/primary_light
        flag 11 (0x800L): viewModel.hasEnoughTimeInformation ? @color/select_when_primary : @color/primary_light
    flag mapping end*/
}
