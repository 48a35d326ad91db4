/*
 * Turns epoch times and durations into short localized phrases, using string resources from the
 * held Context. The phrases are an elapsed time with an ago suffix, a duration breakdown, a
 * remaining-time label, a time-until label and a day-aware post timestamp. Most instance methods
 * pick the largest nonzero unit among days, hours, minutes and seconds. They pair its count with
 * the singular or plural unit resource. Inputs differ in units: some methods take seconds and
 * others milliseconds, so check before calling. getTimeStamp is static and needs no Context; the
 * other methods need the one given to the constructor.
 */
package com.alvalix.connectcom.util;

import android.content.Context;
import android.util.Log;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.profile.UserRepository;
import com.google.inject.Inject;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

    /**
     * Returned by buildRTLRemainingTime in place of display text once the expiration has passed.
     */
    public static String OLD = "OLD";

    /**
     * Resolves every unit word and format string, so the instance methods depend on it being
     * non-null.
     */
    private Context context;

    @Inject
    private UserRepository userRepository;


    public TimeUtils(Context context) {
        this.context = context;
    }

    /**
     * Takes an epoch time in seconds, converts it to milliseconds and measures how long ago it
     * was, reporting only the largest whole unit. Each TimeUnit conversion is of the full
     * difference, not a remainder. So 90,000,000 ms gives days 1 and hours 25, and the output is
     * only the day count followed by the day word and the ago word.
     */
    public String getTimeDifferenceSeconds(long timeStamp) {
        // time stamp is in seconds
        if (timeStamp < 0)
        {
            // A negative stamp is clamped to one second after the epoch, so the result becomes the
            // time elapsed since then, in days.
            timeStamp = 1;
        }
        timeStamp = timeStamp * 1000;

        long diff = System.currentTimeMillis() - timeStamp;
        // A stamp in the future would give a negative difference. Clamping it to 1 ms sends it to
        // the seconds branch, which prints 0 with the singular second word, since 0 is not greater
        // than 1.
        if (diff < 0)
        {
            diff = 1;
        }
        long days = TimeUnit.MILLISECONDS.toDays(diff);
        long hours = TimeUnit.MILLISECONDS.toHours(diff);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);

        String timeString = "";
        if (days > 0) {
            timeString += String.valueOf(days);
            if (days > 1) {
                timeString += " " + context.getString(R.string.days);
            } else {
                timeString += " " + context.getString(R.string.day);
            }
        } else if (hours > 0) {
            timeString += String.valueOf(hours);
            if (hours > 1) {
                timeString += " " + context.getString(R.string.hours);
            } else {
                timeString += " " + context.getString(R.string.hour);
            }
        } else if (minutes > 0) {
            timeString += String.valueOf(minutes);
            if (minutes > 1) {
                timeString += " " + context.getString(R.string.minutes);

            } else {
                timeString += " " + context.getString(R.string.minute);
            }
        } else {
            timeString += String.valueOf(seconds);
            if (seconds > 1) {
                timeString += " " + context.getString(R.string.seconds);
            } else {
                timeString += " " + context.getString(R.string.second);
            }
        }

        // Every branch gets the ago suffix, including the zero-second case.
        timeString += " "+context.getString(R.string.ago);

        return timeString;

    }

    /**
     * Splits a millisecond duration into days, hours, minutes and seconds, subtracting each unit
     * before converting the next. It then shows only the largest nonzero unit, with no ago suffix.
     * For 5,400,000 ms, hours is 1 and the remainder gives minutes 30, but only the hour count and
     * word are returned.
     */
    public String getDurationBreakdown(long inMillis) {
        // A negative duration is reported as a caught exception and logged, then replaced by 2 ms.
        // That value is under a second, so the result is an empty string.
        if(inMillis < 0) {
            inMillis = 2;
            IllegalArgumentException exception = new IllegalArgumentException("Duration must be greater than zero!");
            CrashUtils.reportCaughtException(exception);
            Log.e("ConnectAppException", exception.getMessage());
        }

        long days = TimeUnit.MILLISECONDS.toDays(inMillis);
        inMillis -= TimeUnit.DAYS.toMillis(days);
        long hours = TimeUnit.MILLISECONDS.toHours(inMillis);
        inMillis -= TimeUnit.HOURS.toMillis(hours);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(inMillis);
        inMillis -= TimeUnit.MINUTES.toMillis(minutes);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(inMillis);

        String timeString = "";
        if (days > 0) {
            timeString += String.valueOf(days);
            if (days > 1) {
                timeString += " " + context.getString(R.string.days);
            } else {
                timeString += " " + context.getString(R.string.day);
            }
        } else if (hours > 0) {
            timeString += String.valueOf(hours);
            if (hours > 1) {
                timeString += " " + context.getString(R.string.hours);
            } else {
                timeString += " " + context.getString(R.string.hour);
            }
        } else if (minutes > 0) {
            timeString += String.valueOf(minutes);
            if (minutes > 1) {
                timeString += " " + context.getString(R.string.minutes);

            } else {
                timeString += " " + context.getString(R.string.minute);
            }
        } else {
            // Catch situations where the time may be less than a second
            // This is in order not to show zero seconds
            if(days > 0 || hours > 0 || minutes > 0 || seconds > 0) {
                timeString += String.valueOf(seconds);
                if (seconds > 1) {
                    timeString += " " + context.getString(R.string.seconds);
                } else {
                    timeString += " " + context.getString(R.string.second);
                }
            }
        }
        // Empty when the whole duration is under 1000 ms, since every unit is then zero.
        return timeString;
    }

    /**
     * Formats an epoch time in milliseconds. With isInfo set, a time before today's midnight but
     * after midnight six days earlier shows a weekday abbreviation, and anything older shows month
     * and day. Every other case shows the clock time: any time today, in the future, or with
     * isInfo false. A value of 0 returns an empty string. The formats use the default locale and
     * time zone.
     */
    public static String getTimeStamp(long timeStamp, boolean isInfo) {
        String date = "";
        if (timeStamp != 0)
        {
            Timestamp stamp = new Timestamp(timeStamp);

            Date recentPostDate = new Date(stamp.getTime());
            stamp = new Timestamp(System.currentTimeMillis());

            Date todayDate = new Date(stamp.getTime());
            Calendar cal = new GregorianCalendar();

            cal.setLenient(false);
            cal.setTime(todayDate);
            // Truncating now to local midnight makes today start at 00:00, so a post at 23:59
            // yesterday counts as before today.
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            todayDate = cal.getTime();
            // Midnight six days before today. A post exactly on either boundary is neither before
            // nor after it, so it falls through to the clock format.
            cal.add(Calendar.DATE, -6);
            Date sixDaysPriorDate = cal.getTime();

            // post time is before today but within the last six days
            if (recentPostDate.before(todayDate) && recentPostDate.after(sixDaysPriorDate)
                    && isInfo){
                SimpleDateFormat format = new SimpleDateFormat("EEE");
                date = format.format(recentPostDate);
            }
            // post time is older than six days
            else if (recentPostDate.before(sixDaysPriorDate)
                    && isInfo){

                SimpleDateFormat format = new SimpleDateFormat("MMM d");
                date = format.format(recentPostDate);
            }
            else{

                SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
                date = format.format(recentPostDate);
                // Drops a leading zero from the 12-hour clock, turning "09:05 PM" into "9:05 PM".
                if (date.substring(0,1).contains("0"))
                {
                    date = date.substring(1);
                }
            }


        }
        return date;
    }

    /**
     * Takes an expiration in epoch seconds and describes the time left in the largest fitting
     * unit, rounded to the nearest whole unit. The result goes through the rtl_remaining_time
     * format with a count and a unit word.
     */
    public String buildRTLRemainingTime(long expirationTime){
        String text;

        long seconds = expirationTime - (System.currentTimeMillis() / 1000);

        // Handle Old
        if(seconds <= 0){
            return OLD;
        }

        // handle minutes remaining
        else if(seconds > 0 &&  seconds < 3600){
            // Handle seconds
            if(seconds <= 60){
                text = context.getString(R.string.rtl_remaining_time,1,context.getString(R.string.minute));
            }
            else{
                // Rounds to the nearest minute: 90 s gives 2, and 3599 s gives 60, because the
                // hour branch starts only at 3600 s.
                Long minutes = Math.round(seconds / 60.0);
                text = context.getString(R.string.rtl_remaining_time,minutes,context.getString(R.string.minutes));
            }

        }

        // handle hours remaining
        else if(seconds >= 3600 && seconds < 86400){
            // Rounds to the nearest hour: 5400 s gives 2 and 86399 s gives 24, while anything
            // below 5400 s gives 1 with the singular word.
            Long hours = Math.round(seconds / 3600.0);
            if(hours <=1){
                text = context.getString(R.string.rtl_remaining_time,1,context.getString(R.string.hour));
            }
            else{
                text = context.getString(R.string.rtl_remaining_time,hours,context.getString(R.string.hours));
            }

        }
        // handle days remaining
        else{
            // Rounds to the nearest day from 86400 s up: 129600 s (1.5 days) gives 2, and anything
            // less gives 1 day.
            Long days = Math.round(seconds / 86400.0);
            if(days <=1){
                text = context.getString(R.string.rtl_remaining_time,1,context.getString(R.string.day));
            }
            else{
                text = context.getString(R.string.rtl_remaining_time,days,context.getString(R.string.days));
            }
        }

        return text;
    }

    /**
     * Takes a count of seconds from now and describes when that moment falls. Under 86400 s it
     * shows a short clock time, and further out a medium date, each wrapped in its own format
     * resource. Zero or negative input yields an empty string.
     */
    public String buildDurationUntilTime(long timeFromNowInSeconds){
        // The target instant in epoch milliseconds, computed once so that either branch formats
        // the same moment.
        long dateInMillis = System.currentTimeMillis() + (timeFromNowInSeconds !=0 ? (timeFromNowInSeconds * 1000) : 0);
        String text;

        if(timeFromNowInSeconds <=0){
            text = "";
        }

        else if(timeFromNowInSeconds < 86400){
            DateFormat dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
            text = context.getString(R.string.duration_until_around_text,dateFormat.format(dateInMillis));
        }

        else{
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
            text = context.getString(R.string.duration_until_date_text,dateFormat.format(dateInMillis));
        }

        return text;
    }

}
