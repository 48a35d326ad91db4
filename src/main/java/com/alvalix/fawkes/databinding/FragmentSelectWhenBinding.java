/*
 * Binds the "select when" screen, which has a toolbar, four clickable option rows and four view
 * pagers, to a SelectWhenFragment.Handler supplied through setHandler or setVariable. Setting the
 * handler marks dirty bit 0x2 and requests a rebind. executeBindings then wraps the handler in
 * four reusable listener objects, each forwarding clicks to one handler method, and attaches them
 * to the before, between, after and specific-time rows. All access to mDirtyFlags is synchronized
 * on the binding, so setters on any thread and the rebind pass see a consistent set of bits. A
 * null handler produces null listeners, which removes click handling from the rows.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.alvalix.fawkes.BR;
import com.alvalix.fawkes.R;
import com.alvalix.fawkes.fragments.SelectWhenFragment;
import com.alvalix.fawkes.viewmodels.SelectWhenViewModel;

public class FragmentSelectWhenBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.generic_toolbar, 5);
        sViewsWithIds.put(R.id.today_block_view_pager, 6);
        sViewsWithIds.put(R.id.week_block_view_pager, 7);
        sViewsWithIds.put(R.id.weekend_block_view_pager, 8);
        sViewsWithIds.put(R.id.month_block_view_pager, 9);
    }
    // views
    @NonNull
    public final android.support.v7.widget.Toolbar genericToolbar;
    @NonNull
    public final android.widget.LinearLayout layoutAfter;
    @NonNull
    public final android.widget.LinearLayout layoutBefore;
    @NonNull
    public final android.widget.LinearLayout layoutBetween;
    @NonNull
    public final android.support.v4.view.ViewPager monthBlockViewPager;
    @NonNull
    public final android.support.v4.view.ViewPager todayBlockViewPager;
    @NonNull
    public final android.support.v4.view.ViewPager weekBlockViewPager;
    @NonNull
    public final android.support.v4.view.ViewPager weekendBlockViewPager;
    // variables
    @Nullable
    private SelectWhenFragment.Handler mHandler;

    /**
     * All bits set means "pending" until the constructor's invalidateAll replaces it with the
     * full-invalidation bit 0x4L.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final android.support.design.widget.CoordinatorLayout coordinatorLayout;
    @NonNull
    private final android.widget.LinearLayout specificTimeLayout;
    // OnClickListener
    @Nullable
    private OnClickListenerImpl beforeSomeDayListener;
    // OnClickListener
    @Nullable
    private OnClickListenerImpl1 specificTimeListener;
    // OnClickListener
    @Nullable
    private OnClickListenerImpl2 afterSomeDayListener;
    // OnClickListener
    @Nullable
    private OnClickListenerImpl3 betweenSomeDaysListener;

    public FragmentSelectWhenBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observable-field slot, and onFieldChange treats that slot (local id
        // 0) as the view model.
        super(bindingComponent, root, 1);
        // 10 slots hold the root, the four option rows and the five id-mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.genericToolbar = (android.support.v7.widget.Toolbar) bindings[5];
        this.layoutAfter = (android.widget.LinearLayout) bindings[3];
        this.layoutAfter.setTag(null);
        this.layoutBefore = (android.widget.LinearLayout) bindings[1];
        this.layoutBefore.setTag(null);
        this.layoutBetween = (android.widget.LinearLayout) bindings[2];
        this.layoutBetween.setTag(null);
        this.coordinatorLayout = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        this.specificTimeLayout = (android.widget.LinearLayout) bindings[4];
        this.specificTimeLayout.setTag(null);
        this.monthBlockViewPager = (android.support.v4.view.ViewPager) bindings[9];
        this.todayBlockViewPager = (android.support.v4.view.ViewPager) bindings[6];
        this.weekBlockViewPager = (android.support.v4.view.ViewPager) bindings[7];
        this.weekendBlockViewPager = (android.support.v4.view.ViewPager) bindings[8];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4L is the catch-all bit, and it falls inside the 0x6L mask that
                // executeBindings tests, so a full invalidation always re-attaches the click
                // listeners.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            // Id 18 is the same property id that setHandler reports through notifyPropertyChanged.
            // The method returns true for the ids listed here and false for anything else, so
            // callers can tell whether this layout owns the variable.
            case 79 :
                break;
            case 18 :
                setHandler((SelectWhenFragment.Handler) variable);
                break;
            default :
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable SelectWhenViewModel ViewModel) {
    }
    @Nullable
    public SelectWhenViewModel getViewModel() {
        return null;
    }
    /**
     * Sets the bit under the lock before requestRebind so the scheduled executeBindings already
     * sees 0x2L. notifyPropertyChanged lets observers of this binding learn that the handler
     * changed.
     */
    public void setHandler(@Nullable SelectWhenFragment.Handler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    @Nullable
    public SelectWhenFragment.Handler getHandler() {
        return mHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((SelectWhenViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-object change (BR._all) marks bit 0x1L and is reported as handled. That bit
     * lies outside the 0x6L mask, so for example 0x1L & 0x6L = 0 and the listeners stay as they
     * are.
     */
    private boolean onChangeViewModel(SelectWhenViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking a snapshot and clearing the flags under the lock means that a setter running
        // during this pass re-marks its bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener beforeSomeDayClick = null;
        android.view.View.OnClickListener specificTimeClick = null;
        android.view.View.OnClickListener afterSomeDayClick = null;
        android.view.View.OnClickListener betweenSomeDaysClick = null;

        // Reads the field once, so the listeners and the views below all use the same handler even
        // if setHandler runs concurrently.
        com.alvalix.fawkes.fragments.SelectWhenFragment.Handler handler = mHandler;

        // 0x6L is the handler bit (0x2) plus the full-invalidation bit (0x4). After construction
        // the flags are 0x4, 0x4 & 0x6 = 4, so the rows get their listeners or get null if no
        // handler is set yet.
        if ((dirtyFlags & 0x6L) != 0) {
                if (handler != null) {
                    // listener instances are created once and rebound to the current handler
                    beforeSomeDayListener = ((beforeSomeDayListener == null) ? (new OnClickListenerImpl()) : (beforeSomeDayListener));
                    beforeSomeDayClick = beforeSomeDayListener.setValue(handler);
                    specificTimeListener = ((specificTimeListener == null) ? (new OnClickListenerImpl1()) : (specificTimeListener));
                    specificTimeClick = specificTimeListener.setValue(handler);
                    afterSomeDayListener = ((afterSomeDayListener == null) ? (new OnClickListenerImpl2()) : (afterSomeDayListener));
                    afterSomeDayClick = afterSomeDayListener.setValue(handler);
                    betweenSomeDaysListener = ((betweenSomeDaysListener == null) ? (new OnClickListenerImpl3()) : (betweenSomeDaysListener));
                    betweenSomeDaysClick = betweenSomeDaysListener.setValue(handler);
                }
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {
            this.layoutAfter.setOnClickListener(afterSomeDayClick);
            this.layoutBefore.setOnClickListener(beforeSomeDayClick);
            this.layoutBetween.setOnClickListener(betweenSomeDaysClick);
            this.specificTimeLayout.setOnClickListener(specificTimeClick);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private SelectWhenFragment.Handler value;
        /**
         * Returns null for a null handler, so the view receives no listener rather than a wrapper
         * around nothing. Otherwise it returns itself so one line can both rebind and fetch the
         * listener.
         */
        public OnClickListenerImpl setValue(SelectWhenFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked row on to the handler's before-some-day callback.
            this.value.onBeforeSomeDay(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private SelectWhenFragment.Handler value;
        public OnClickListenerImpl1 setValue(SelectWhenFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked row on to the handler's specific-time callback.
            this.value.onSpecificTime(arg0); 
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private SelectWhenFragment.Handler value;
        public OnClickListenerImpl2 setValue(SelectWhenFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked row on to the handler's after-some-day callback.
            this.value.onAfterSomeDay(arg0); 
        }
    }
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private SelectWhenFragment.Handler value;
        public OnClickListenerImpl3 setValue(SelectWhenFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked row on to the handler's between-some-days callback.
            this.value.onBetweenSomeDays(arg0); 
        }
    }

	@NonNull
    public static FragmentSelectWhenBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSelectWhenBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The library inflates into the given parent, so container layout params apply, and
        // constructs this binding for the root.
        return (FragmentSelectWhenBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.alvalix.fawkes.R.layout.fragment_select_when, root, attachToRoot, bindingComponent);
    }
	@NonNull
    public static FragmentSelectWhenBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSelectWhenBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so container layout params are dropped, then runs the same tag
        // check as bind.
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.fragment_select_when, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentSelectWhenBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentSelectWhenBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects views from any other layout before the constructor's casts run, for example a
        // root whose tag belongs to the photo-source layout.
        if (!"layout/fragment_select_when_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSelectWhenBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): handler
        flag 2 (0x4L): null
    flag mapping end*/
}
