/*
 * Lets the user pick how long a post lasts with a seek bar counted in minutes, hours or days, and
 * hands the pick, or its removal, to the hosting activity. The length is held in the getTime()
 * value of a Timestamp and is counted in seconds by this code, so 7200 is two hours.
 * onCreateDialog restores the value, setUpTimeSelectingBarThenSetUpButtons picks a unit from it,
 * and adjustTimeBar and the seek bar listener keep duration, durationString and the two labels in
 * step. Those two fields are what the dialog's buttons report and what onSaveInstanceState keeps
 * across recreation.
 */
package com.alvalix.connectcom.posting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.util.ConnectUIUtils;
import com.alvalix.connectcom.util.TimeUtils;
import com.google.common.primitives.Ints;

import java.sql.Timestamp;

import roboguice.fragment.RoboDialogFragment;

public class DurationDialogFragment extends RoboDialogFragment {
    private static final String DURATION_ARG = "duration_arg";
    private static final String STRING_DURATION_ARG = "s_duration_arg";
    /**
     * Seconds, used when no positive duration was given.
     */
    public static final long DEFAULT_DURATION = 7200; // 2 hours
    /**
     * Null until onCreateDialog runs; adjustTimeBar and the seek bar listener then always replace
     * it with a new value.
     */
    private Timestamp duration;
    private SeekBar timeSelectingBar;
    private TimeUtils timeUtils;
    private View contentView;
    private String durationString;
    /**
     * Unit the seek bar counts in; it sets the bar's max and how progress turns into seconds.
     */
    private ChronoMetric chronoMetric;
    private DurationFragmentListener hostActivity;

    /**
     * A null duration stores no key, so onCreateDialog reads 0 and the dialog opens at
     * DEFAULT_DURATION.
     */
    public static DurationDialogFragment create(Timestamp duration) {

        Bundle bundle = new Bundle();

        if (duration != null) {
            bundle.putLong(DURATION_ARG, duration.getTime());
        }

        DurationDialogFragment fragment = new DurationDialogFragment();

        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        timeUtils = new TimeUtils(getActivity());

        contentView = View.inflate(getActivity(), R.layout.posting_duration_dialog, null);

        // Saved state wins over the arguments. Bundle.getLong returns 0 for a missing key, so the
        // > 0 checks leave duration null when nothing positive was stored.
        if(savedInstanceState != null) {

            if (savedInstanceState.getLong(DURATION_ARG) > 0) {
                duration = new Timestamp(savedInstanceState.getLong(DURATION_ARG));
            }

            durationString = savedInstanceState.getString(STRING_DURATION_ARG);
        } else {

            if( getArguments().getLong(DURATION_ARG) > 0) {
                duration = new Timestamp(getArguments().getLong(DURATION_ARG));
            }
        }

        timeSelectingBar = (SeekBar) contentView.findViewById(R.id.seek_bar);

        // Must run after contentView and timeSelectingBar are set, since it writes to both.
        setUpTimeSelectingBarThenSetUpButtons();
        return new AlertDialog.Builder(getActivity())
            .setTitle(R.string.for_how_long)
            .setView(contentView)
                .setPositiveButton(R.string.set_duration, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Reports the current choice with its text prefixed, for example "for 2
                        // hours", then closes.
                        hostActivity.onRefreshDurationButtonClicked(duration, "for " + durationString);
                        dismiss();

                    }
                })
                .setNegativeButton(R.string.remove_duration, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Two nulls tell the host the duration was removed.
                        hostActivity.onRefreshDurationButtonClicked(null, null);
                        dismiss();

                    }
                })


            .create();
    }

    public interface DurationFragmentListener {
        public void onRefreshDurationButtonClicked(Timestamp duration, String durationString);
    }

    /**
     * The host must implement DurationFragmentListener, because both buttons call it; otherwise
     * attaching fails with a ClassCastException naming the activity.
     */
    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        try {
            hostActivity = (DurationFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnGroupAddFragmentListener");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null duration writes nothing, which restores as 0 and so as null.
        if (duration != null) {
            outState.putLong(DURATION_ARG, duration.getTime());
        }
        outState.putString(STRING_DURATION_ARG, durationString);
    }

    private void setUpTimeSelectingBarThenSetUpButtons() {

        long durationLong = duration == null ? DEFAULT_DURATION : duration.getTime();

        // Thresholds are in seconds: under 3600 counts in minutes, under 86400 in hours, else in
        // days. The default 7200 picks HOURS and shows progress 7200 / 3600 = 2, "2 hours".
        if(durationLong < 60 * 60l )
            chronoMetric = ChronoMetric.MINUTES;
        else if (durationLong < 60 * 60 * 24l)
            chronoMetric = ChronoMetric.HOURS;
        else
            chronoMetric = ChronoMetric.DAYS;

        chronoMetric.setButtonClicked(contentView);

        // Runs before the listener is attached, so this first setProgress does not go through
        // onProgressChanged.
        adjustTimeBar(durationLong);


        timeSelectingBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Progress is a count of the current unit; 3 with HOURS gives 3 * 3600 = 10800
                // seconds.
                duration = new Timestamp(chronoMetric .getDurationFromProgress(progress) );

                long durationLong = chronoMetric .getDurationFromProgress(progress);
                duration = new Timestamp(durationLong );
                durationString = progress + " " + chronoMetric.getTitle() ;
                ((TextView) contentView.findViewById(R.id.number_of_hours)).setText(durationString);
                ((TextView) contentView.findViewById(R.id.finish_time)).setText(timeUtils.buildDurationUntilTime(durationLong));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        setUpButtons();
    }


    /**
     * Each unit carries its seconds per step, the seek bar maximum and the label, and marks its
     * own button.
     */
    private enum ChronoMetric {
        MINUTES(60, 60, "minutes"){
            @Override
            void setButtonClicked(View contentView) {
                ConnectUIUtils.markClicked( contentView.findViewById(R.id.minutes_button));
            }
        },

        HOURS(60 * 60, 24, "hours") {
            @Override
            void setButtonClicked(View contentView) {
                ConnectUIUtils.markClicked( contentView.findViewById(R.id.hours_button));
            }
        },
        DAYS(60 * 60 * 24, 31, "days"){
            @Override
            void setButtonClicked(View contentView) {
                ConnectUIUtils.markClicked( contentView.findViewById(R.id.days_button));
            }
        };

        private int divisor;
        private int max;
        private String title;


        abstract void setButtonClicked(View contentView);


        ChronoMetric(int divisor, int max, String title) {
            this.divisor = divisor;
            this.max = max;
            this.title = title;
        }

        public int getMax() {
            return max;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Integer product; the largest case, 31 days, is 2,678,400 and fits in an int.
         */
        public long getDurationFromProgress(int progress) {
            return divisor * progress;
        }

        /**
         * Truncating division, so 5400 seconds in HOURS is progress 1; Ints.checkedCast throws
         * IllegalArgumentException if the quotient leaves the int range.
         */
        public int getProgressFromDuration(long duration) {
            return Ints.checkedCast(duration / divisor);
        }


    }


    private void setUpButtons() {
        contentView.findViewById(R.id.minutes_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing 0 to adjustTimeBar keeps the bar's current count and changes only the
                // unit, so 2 hours becomes 2 days after tapping days.
                chronoMetric = ChronoMetric.MINUTES;
                chronoMetric.setButtonClicked(v);
                adjustTimeBar(0l);

            }
        });

        contentView.findViewById(R.id.hours_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chronoMetric = ChronoMetric.HOURS;
                chronoMetric.setButtonClicked(v);
                adjustTimeBar(0l);

            }
        });

        contentView.findViewById(R.id.days_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chronoMetric = ChronoMetric.DAYS;
                chronoMetric.setButtonClicked(v);
                adjustTimeBar(0l);
            }
        });

    }




    /**
     * A zero argument means the seconds are recomputed from the current progress in the current
     * unit. Otherwise the given seconds set duration and are turned into a progress count; 5400 in
     * HOURS shows "1 hours".
     */
    private void adjustTimeBar(long durationLong) {
        if(durationLong == 0)
            durationLong = chronoMetric.getDurationFromProgress(timeSelectingBar .getProgress());

        duration = new Timestamp(durationLong) ;
        int progress = chronoMetric.getProgressFromDuration(durationLong);
        durationString = progress + " " + chronoMetric.getTitle() ;
        ((TextView) contentView.findViewById(R.id.number_of_hours)).setText(durationString);
        ((TextView) contentView.findViewById(R.id.finish_time)).setText(timeUtils.buildDurationUntilTime(durationLong));
        // The max is set before the progress so the new count is not limited by the previous
        // unit's max.
        timeSelectingBar.setMax(chronoMetric.getMax());
        timeSelectingBar.setProgress(progress);
    }

}
