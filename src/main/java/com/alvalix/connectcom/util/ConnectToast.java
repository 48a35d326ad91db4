/*
 * Builds a custom long-duration Toast from the connect_toast layout. It shows the sender's
 * circular photo, an optional title, and either an emoji image or linkified message text. The
 * prefix is the user name when one is given.
 */
package com.alvalix.connectcom.util;

import android.app.Activity;
import android.content.Context;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.chat.ChatEmoticon;

import roboguice.util.Ln;

public class ConnectToast extends Toast {
    public ConnectToast(Context context) {
        super(context);
    }
    /**
     * The context must be an Activity, because its LayoutInflater is taken through a cast. The
     * returned toast is built but not shown.
     */
    public static ConnectToast create(Context context, String sPhotoURL, String sTitle, String sUser, String sContent, boolean bShowTitle){
        // Set up the toast
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        View vToast = inflater.inflate(R.layout.connect_toast, null);

        // Our image in case it exists to be included in the toast
        ImageView ivUserPhoto = (ImageView)vToast.findViewById(R.id.ivConnectToastUserPhoto);

        TextView tvTitle = (TextView)vToast.findViewById(R.id.tvConnectToastTitle);
        TextView tvContent = (TextView)vToast.findViewById(R.id.tvConnectToastContent);

        ImageView ivImgContent = (ImageView)vToast.findViewById(R.id.ivConnectToastImgContent);

        //fall back to a gray circle if the user image is not available
        try {
            // Any IndexOutOfBoundsException thrown while loading the picture is logged, so the
            // toast is still built.
            PicassoImageUtils.loadPicture(context, sPhotoURL, ivUserPhoto,
                    PicassoImageUtils.CIRCLE_TRANSFORMATION,
                    R.drawable.full_gray_circle, sTitle);
        } catch(IndexOutOfBoundsException e) {
            Ln.e("Some user ids where null or empty");
        }

        // The title text is set even when hidden, so it is there if the view is made visible
        // later.
        if (!bShowTitle)
            tvTitle.setVisibility(View.GONE);
        tvTitle.setText(sTitle);
        // A positive resource id means the content is a known emoticon tag. That tag, with
        // non-null content, selects the image branch, where the text shows only "user: " or is
        // hidden.
        int nEmojiRes = ChatEmoticon.getResourceByTag(context, sContent);
        if(sContent != null && nEmojiRes > 0){
            if(sUser == null){
                tvContent.setVisibility(View.GONE);
            }
            else
                tvContent.setText(sUser + ": ");
            ivImgContent.setVisibility(View.VISIBLE);
            ivImgContent.setImageResource(nEmojiRes);
        } else {
            ivImgContent.setVisibility(View.GONE);
            tvContent.setVisibility(View.VISIBLE);
            if(sUser != null){
                tvContent.setText(sUser + ": " + sContent);
            } else
                tvContent.setText(sContent);
            // Runs after the text is set, turning web URLs in it into clickable links.
            Linkify.addLinks(tvContent, Linkify.WEB_URLS);
        }
        // Created as a ConnectToast so the cast on return succeeds.
        Toast toast = new ConnectToast(context);
        // Position above the vertical center
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, -400);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(vToast);
        return (ConnectToast)toast;
    }
}
