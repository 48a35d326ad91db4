/*
 * Binds a screen for picking a start and end date and time to an observable view model, a click
 * handler and a date formatter. The setters and the view model's property callbacks only set bits
 * in a shared dirty mask and request a rebind. executeBindings later takes and clears that mask,
 * reads the view model, and works out texts, visibilities, a save-button color and click
 * listeners. It then writes only the views whose inputs changed. The static inflate and bind
 * factories create instances, and construction ends with a full invalidation so the first pass
 * writes every bound view.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.fawkes.R;
import com.alvalix.fawkes.fragments.SelectWhenPickATimeFragment;
import com.alvalix.fawkes.utils.DateTimeFormatter;
import com.alvalix.fawkes.viewmodels.SelectWhenPickATimeViewModel;

import java.util.Calendar;

/**
 * Views that carry bound values are private and written only by executeBindings; the toolbar, the
 * four icons and the two year labels are public so callers can reach them directly.
 */
public class FragmentSelectWhenPickATimeBinding extends ViewDataBinding {
    /**
     * Null because the layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array for the views found by id rather than by
     * binding tag; it is filled in the static block.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageView endDateCalendarIcon;
    @NonNull
    public final TextView endDateYearLbl;
    @NonNull
    public final ImageView endTimeClockIcon;
    @NonNull
    public final Toolbar genericToolbar;
    @NonNull
    private final CoordinatorLayout rootLayout;
    @NonNull
    private final RelativeLayout startDateButton;
    @NonNull
    private final TextView startDateTextView;
    @NonNull
    private final RelativeLayout endDateButton;
    @NonNull
    private final TextView endDateTextView;
    @NonNull
    private final RelativeLayout endTimeButton;
    @NonNull
    private final TextView endTimeTextView;
    @NonNull
    private final Button saveButton;
    @NonNull
    private final LinearLayout startDateEmptyLayout;
    @NonNull
    private final LinearLayout endDateEmptyLayout;
    @NonNull
    private final LinearLayout endDateLayout;
    @NonNull
    private final LinearLayout endTimeEmptyLayout;
    @NonNull
    private final RelativeLayout startTimeButton;
    @NonNull
    private final TextView startTimeTextView;
    @NonNull
    private final LinearLayout startDateLayout;
    @NonNull
    private final LinearLayout startTimeEmptyLayout;
    @NonNull
    public final ImageView startDateCalendarIcon;
    @NonNull
    public final TextView startDateYearLbl;
    @NonNull
    public final ImageView startTimeClockIcon;
    /**
     * Each listener field starts null and is created on the first pass with a non-null handler;
     * later passes reuse the same object and only change the handler it forwards to.
     */
    @Nullable
    private OnClickListenerImpl1 mStartDateClickListener;
    @Nullable
    private OnClickListenerImpl3 mStartTimeClickListener;
    /**
     * The three bound variables; each may be null, and executeBindings then leaves the values
     * derived from it at their false, null or zero defaults.
     */
    @Nullable
    private SelectWhenPickATimeViewModel mViewModel;
    @Nullable
    private SelectWhenPickATimeFragment.Handler mHandler;
    @Nullable
    private OnClickListenerImpl mEndDateClickListener;
    @Nullable
    private OnClickListenerImpl2 mEndTimeClickListener;
    @Nullable
    private OnClickListenerImpl4 mSaveClickListener;
    @Nullable
    private DateTimeFormatter mDateTimeFormatter;
    /**
     * Pending-change bits, read and written only under synchronized(this): 1 view model replaced
     * or wholly changed, 2 handler, 4 formatter, 8 start date, 16 has start time, 32 end date, 64
     * has end time, 128 has enough time information, 256 full invalidation. Any nonzero value
     * means a rebind is pending.
     */
    private long mDirtyFlags;

    /**
     * The 1 passed to the base class is the count of observed slots, and setViewModel uses that
     * one slot as local field 0. mapBindings walks the layout's 23 views and fills the array by
     * binding tag or, for the five id-only views, through sViewsWithIds.
     */
    public FragmentSelectWhenPickATimeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Setting every bit makes hasPendingBindings report true until invalidateAll below narrows
        // the mask to 256.
        this.mDirtyFlags = -1;
        Object[] bindings = mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds);
        this.endDateCalendarIcon = (ImageView) bindings[21];
        this.endDateYearLbl = (TextView) bindings[13];
        // mapBindings has already found this view by its binding tag, so the tag is cleared here.
        this.endDateYearLbl.setTag(null);
        this.endTimeClockIcon = (ImageView) bindings[22];
        this.genericToolbar = (Toolbar) bindings[18];
        this.rootLayout = (CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.startDateButton = (RelativeLayout) bindings[1];
        this.startDateButton.setTag(null);
        this.endDateEmptyLayout = (LinearLayout) bindings[10];
        this.endDateEmptyLayout.setTag(null);
        this.endDateLayout = (LinearLayout) bindings[11];
        this.endDateLayout.setTag(null);
        this.endDateTextView = (TextView) bindings[12];
        this.endDateTextView.setTag(null);
        this.endTimeButton = (RelativeLayout) bindings[14];
        this.endTimeButton.setTag(null);
        this.endTimeEmptyLayout = (LinearLayout) bindings[15];
        this.endTimeEmptyLayout.setTag(null);
        this.endTimeTextView = (TextView) bindings[16];
        this.endTimeTextView.setTag(null);
        this.saveButton = (Button) bindings[17];
        this.saveButton.setTag(null);
        this.startDateEmptyLayout = (LinearLayout) bindings[2];
        this.startDateEmptyLayout.setTag(null);
        this.startDateLayout = (LinearLayout) bindings[3];
        this.startDateLayout.setTag(null);
        this.startDateTextView = (TextView) bindings[4];
        this.startDateTextView.setTag(null);
        this.startTimeButton = (RelativeLayout) bindings[6];
        this.startTimeButton.setTag(null);
        this.startTimeEmptyLayout = (LinearLayout) bindings[7];
        this.startTimeEmptyLayout.setTag(null);
        this.startTimeTextView = (TextView) bindings[8];
        this.startTimeTextView.setTag(null);
        this.endDateButton = (RelativeLayout) bindings[9];
        this.endDateButton.setTag(null);
        this.startDateCalendarIcon = (ImageView) bindings[19];
        this.startDateYearLbl = (TextView) bindings[5];
        this.startDateYearLbl.setTag(null);
        this.startTimeClockIcon = (ImageView) bindings[20];
        // Tags the root with this binding so the binding can be found again from the view.
        setRootTag(root);
        // Schedules the first pass, which writes every bound view because bit 256 is part of every
        // mask tested there.
        invalidateAll();
    }

    /**
     * Assigns 256 rather than OR-ing it, because 256 appears in every mask executeBindings tests
     * (509, 321, 305, 273, 385, 269, 265, 293, 289, 258, 301). One bit therefore forces all
     * outputs to be recomputed.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 256;
        }
        requestRebind();
    }

    /**
     * True while any change bit has not yet been consumed by executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    /**
     * Routes a generic variable id to the typed setter and returns false for ids this layout does
     * not declare. A value of the wrong type for a known id fails the cast with
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 79:
                setViewModel((SelectWhenPickATimeViewModel) variable);
                break;
            case 18:
                setHandler((SelectWhenPickATimeFragment.Handler) variable);
                break;
            case 12:
                setDateTimeFormatter((DateTimeFormatter) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * updateRegistration moves observation to the new view model, so its property notifications
     * arrive at onFieldChange with local id 0. Bit 1 is in every mask that derives from the view
     * model, so replacing it refreshes all such outputs but not the listeners.
     */
    public void setViewModel(@Nullable SelectWhenPickATimeViewModel ViewModel) {
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    @Nullable
    public SelectWhenPickATimeViewModel getViewModel() {
        return this.mViewModel;
    }

    /**
     * The handler is not observed, so there is no registration; bit 2 only takes part in mask 258,
     * which rebuilds the five click listeners.
     */
    public void setHandler(@Nullable SelectWhenPickATimeFragment.Handler Handler) {
        this.mHandler = Handler;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Nullable
    public SelectWhenPickATimeFragment.Handler getHandler() {
        return this.mHandler;
    }

    /**
     * Bit 4 is in masks 269, 293 and 301 only, so a new formatter re-formats the six texts and
     * leaves every visibility untouched.
     */
    public void setDateTimeFormatter(@Nullable DateTimeFormatter DateTimeFormatter) {
        this.mDateTimeFormatter = DateTimeFormatter;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Nullable
    public DateTimeFormatter getDateTimeFormatter() {
        return this.mDateTimeFormatter;
    }

    /**
     * Only local field 0, the view model, is registered. Returning true tells the base class to
     * schedule a rebind, and false ignores the event.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((SelectWhenPickATimeViewModel) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Maps a view-model property id to its dirty bit. The values themselves are read later in
     * executeBindings. Property ids not listed return false and cause no rebind.
     */
    private boolean onChangeViewModel(SelectWhenPickATimeViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // Field id 0 is treated like replacing the whole view model and sets bit 1, which
            // refreshes every output derived from it.
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            // end date
            case 13:
                synchronized (this) {
                    this.mDirtyFlags |= 32;
                }
                return true;
            // has end time
            case 19:
                synchronized (this) {
                    this.mDirtyFlags |= 64;
                }
                return true;
            // has enough time information
            case 21:
                synchronized (this) {
                    this.mDirtyFlags |= 128;
                }
                return true;
            // has start time
            case 24:
                synchronized (this) {
                    this.mDirtyFlags |= 16;
                }
                return true;
            // start date
            case 61:
                synchronized (this) {
                    this.mDirtyFlags |= 8;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * The mask is copied and zeroed under the lock before any work. A change that arrives during
     * the pass therefore sets fresh bits and triggers another pass instead of being wiped out.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Copies the fields into locals so the whole pass works from one set of inputs even if a
        // setter runs meanwhile.
        SelectWhenPickATimeViewModel viewModel = this.mViewModel;
        SelectWhenPickATimeFragment.Handler handler = this.mHandler;
        DateTimeFormatter dateTimeFormatter = this.mDateTimeFormatter;
        boolean viewModelHasEndTime = false;
        boolean viewModelHasStartTime = false;
        boolean viewModelHasEnoughTimeInformation = false;
        boolean viewModelEndDateSet = false;
        Calendar viewModelStartDate = null;
        Calendar viewModelEndDate = null;
        // Visibility ints use 0 for View.VISIBLE and 8 for View.GONE. With a null view model every
        // flag stays false, so, for example, the end-time text is hidden and its empty placeholder
        // shown.
        int endTimeTextVisibility = 0;
        int endTimeEmptyVisibility = 0;
        int startTimeTextVisibility = 0;
        int startTimeEmptyVisibility = 0;
        int saveButtonColor = 0;
        int startDateEmptyVisibility = 0;
        int startDateVisibility = 0;
        int endDateEmptyVisibility = 0;
        int endDateVisibility = 0;
        int endTimeButtonVisibility = 0;
        String startTimeText = null;
        String startDateText = null;
        String startDateYearText = null;
        String endTimeText = null;
        String endDateText = null;
        String endDateYearText = null;
        View.OnClickListener handlerOnEndDateButtonSelected = null;
        View.OnClickListener handlerOnStartDateButtonSelected = null;
        View.OnClickListener handlerOnEndTimeButtonSelected = null;
        View.OnClickListener handlerOnStartTimeButtonSelected = null;
        View.OnClickListener handlerOnSaveButtonSelected = null;
        // 509 is every bit except the handler bit 2, so this block runs for any change that can
        // affect a view-model-derived value.
        if ((dirtyFlags & 509) != 0) {
            // 321 is full invalidation, has-end-time, or a new view model.
            if ((dirtyFlags & 321) != 0) {
                if (viewModel != null) {
                    viewModelHasEndTime = viewModel.getHasEndTime();
                }
                // The high bits set here mark which branch a value took; they are set only on the
                // local copy and are cleared along with it when the pass ends.
                if ((dirtyFlags & 321) != 0) {
                    if (viewModelHasEndTime) {
                        dirtyFlags |= 4194304;
                    } else {
                        dirtyFlags |= 2097152;
                    }
                }
                // Example: hasEndTime true gives text 0 and placeholder 8; false gives text 8 and
                // placeholder 0, so exactly one of the two is shown.
                endTimeTextVisibility = viewModelHasEndTime ? 0 : 8;
                boolean viewModelHasEndTimeNot = !viewModelHasEndTime;
                if ((dirtyFlags & 321) != 0) {
                    if (viewModelHasEndTimeNot) {
                        dirtyFlags |= 65536;
                    } else {
                        dirtyFlags |= 32768;
                    }
                }
                endTimeEmptyVisibility = viewModelHasEndTimeNot ? 0 : 8;
            }
            // 305 adds the end-date bit to 273, so has-start-time is also read when only the end
            // date changed, because the end time button depends on both values.
            if ((dirtyFlags & 305) != 0) {
                if (viewModel != null) {
                    viewModelHasStartTime = viewModel.getHasStartTime();
                }
                // The start-time text and placeholder visibilities are recomputed only under 273
                // (invalidation, has-start-time or view model), not when only the end date
                // changed.
                if ((dirtyFlags & 273) != 0) {
                    if (viewModelHasStartTime) {
                        dirtyFlags |= 1048576;
                    } else {
                        dirtyFlags |= 524288;
                    }
                }
                // Bit 268435456 is set only when a start time exists. Further down it triggers the
                // end-date read that the end time button needs.
                if ((dirtyFlags & 305) != 0) {
                    if (viewModelHasStartTime) {
                        dirtyFlags |= 268435456;
                    } else {
                        dirtyFlags |= 134217728;
                    }
                }
                if ((dirtyFlags & 273) != 0) {
                    startTimeTextVisibility = viewModelHasStartTime ? 0 : 8;
                    boolean viewModelHasStartTimeNot = !viewModelHasStartTime;
                    if ((dirtyFlags & 273) != 0) {
                        if (viewModelHasStartTimeNot) {
                            dirtyFlags |= 16384;
                        } else {
                            dirtyFlags |= 8192;
                        }
                    }
                    startTimeEmptyVisibility = viewModelHasStartTimeNot ? 0 : 8;
                }
            }
            // 385 is invalidation, has-enough-time-information, or a new view model.
            if ((dirtyFlags & 385) != 0) {
                if (viewModel != null) {
                    viewModelHasEnoughTimeInformation = viewModel.getHasEnoughTimeInformation();
                }
                if ((dirtyFlags & 385) != 0) {
                    if (viewModelHasEnoughTimeInformation) {
                        dirtyFlags |= 262144;
                    } else {
                        dirtyFlags |= 131072;
                    }
                }
                // Resolves the color from the root view's resources: the primary color when enough
                // time information exists, otherwise the disabled variant.
                saveButtonColor = viewModelHasEnoughTimeInformation ? DynamicUtil.getColorFromResource(getRoot(), R.color.select_when_primary) : DynamicUtil.getColorFromResource(getRoot(), R.color.select_when_primary_disabled);
            }
            // 269 includes the formatter bit 4, so the start date is read even when only the
            // formatter changed, because the formatted texts need it. The visibilities below use
            // 265, which leaves the formatter out.
            if ((dirtyFlags & 269) != 0) {
                if (viewModel != null) {
                    viewModelStartDate = viewModel.getStartDate();
                }
                if ((dirtyFlags & 265) != 0) {
                    boolean viewModelStartDateEmpty = viewModelStartDate == null;
                    boolean viewModelStartDateSet = viewModelStartDate != null;
                    if ((dirtyFlags & 265) != 0) {
                        if (viewModelStartDateEmpty) {
                            dirtyFlags |= 16777216;
                        } else {
                            dirtyFlags |= 8388608;
                        }
                    }
                    if ((dirtyFlags & 265) != 0) {
                        if (viewModelStartDateSet) {
                            dirtyFlags |= 1024;
                        } else {
                            dirtyFlags |= 512;
                        }
                    }
                    // Example: a null start date gives placeholder 0 and date layout 8; a set date
                    // gives the reverse. The start time button later reuses startDateVisibility.
                    startDateEmptyVisibility = viewModelStartDateEmpty ? 0 : 8;
                    startDateVisibility = viewModelStartDateSet ? 0 : 8;
                }
            }
            // 293 includes the formatter bit for the end texts, and 289 leaves it out for the end
            // date's visibilities, mirroring the start date handling.
            if ((dirtyFlags & 293) != 0) {
                if (viewModel != null) {
                    viewModelEndDate = viewModel.getEndDate();
                }
                if ((dirtyFlags & 289) != 0) {
                    viewModelEndDateSet = viewModelEndDate != null;
                    boolean viewModelEndDateEmpty = viewModelEndDate == null;
                    if ((dirtyFlags & 289) != 0) {
                        if (viewModelEndDateSet) {
                            dirtyFlags |= 4096;
                        } else {
                            dirtyFlags |= 2048;
                        }
                    }
                    if ((dirtyFlags & 289) != 0) {
                        if (viewModelEndDateEmpty) {
                            dirtyFlags |= 1073741824;
                        } else {
                            dirtyFlags |= 536870912;
                        }
                    }
                    endDateVisibility = viewModelEndDateSet ? 0 : 8;
                    // Example: a null end date shows the empty end-date layout and hides the
                    // filled one; a set end date does the opposite.
                    endDateEmptyVisibility = viewModelEndDateEmpty ? 0 : 8;
                }
            }
        }
        // 258 is invalidation or a new handler. With a null handler the listener locals stay null,
        // so the write below removes all five click listeners.
        if ((dirtyFlags & 258) != 0 && handler != null) {
            OnClickListenerImpl endDateListener;
            if (this.mEndDateClickListener == null) {
                endDateListener = new OnClickListenerImpl();
                this.mEndDateClickListener = endDateListener;
            } else {
                endDateListener = this.mEndDateClickListener;
            }
            // setValue returns the listener itself here, because the handler was checked to be
            // non-null.
            handlerOnEndDateButtonSelected = endDateListener.setValue(handler);
            OnClickListenerImpl1 startDateListener;
            if (this.mStartDateClickListener == null) {
                startDateListener = new OnClickListenerImpl1();
                this.mStartDateClickListener = startDateListener;
            } else {
                startDateListener = this.mStartDateClickListener;
            }
            handlerOnStartDateButtonSelected = startDateListener.setValue(handler);
            OnClickListenerImpl2 endTimeListener;
            if (this.mEndTimeClickListener == null) {
                endTimeListener = new OnClickListenerImpl2();
                this.mEndTimeClickListener = endTimeListener;
            } else {
                endTimeListener = this.mEndTimeClickListener;
            }
            handlerOnEndTimeButtonSelected = endTimeListener.setValue(handler);
            OnClickListenerImpl3 startTimeListener;
            if (this.mStartTimeClickListener == null) {
                startTimeListener = new OnClickListenerImpl3();
                this.mStartTimeClickListener = startTimeListener;
            } else {
                startTimeListener = this.mStartTimeClickListener;
            }
            handlerOnStartTimeButtonSelected = startTimeListener.setValue(handler);
            OnClickListenerImpl4 saveListener;
            if (this.mSaveClickListener == null) {
                saveListener = new OnClickListenerImpl4();
                this.mSaveClickListener = saveListener;
            } else {
                saveListener = this.mSaveClickListener;
            }
            handlerOnSaveButtonSelected = saveListener.setValue(handler);
        }
        // 301 covers invalidation, view model, formatter, start date and end date. With no
        // formatter all six texts stay null and the text views receive null. The start date, start
        // time and start year texts all come from the single start Calendar, and the end texts all
        // come from the single end Calendar.
        if ((dirtyFlags & 301) != 0) {
            if ((dirtyFlags & 269) != 0 && dateTimeFormatter != null) {
                startTimeText = dateTimeFormatter.formatTimeShort(viewModelStartDate);
                startDateText = dateTimeFormatter.formatDateShort(viewModelStartDate);
                startDateYearText = dateTimeFormatter.formatDateJustYear(viewModelStartDate);
            }
            if ((dirtyFlags & 293) != 0 && dateTimeFormatter != null) {
                endDateYearText = dateTimeFormatter.formatDateJustYear(viewModelEndDate);
                endTimeText = dateTimeFormatter.formatTimeShort(viewModelEndDate);
                endDateText = dateTimeFormatter.formatDateShort(viewModelEndDate);
            }
        }
        // the end time button needs the end date, which is only read here when a start time exists
        if ((dirtyFlags & 268435456) != 0) {
            // When only has-start-time changed, the 293 branch did not run and viewModelEndDate is
            // still null, so it is read again here. The inner 289 check only records a branch bit.
            if (viewModel != null) {
                viewModelEndDate = viewModel.getEndDate();
            }
            viewModelEndDateSet = viewModelEndDate != null;
            if ((dirtyFlags & 289) != 0) {
                if (viewModelEndDateSet) {
                    dirtyFlags |= 4096;
                } else {
                    dirtyFlags |= 2048;
                }
            }
        }
        if ((dirtyFlags & 305) != 0) {
            // Example: start time present and end date set gives 0, so the button is shown; with
            // no start time it is 8 whatever the end date is, and the end date is not re-read.
            boolean endTimeButtonShown = viewModelHasStartTime ? viewModelEndDateSet : false;
            if ((dirtyFlags & 305) != 0) {
                if (endTimeButtonShown) {
                    dirtyFlags |= 67108864;
                } else {
                    dirtyFlags |= 33554432;
                }
            }
            endTimeButtonVisibility = endTimeButtonShown ? 0 : 8;
        }
        // Each write group is guarded by the mask of its own inputs, so a view is touched only
        // when something it shows has changed.
        if ((dirtyFlags & 293) != 0) {
            TextViewBindingAdapter.setText(this.endDateYearLbl, endDateYearText);
            TextViewBindingAdapter.setText(this.endDateTextView, endDateText);
            TextViewBindingAdapter.setText(this.endTimeTextView, endTimeText);
        }
        // Writes the five listeners together. They are either all the handler-backed instances or
        // all null.
        if ((dirtyFlags & 258) != 0) {
            this.startDateButton.setOnClickListener(handlerOnStartDateButtonSelected);
            this.endTimeButton.setOnClickListener(handlerOnEndTimeButtonSelected);
            this.saveButton.setOnClickListener(handlerOnSaveButtonSelected);
            this.startTimeButton.setOnClickListener(handlerOnStartTimeButtonSelected);
            this.endDateButton.setOnClickListener(handlerOnEndDateButtonSelected);
        }
        if ((dirtyFlags & 289) != 0) {
            // The two end-date layouts get opposite visibilities, as worked out above.
            this.endDateEmptyLayout.setVisibility(endDateEmptyVisibility);
            this.endDateLayout.setVisibility(endDateVisibility);
        }
        if ((dirtyFlags & 305) != 0) {
            // Visible only when the view model reports a start time and has an end date.
            this.endTimeButton.setVisibility(endTimeButtonVisibility);
        }
        if ((dirtyFlags & 321) != 0) {
            this.endTimeEmptyLayout.setVisibility(endTimeEmptyVisibility);
            this.endTimeTextView.setVisibility(endTimeTextVisibility);
        }
        if ((dirtyFlags & 385) != 0) {
            // Applies the chosen color to the save button as a drawable background, replacing any
            // background the layout set.
            ViewBindingAdapter.setBackground(this.saveButton, Converters.convertColorToDrawable(saveButtonColor));
        }
        if ((dirtyFlags & 265) != 0) {
            this.startDateEmptyLayout.setVisibility(startDateEmptyVisibility);
            this.startDateLayout.setVisibility(startDateVisibility);
            // The start time button uses the start-date visibility, so it is shown whenever a
            // start date exists, whether or not a start time has been chosen.
            this.startTimeButton.setVisibility(startDateVisibility);
        }
        if ((dirtyFlags & 269) != 0) {
            // Re-run when the start date, the formatter or the view model changes.
            TextViewBindingAdapter.setText(this.startDateTextView, startDateText);
            TextViewBindingAdapter.setText(this.startTimeTextView, startTimeText);
            TextViewBindingAdapter.setText(this.startDateYearLbl, startDateYearText);
        }
        if ((dirtyFlags & 273) != 0) {
            // The start-time placeholder and text get opposite visibilities driven by
            // has-start-time.
            this.startTimeEmptyLayout.setVisibility(startTimeEmptyVisibility);
            this.startTimeTextView.setVisibility(startTimeTextVisibility);
        }
    }

    /**
     * Uses the default binding component.
     */
    @NonNull
    public static FragmentSelectWhenPickATimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * DataBindingUtil inflates the layout and returns this binding for it. The cast depends on the
     * layout resource being this class's layout.
     */
    @NonNull
    public static FragmentSelectWhenPickATimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentSelectWhenPickATimeBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_select_when_pick_a_time, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentSelectWhenPickATimeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and without attaching it, then binds the resulting root view.
     */
    @NonNull
    public static FragmentSelectWhenPickATimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_select_when_pick_a_time,  null, false), bindingComponent);
    }

    /**
     * Uses the default binding component.
     */
    @NonNull
    public static FragmentSelectWhenPickATimeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The root of this layout carries the tag checked here. Any other view is rejected with a
     * RuntimeException that includes the view's actual tag.
     */
    @NonNull
    public static FragmentSelectWhenPickATimeBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if ("layout/fragment_select_when_pick_a_time_0".equals(view.getTag())) {
            return new FragmentSelectWhenPickATimeBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        sIncludes = null;
        // Slots 18 to 22 match the constructor's casts for the toolbar and the four icons, which
        // are found by id because they carry no bound values.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.generic_toolbar, 18);
        sViewsWithIds.put(R.id.start_date_calendar_icon, 19);
        sViewsWithIds.put(R.id.start_time_clock_icon, 20);
        sViewsWithIds.put(R.id.end_date_calendar_icon, 21);
        sViewsWithIds.put(R.id.end_time_clock_icon, 22);
    }

    /**
     * Forwards save-button clicks to the current handler. setValue returns null for a null
     * handler, so the button then gets no listener.
     */
    public static class OnClickListenerImpl4 implements View.OnClickListener {
        private SelectWhenPickATimeFragment.Handler value;

        public OnClickListenerImpl4 setValue(SelectWhenPickATimeFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }

        /**
         * The handler is taken at click time from the field that the latest setValue call wrote.
         */
        @Override
        public void onClick(View view) {
            this.value.onSaveButtonSelected(view);
        }
    }

    /**
     * Forwards start-time-button clicks to the handler. setValue stores the handler and returns
     * null when it is null, so the view ends up without a listener.
     */
    public static class OnClickListenerImpl3 implements View.OnClickListener {
        private SelectWhenPickATimeFragment.Handler value;

        public OnClickListenerImpl3 setValue(SelectWhenPickATimeFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.value.onStartTimeButtonSelected(view);
        }
    }

    /**
     * Forwards end-time-button clicks to the handler. The same instance is reused across passes,
     * and only the stored handler changes.
     */
    public static class OnClickListenerImpl2 implements View.OnClickListener {
        private SelectWhenPickATimeFragment.Handler value;

        public OnClickListenerImpl2 setValue(SelectWhenPickATimeFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.value.onEndTimeButtonSelected(view);
        }
    }

    /**
     * Forwards start-date-button clicks to the handler. A null handler makes setValue return null,
     * which removes the click listener.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener {
        private SelectWhenPickATimeFragment.Handler value;

        public OnClickListenerImpl1 setValue(SelectWhenPickATimeFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.value.onStartDateButtonSelected(view);
        }
    }

    /**
     * Forwards end-date-button clicks to the handler. executeBindings creates it once and keeps it
     * in mEndDateClickListener.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private SelectWhenPickATimeFragment.Handler value;

        public OnClickListenerImpl setValue(SelectWhenPickATimeFragment.Handler value) {
            this.value = value;
            return value == null ? null : this;
        }

        /**
         * Calls the handler stored by the most recent setValue.
         */
        @Override
        public void onClick(View view) {
            this.value.onEndDateButtonSelected(view);
        }
    }
}
