/*
 * Shows a popup offering to continue in the app's chat or by SMS, with a cancel row. Which rows
 * appear depends on flags that newInstance stores as fragment arguments; onCreate reads them back
 * before onCreateDialog builds the views. The hosting activity must implement
 * OnMessagePersonListener, since onAttach casts it and each option click calls it and then
 * dismisses the dialog.
 */
package com.alvalix.connectcom.chat;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvalix.connectcom.R;

import roboguice.fragment.RoboDialogFragment;

public class MessagePersonDialog
      extends RoboDialogFragment
{
   private static final String CHAT_ARG = "chat_arg";
   private static final String FACEBOOK_ARG = "facebook_arg";
   private static final String SMS_ARG = "sms_arg";

   private boolean showChat;
   private boolean showFacebook;
   private boolean showSMS;

   /**
    * The flags go into arguments rather than fields, so they survive when the system recreates the
    * fragment.
    */
   public static MessagePersonDialog newInstance(boolean showChat, boolean showFacebook, boolean showSMS)
   {
      MessagePersonDialog dialog = new MessagePersonDialog();
      Bundle args = new Bundle();
      args.putBoolean(CHAT_ARG, showChat);
      args.putBoolean(FACEBOOK_ARG, showFacebook);
      args.putBoolean(SMS_ARG, showSMS);
      dialog.setArguments(args);

      return dialog;
   }

   public interface OnMessagePersonListener
   {
      void OnConnectChat();

      void OnSMS();
   }

   private OnMessagePersonListener messagePersonListener;

   @Override
   public void onAttach(Activity activity)
   {
      super.onAttach(activity);
      // The cast throws ClassCastException if the activity does not implement the listener
      // interface.
      messagePersonListener = (OnMessagePersonListener)activity;
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      showChat = getArguments().getBoolean(CHAT_ARG);
      showFacebook = getArguments().getBoolean(FACEBOOK_ARG);
      showSMS = getArguments().getBoolean(SMS_ARG);
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState)
   {
      Dialog dialog = new Dialog(getActivity(), R.style.PopupTheme_NoActionBar);
      dialog.setContentView(R.layout.dialog_send_external_message);

      TextView chat = (TextView)dialog.findViewById(R.id.dialog_send_connect_chat);

      if(showChat)
      {
         chat.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               messagePersonListener.OnConnectChat();
               dismiss();
            }
         });
      }
      else
      {
         chat.setVisibility(View.GONE);
      }

      TextView sms = (TextView)dialog.findViewById(R.id.dialog_send_sms_message);
      if(showSMS)
      {
         // When both rows are shown they get top and bottom rounded backgrounds so they read as
         // one block. setBackground exists from API 16, and older versions use
         // setBackgroundDrawable; when SMS shows alone it keeps the layout's background.
         if(showChat && Build.VERSION.SDK_INT >= 16)
         {
            chat.setBackground(getResources().getDrawable(R.drawable.top_rounded_corner_white));
            sms.setBackground(getResources().getDrawable(R.drawable.bottom_rounded_corner_white));
         }
         else if(showChat)
         {
            chat.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_rounded_corner_white));
            sms.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_rounded_corner_white));
         }

         sms.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               messagePersonListener.OnSMS();
               dismiss();
            }
         });
      }
      else
      {
         sms.setVisibility(View.GONE);
      }

      TextView cancel = (TextView)dialog.findViewById(R.id.dialog_cancel_external_message);
      cancel.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            dismiss();
         }
      });

      // Transparent window background so the rounded corners show
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

      return dialog;
   }
}
