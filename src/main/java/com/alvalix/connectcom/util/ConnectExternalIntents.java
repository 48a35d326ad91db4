/*
 * Builds and starts Android intents for email, phone calls, SMS, the dialer and the web browser.
 * The methods that take a list show a picker dialog when there are several addresses, and hand the
 * chosen one to the single-address sender. The invite variants fill a subject and body template
 * with the contact's name. They start the intent for a result on ChatActivity with its request
 * codes, so that activity receives the outcome.
 */
package com.alvalix.connectcom.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.chat.ChatActivity;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.List;

public final class ConnectExternalIntents {

    /**
     * Email invite body; String.format replaces the single %s with the contact name in
     * emailInviteTo.
     */
    private final static String INVITE_EMAIL = "Hey %s! Check out Connect to see all your friends on a map of the world, chat, create groups and share locations. You'll get notified when friends visit your city or are nearby!\nDownload for free on iOS, Android and on the web: http://s.invite.example/launch/";
    /**
     * Email invite subject; for example, the name "Ana" gives "Ana, let's keep in touch in the
     * real world".
     */
    private final static String INVITE_SUBJECT = "%s, let's keep in touch in the real world";
    /**
     * SMS invite body used by SMSPhoneInvite, filled with the contact name in the same way.
     */
    private final static String INVITE_TEXT = "Hey, %s! Let's keep in touch using Connect: http://s.invite.example/launch/";

    private ConnectExternalIntents(){}
    /**
     * A null or empty list shows the no_email toast. A single address is sent straight to emailTo
     * with no dialog. Two or more open a picker.
     */
    public static void emailArray(final Context context, List<String> emails) {
        if (emails != null && !emails.isEmpty()) {
            if (emails.size() > 1) {
                //create an array of strings to show in dialog
                final CharSequence[] items = new CharSequence[emails.size()];
                // setItems needs a CharSequence array, so the list is copied in order. The array
                // is final so the listener can read the tapped entry by its index `which`.
                for (int i = 0; i < emails.size(); i++) {
                    items[i] = emails.get(i);
                }
                //create alert dialog to pick email address
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.pick_email_title).setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        emailTo(context, items[which].toString());
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                emailTo(context, emails.get(0));
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.no_email), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Follows the same path as emailArray, but each chosen address goes to emailInviteTo together
     * with the name.
     */
    public static void emailsForInvite(final Context context, List<String> emails, final String name) {
        if (emails != null && !emails.isEmpty()) {
            if (emails.size() > 1) {
                //create an array of strings to show in dialog
                final CharSequence[] items = new CharSequence[emails.size()];
                for (int i = 0; i < emails.size(); i++) {
                    items[i] = emails.get(i);
                }
                //create alert dialog to pick email address
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.pick_email_title).setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        emailInviteTo(context, items[which].toString(), name);

                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                emailInviteTo(context, emails.get(0), name);
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.no_email), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * EXTRA_EMAIL must be a String array, even for one recipient. The subject and body are set to
     * empty strings. Any exception while starting, such as having no app for ACTION_SEND, shows
     * the invalid_email toast.
     */
    public static void emailTo(Context context, String email){
        try {
            Intent emailIntent = new Intent(
                    android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            String aEmailList[] = {email};

            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                    aEmailList);
            //subject is empty(default)
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                    "");
            //message is empty(default)
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");

            context.startActivity(emailIntent);
        } catch (Exception e){
            Toast.makeText(context, context.getResources().getString(R.string.invalid_email),Toast.LENGTH_SHORT).show();
        }
    }
    public static void emailInviteTo(Context context, String email, String name){
        try {
            Intent emailIntent = new Intent(
                    Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            String aEmailList[] = {email};

            emailIntent.putExtra(Intent.EXTRA_EMAIL,
                    aEmailList);
            emailIntent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    String.format(INVITE_SUBJECT, name)
            );
            // The context must be a ChatActivity. If it is not, the cast throws
            // ClassCastException, and the catch turns that into the invalid_email toast.
            emailIntent.putExtra(Intent.EXTRA_TEXT, String.format(INVITE_EMAIL, name));

            // request code for the e-mail invite result
            ((ChatActivity)context).startActivityForResult(emailIntent, ChatActivity.REQUEST_SEND_MAIL, null);
        } catch (Exception e){
            Toast.makeText(context, context.getResources().getString(R.string.invalid_email),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ACTION_CALL places the call at once rather than opening the dialer, and it needs the
     * CALL_PHONE permission. Nothing is caught here, so a failure reaches the caller.
     */
    public static void callPhone(Context context, String phoneNumber) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + phoneNumber));
        context.startActivity(callIntent);
    }

    /**
     * Uri.fromParts encodes the number as the opaque part of an sms: URI. ACTION_VIEW then opens a
     * messaging app with no body text.
     */
    public static void SMSPhone(Context context, String phoneNumber) {
        context.startActivity(
                new Intent(
                        Intent.ACTION_VIEW, Uri.fromParts("sms", phoneNumber, null)
                )
        );

    }

    /**
     * ACTION_SENDTO with an smsto: URI targets messaging apps, and the sms_body extra prefills the
     * invite. The context must be a ChatActivity; there is no catch here.
     */
    public static void SMSPhoneInvite(Context context, String phoneNumber, String name) {
        Uri smsUri = Uri.parse("smsto:" + phoneNumber);
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
        smsIntent.putExtra("sms_body", String.format(INVITE_TEXT, name));
        // request code for the SMS invite result
        ((ChatActivity)context).startActivityForResult(smsIntent, ChatActivity.REQUEST_SEND_SMS, null);
    }

    /**
     * Returns the intent without starting it. ACTION_DIAL opens the dialer with the number filled
     * in but does not call. If formatting fails, the URI is just "tel:".
     */
    public static Intent dial(final Phonenumber.PhoneNumber phNumber){
        final Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(
                Uri.parse(
                        String.format("tel:%s", ConnectPhoneNumberUtils.internationalFormat(phNumber))
                )
        );
        return intent;
    }

    public static Intent browser(final String url){
        String formatted = url;
        if (!(formatted.startsWith("https://") || formatted.startsWith("http://")))
            formatted = "http://" + formatted;
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(
                Uri.parse(
                        formatted
                )
        );
        return intent;
    }
}
