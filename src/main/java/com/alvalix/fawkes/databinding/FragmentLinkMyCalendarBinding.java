/*
 * Binds the calendar-linking screen to a LinkMyCalendarViewModel and a UIInteractionHandler. The
 * model controls two outputs. The Next button is visible or gone depending on whether the model's
 * calendar list is empty, and the model is also passed to the included progress-bar binding. The
 * handler controls the Next button's click listener through one reusable OnClickListenerImpl. Each
 * setter or observed change sets its own bit in mDirtyFlags and requests a rebind. executeBindings
 * clears the bits under the lock, updates only the views whose masks match, and then flushes the
 * include.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalix.fawkes.R;
import com.alvalix.fawkes.api.calendar.models.Calendar;
import com.alvalix.fawkes.fragments.LinkMyCalendarFragment.UIInteractionHandler;
import com.alvalix.fawkes.viewmodels.LinkMyCalendarViewModel;

import java.util.List;

public class FragmentLinkMyCalendarBinding extends ViewDataBinding {
    /**
     * Declares that the root in slot 0 contains the progress_bar_default layout, whose binding is
     * stored in slot 2.
     */
    private static final IncludedLayouts sIncludes;
    /**
     * Resource ids for the toolbar, web view, list container, prompt and recycler view, mapped to
     * slots 3 to 7.
     */
    private static final SparseIntArray sViewsWithIds;
    public final TextView buttonNext;
    public final LinearLayout calendarsList;
    public final Toolbar genericToolbar;
    /**
     * Created the first time a non-null handler is bound and reused on later rebinds.
     */
    private OnClickListenerImpl mHandlerOnNextButtonClickedAndroidViewViewOnClickListener;
    /**
     * Stored without updateRegistration, so only setHandler marks it dirty; changes inside the
     * handler trigger no rebind.
     */
    private UIInteractionHandler mHandler;
    /**
     * Bits: 1 means a new model, 2 a new handler, 4 a change to model field 69, and 8
     * invalidateAll; the initial -1 is replaced with 8 by the constructor.
     */
    private long mDirtyFlags = -1;
    private final CoordinatorLayout mboundView0;
    private LinkMyCalendarViewModel mViewModel;
    private final ProgressBarDefaultBinding mboundView2;
    public final RecyclerView recylerViewCalendar;
    public final TextView textViewCalendarPrompt;
    public final WebView webViewCronofy;

    /**
     * Forwards clicks to the handler's onNextButtonClicked. Because setValue swaps the handler in
     * place, the same listener object survives handler changes.
     */
    public static class OnClickListenerImpl implements OnClickListener {
        private UIInteractionHandler value;

        /**
         * Returns null for a null handler and itself otherwise, so the caller can use the result
         * directly as the listener.
         */
        public OnClickListenerImpl setValue(UIInteractionHandler value) {
            this.value = value;
            if (value == null) {
                return null;
            }
            return this;
        }

        public void onClick(View arg0) {
            this.value.onNextButtonClicked(arg0);
        }
    }

    static {
        // Eight slots: 0 is the root, 1 the Next button, 2 the include, and 3 to 7 the id-bearing
        // views.
        sIncludes = new IncludedLayouts(8);
        sIncludes.setIncludes(0, new String[]{"progress_bar_default"}, new int[]{2}, new int[]{R.layout.progress_bar_default});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.generic_toolbar, 3);
        sViewsWithIds.put(R.id.web_view_cronofy, 4);
        sViewsWithIds.put(R.id.calendars_list, 5);
        sViewsWithIds.put(R.id.text_view_calendar_prompt, 6);
        sViewsWithIds.put(R.id.recyler_view_calendar, 7);
    }

    public FragmentLinkMyCalendarBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        // Slot 1 has no entry in sViewsWithIds; once it is mapped, its tag is cleared on the next
        // line.
        this.buttonNext = (TextView) bindings[1];
        this.buttonNext.setTag(null);
        this.calendarsList = (LinearLayout) bindings[5];
        this.genericToolbar = (Toolbar) bindings[3];
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (ProgressBarDefaultBinding) bindings[2];
        this.recylerViewCalendar = (RecyclerView) bindings[7];
        this.textViewCalendarPrompt = (TextView) bindings[6];
        this.webViewCronofy = (WebView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 8 is the one bit that the masks 13, 10 and 9 all share, so this value alone
            // refreshes visibility, the listener and the include.
            this.mDirtyFlags = 8;
        }
        this.mboundView2.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while this binding or the progress include still has changes to apply.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.mboundView2.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Id 18 sets the handler and 79 sets the model; any other id returns false.
            case 18:
                setHandler((UIInteractionHandler) variable);
                break;
            case 79:
                setViewModel((LinkMyCalendarViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(LinkMyCalendarViewModel ViewModel) {
        // Registers the new model in observed slot 0 and drops the listener on the old one.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    public LinkMyCalendarViewModel getViewModel() {
        return this.mViewModel;
    }

    public void setHandler(UIInteractionHandler Handler) {
        this.mHandler = Handler;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        // Notifies under the same id 18 that setVariable maps to setHandler.
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    public UIInteractionHandler getHandler() {
        return this.mHandler;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Only observed slot 0, the model, exists; any other local id returns false.
            case 0:
                return onChangeViewModel((LinkMyCalendarViewModel) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeViewModel(LinkMyCalendarViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // Field 0 sets bit 1, just as replacing the model does. Field 69 sets bit 4, which
            // only the visibility mask 13 contains, so it recomputes the Next button without
            // re-sending the model to the include.
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            case 69:
                synchronized (this) {
                    this.mDirtyFlags |= 4;
                }
                return true;
            default:
                return false;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        int i = 0;
        synchronized (this) {
            // Read and cleared together under the lock, so changes during this pass are kept for
            // the next one.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        LinkMyCalendarViewModel viewModel = this.mViewModel;
        UIInteractionHandler handler = this.mHandler;
        boolean viewModelUserCalendarsEmpty = false;
        int viewModelUserCalendarsEmptyViewVISIBLEViewGONE = 0;
        List<Calendar> viewModelUserCalendars = null;
        OnClickListenerImpl handlerOnNextButtonClickedAndroidViewViewOnClickListener = null;
        // Mask 13 is 1, 4 and 8 combined. A null model or a null list leaves the empty flag false
        // and i at 0, so the button stays visible.
        if ((13 & dirtyFlags) != 0) {
            if (viewModel != null) {
                viewModelUserCalendars = viewModel.getUserCalendars();
            }
            if (viewModelUserCalendars != null) {
                viewModelUserCalendarsEmpty = viewModelUserCalendars.isEmpty();
            }
            if ((13 & dirtyFlags) != 0) {
                if (viewModelUserCalendarsEmpty) {
                    dirtyFlags |= 32;
                } else {
                    dirtyFlags |= 16;
                }
            }
            // The next button is hidden while the user has no calendars
            if (viewModelUserCalendarsEmpty) {
                // 8 is View.GONE and the default 0 is View.VISIBLE. For example, an empty list
                // makes isEmpty() true, i becomes 8, and the button is removed from the layout.
                i = 8;
            }
            viewModelUserCalendarsEmptyViewVISIBLEViewGONE = i;
        }
        // Mask 10 is bits 2 and 8. For example, after setHandler alone the flags are 2: both 13 &
        // 2 and 9 & 2 are 0, so only the listener is rebound. A null handler skips this block and
        // leaves the local listener null.
        if (!((10 & dirtyFlags) == 0 || handler == null)) {
            if (this.mHandlerOnNextButtonClickedAndroidViewViewOnClickListener == null) {
                handlerOnNextButtonClickedAndroidViewViewOnClickListener = new OnClickListenerImpl();
                this.mHandlerOnNextButtonClickedAndroidViewViewOnClickListener = handlerOnNextButtonClickedAndroidViewViewOnClickListener;
            } else {
                handlerOnNextButtonClickedAndroidViewViewOnClickListener = this.mHandlerOnNextButtonClickedAndroidViewViewOnClickListener;
            }
            // Points the shared listener at the current handler and keeps the returned reference.
            handlerOnNextButtonClickedAndroidViewViewOnClickListener = handlerOnNextButtonClickedAndroidViewViewOnClickListener.setValue(handler);
        }
        if ((10 & dirtyFlags) != 0) {
            // When the handler is null the argument is null here, which removes any click listener
            // installed earlier.
            this.buttonNext.setOnClickListener(handlerOnNextButtonClickedAndroidViewViewOnClickListener);
        }
        if ((13 & dirtyFlags) != 0) {
            this.buttonNext.setVisibility(viewModelUserCalendarsEmptyViewVISIBLEViewGONE);
        }
        // Mask 9 is bits 1 and 8, so only a replaced model or a full invalidation reaches the
        // include; a field-69 change alone does not.
        if ((9 & dirtyFlags) != 0) {
            this.mboundView2.setViewModel(viewModel);
        }
        // Flushes the include's own pending work on every pass, whether or not it was handed a
        // model.
        this.mboundView2.executePendingBindings();
    }

    @NonNull
    public static FragmentLinkMyCalendarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component and forwards to the four-argument inflate.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentLinkMyCalendarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the calendar layout and returns its binding.
        return (FragmentLinkMyCalendarBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_link_my_calendar, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentLinkMyCalendarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentLinkMyCalendarBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then validates the root tag through bind.
        return bind(inflater.inflate(R.layout.fragment_link_my_calendar, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentLinkMyCalendarBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentLinkMyCalendarBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged with this layout's tag string is accepted; anything else throws.
        if ("layout/fragment_link_my_calendar_0".equals(view.getTag())) {
            return new FragmentLinkMyCalendarBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
