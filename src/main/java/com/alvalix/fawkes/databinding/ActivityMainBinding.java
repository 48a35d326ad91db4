/*
 * Binds the activity_main layout: it maps twelve views, exposes most as public fields, and holds a
 * MainViewModel plus a MainActivity.UIHandler. The view model's connected property sets the
 * visibility of mboundView1, which becomes GONE when connected and VISIBLE otherwise. The handler
 * routes clicks on mboundView2 to onAboutConnect. Setters and observable callbacks set bits in
 * mDirtyFlags and request a rebind. executeBindings then snapshots and clears the bits under the
 * instance lock and updates only the views whose masks match.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fawkes.BR;
import com.alvalix.fawkes.R;
import com.alvalix.fawkes.activities.MainActivity;
import com.alvalix.fawkes.viewmodels.toplevel.MainViewModel;

public class ActivityMainBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps resource ids to slots 3 through 11 of the bindings array. Slots 0 to 2 are filled from
     * the layout's binding tags for the root, the text view and the linear layout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.splash_background, 3);
        sViewsWithIds.put(R.id.splash_login_logo, 4);
        sViewsWithIds.put(R.id.drawer_layout, 5);
        sViewsWithIds.put(R.id.generic_toolbar, 6);
        sViewsWithIds.put(R.id.main_tabs, 7);
        sViewsWithIds.put(R.id.main_viewpager, 8);
        sViewsWithIds.put(R.id.fab, 9);
        sViewsWithIds.put(R.id.navigation_view_main_activity, 10);
        sViewsWithIds.put(R.id.navigation_view_about_connect_btn, 11);
    }

    public final DrawerLayout drawerLayout;
    public final ImageView fab;
    public final Toolbar genericToolbar;
    public final TabLayout mainTabs;
    public final ViewPager mainViewpager;
    private final RelativeLayout mboundView0;
    private final TextView mboundView1;
    private final LinearLayout mboundView2;
    public final TextView navigationViewAboutConnectBtn;
    public final NavigationView navigationViewMainActivity;
    public final ImageView splashBackground;
    public final ImageView splashLoginLogo;

    /**
     * One listener object is created on first need and reused on each rebind. Only the handler it
     * points at changes.
     */
    private OnClickListenerImpl mAndroidViewViewOnCl;

    public ActivityMainBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // 12 is the array size, covering indices 0 through 11 used below. A larger index in
        // sViewsWithIds would not fit.
        Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.drawerLayout = (DrawerLayout) bindings[5];
        this.fab = (ImageView) bindings[9];
        this.genericToolbar = (Toolbar) bindings[6];
        this.mainTabs = (TabLayout) bindings[7];
        this.mainViewpager = (ViewPager) bindings[8];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clearing the marker tags on the bound views leaves setRootTag as the only tag this
        // binding sets on its views.
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.navigationViewAboutConnectBtn = (TextView) bindings[11];
        this.navigationViewMainActivity = (NavigationView) bindings[10];
        this.splashBackground = (ImageView) bindings[3];
        this.splashLoginLogo = (ImageView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Bit 0x8 is included in both masks that executeBindings tests (0xd and 0xa). A
                // full invalidation therefore refreshes both the visibility and the click
                // listener.
                mDirtyFlags = 0x8L;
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
                case BR.handler :
                    setHandler((MainActivity.UIHandler) variable);
                    break;
                case BR.viewModel :
                    setViewModel((MainViewModel) variable);
                    break;
                default:
                    variableSet = false;
                    break;
            }
            return variableSet;
    }

    public void setViewModel(MainViewModel ViewModel) {
        // Registers the new view model in observable slot 0 so its property changes reach
        // onFieldChange. The previous registration in that slot is released first, and passing
        // null leaves the slot unobserved.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 means the view model object itself changed. It falls inside mask 0xd, so
            // connected is reread.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        // Only schedules executeBindings; the views change when the rebind runs, not here.
        super.requestRebind();
    }
    public MainViewModel getViewModel() {
        return mViewModel;
    }

    public void setHandler(MainActivity.UIHandler Handler) {
        // The handler is not observed. Only this assignment, through bit 0x2, causes the listener
        // to be rebound.
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }
    public MainActivity.UIHandler getHandler() {
        return mHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((MainViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * A whole-object change sets 0x1 and a connected change sets 0x4, and both lead to the
     * visibility being recomputed. Any other property returns false, so nothing rebinds.
     */
    private boolean onChangeViewModel(MainViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case BR.connected: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    private MainViewModel mViewModel;
    private MainActivity.UIHandler mHandler;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are copied once so that the whole pass uses a single, consistent view model
        // and handler.
        com.alvalix.fawkes.viewmodels.toplevel.MainViewModel viewModel = mViewModel;
        int viewModelConnectedMboundView1VisibleGone = 0;
        android.view.View.OnClickListener androidViewViewOnCli = null;
        com.alvalix.fawkes.activities.MainActivity.UIHandler handler = mHandler;
        boolean viewModelConnected = false;

        // Mask 0xd is 0x1 | 0x4 | 0x8: a new view model, a connected change, or a full
        // invalidation.
        if ((dirtyFlags & 0xdL) != 0) {


                // With no view model, connected stays false, so mboundView1 ends up VISIBLE.
                if (viewModel != null) {
                    // read viewModel.connected
                    viewModelConnected = viewModel.isConnected();
                }
            if((dirtyFlags & 0xdL) != 0) {
                if(viewModelConnected) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read viewModel.connected ? View.GONE : View.VISIBLE
                viewModelConnectedMboundView1VisibleGone = ((viewModelConnected) ? (View.GONE) : (View.VISIBLE));
        }
        // Mask 0xa is 0x2 | 0x8: a new handler or a full invalidation.
        if ((dirtyFlags & 0xaL) != 0) {



                // A null handler leaves the listener variable null, which removes the click
                // listener from mboundView2 further down.
                if (handler != null) {
                    // read handler::onAboutConnect
                    androidViewViewOnCli = (((mAndroidViewViewOnCl == null) ? (mAndroidViewViewOnCl = new OnClickListenerImpl()) : mAndroidViewViewOnCl).setValue(handler));
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {

                // For example, connected true gives View.GONE and hides the view, while false or
                // no view model gives View.VISIBLE.
                this.mboundView1.setVisibility(viewModelConnectedMboundView1VisibleGone);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            this.mboundView2.setOnClickListener(androidViewViewOnCli);
        }
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMainBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_main, null, false), bindingComponent);
    }
    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityMainBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_main, root, attachToRoot, bindingComponent);
    }
    public static ActivityMainBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityMainBinding bind(View view, DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's root marker, naming the tag it found in
        // the exception.
        if (!"layout/activity_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMainBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * setValue returns null when given a null handler, so the caller attaches no listener rather
     * than one that would call a null handler.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.alvalix.fawkes.activities.MainActivity.UIHandler value;
        public OnClickListenerImpl setValue(com.alvalix.fawkes.activities.MainActivity.UIHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view through to the handler. This is reached only while a
            // non-null handler is set, because a null value leaves the listener detached.
            this.value.onAboutConnect(arg0); 
        }
    }
}
