/*
 * Parses and formats phone numbers through libphonenumber's shared PhoneNumberUtil. It then lets
 * the user pick one of a contact's numbers and passes the formatted choice to
 * ConnectExternalIntents to call, text or invite. Parse and format errors are logged and yield
 * null or an empty string rather than exceptions.
 */
package com.alvalix.connectcom.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.alvalix.connectcom.R;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Locale;

public final class ConnectPhoneNumberUtils {

    private ConnectPhoneNumberUtils(){}

    /**
     * libphonenumber's process-wide singleton, reused by every method here.
     */
    private static final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    private static final String TAG_PHONE_UTILS = "CONNECT_PHONE_NUMBER_UTILS";
    /**
     * Region assumed for numbers written without a leading + and country code.
     */
    private static final String DEFAULT_REGION = "US";

    /**
     * The lookahead keeps the last zero when the string is all zeros: "00123" → "123", "000" →
     * "0", "0" → "0". A null input throws.
     */
    public static String removeLeadingZeros(final String phoneString){
        //remove leading zeros, keeping a lone zero
        return phoneString.replaceFirst("^0+(?!$)", "");
    }
    /**
     * On any exception, the error is logged and "" is returned. Otherwise the result has the
     * +country code and international spacing, for example "+1 201-555-0123".
     */
    public static String internationalFormat(final Phonenumber.PhoneNumber phone) {
        String strPhone = "";
        try {
            strPhone = phoneUtil.format(phone, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch(Exception e) {
            Log.e(TAG_PHONE_UTILS, "Phone number parse error", e);
        }
        return strPhone;
    }

    /**
     * isPossibleNumber only checks the length for the region before the full parse. Impossible or
     * unparsable input yields null. Numbers starting with + keep their own country code.
     */
    public static Phonenumber.PhoneNumber parsePhoneNumberDefaultRegion(String phoneString) {
        Phonenumber.PhoneNumber phoneNumber = null;
        try {
            //check whether the number is possible before parsing it
            if(phoneUtil.isPossibleNumber(phoneString, DEFAULT_REGION)){
                phoneNumber = phoneUtil.parse(phoneString, DEFAULT_REGION);
            }
        } catch (NumberParseException e) {
            Log.e(TAG_PHONE_UTILS, "Phone number parse error", e);
        }
        return phoneNumber;
    }
    /**
     * The parse uses the default locale's country as its region. On a French locale, for example,
     * "FR" is used, so a number without + is read as a French number.
     */
    public static Phonenumber.PhoneNumber parsePhoneNumberSystemRegion(final String phoneString) {
        Phonenumber.PhoneNumber phoneNumber = null;
        Locale systemLocal = Locale.getDefault();
        try {
            if(phoneUtil.isPossibleNumber(phoneString, DEFAULT_REGION)){
                phoneNumber = phoneUtil.parse(phoneString, systemLocal.getCountry());
            }
        } catch (NumberParseException e) {
            Log.e(TAG_PHONE_UTILS, "Phone number parse error", e);
        }
        return phoneNumber;
    }

    /**
     * Null or empty input shows the no_phone_numbers toast. A single number is formatted and used
     * at once. Two or more open a picker. isCall picks between a direct call and opening SMS.
     */
    public static void ShowPhoneChooser(final Context context, ArrayList<Phonenumber.PhoneNumber> phones,
                                    final boolean isCall){
        //user has phones
        if (phones != null && phones.size() > 0) {
            //More than one number
            if (phones.size() > 1) {
                //create an array of strings to show in dialog
                final CharSequence[] items = ConnectPhoneNumberUtils.phonesToArray(phones);
                //create alert dialog to pick phone number
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.pick_phone_number_title)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (isCall) {
                                    // The dialog items are already in international format, so the
                                    // tapped text itself is used as the number.
                                    ConnectExternalIntents.callPhone(context, items[which].toString());
                                } else {
                                    ConnectExternalIntents.SMSPhone(context, items[which].toString());
                                }
                            }
                        }
                        );
                AlertDialog alert = builder.create();
                alert.show();
            }
            else{
                String phoneNumberToCall;
                try{
                    // The catch covers exceptions thrown while starting the call or SMS, and
                    // reports them with the invalid_phone_number toast.
                    phoneNumberToCall = internationalFormat(phones.get(0));
                    if(isCall){
                        ConnectExternalIntents.callPhone(context, phoneNumberToCall);
                    } else{
                        ConnectExternalIntents.SMSPhone(context, phoneNumberToCall);
                    }
                }catch(Exception e){
                    Toast.makeText(context, context.getResources().getString(R.string.invalid_phone_number), Toast.LENGTH_SHORT).show();
                }
            }
        } else { //no number
            Toast.makeText(context, context.getResources().getString(R.string.no_phone_numbers), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Follows the same flow as ShowPhoneChooser, but always sends the SMS invite with the name.
     * The context must therefore be a ChatActivity.
     */
    public static void ShowPhoneChooserForInvite(final Context context, ArrayList<Phonenumber.PhoneNumber> phones,
                                                 final String name){
        //user has phones
        if (phones != null && phones.size() > 0) {
            //More than one number
            if (phones.size() > 1) {
                //create an array of strings to show in dialog
                final CharSequence[] items = ConnectPhoneNumberUtils.phonesToArray(phones);
                //create alert dialog to pick phone number
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.pick_phone_number_title)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ConnectExternalIntents.SMSPhoneInvite(context, items[which].toString(), name);
                            }
                        }
                        );
                AlertDialog alert = builder.create();
                alert.show();
            }
            else{
                String phoneNumberToCall;
                try{
                    phoneNumberToCall = internationalFormat(phones.get(0));
                    ConnectExternalIntents.SMSPhoneInvite(context, phoneNumberToCall, name);
                }catch(Exception e){
                    Toast.makeText(context, context.getResources().getString(R.string.invalid_phone_number),Toast.LENGTH_SHORT).show();
                }
            }
        } else { //no number
            Toast.makeText(context, context.getResources().getString(R.string.no_phone_numbers), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps the list order, so a dialog index maps back to the same phone. Entries that cannot be
     * formatted appear as "".
     */
    public static CharSequence[] phonesToArray(ArrayList<Phonenumber.PhoneNumber> phones){
        final CharSequence[] items = new CharSequence[phones.size()];
        for(int i = 0; i < phones.size(); i++){
            items[i] = internationalFormat(phones.get(i));
        }
        return items;
    }
}
