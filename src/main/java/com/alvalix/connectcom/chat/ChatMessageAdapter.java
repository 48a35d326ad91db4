/*
 * Turns a list of chat messages into ListView rows, all inflated from one row layout and recycled
 * through a ChatMessageHolder kept in each view's tag. getView picks a configure method by message
 * type to set visibility, side, size and bubble style; the side is left for other senders and
 * right when the sender id equals userCuId. It then calls refreshView to fill text, images,
 * timestamps and send-status indicators. notifyRowChanged also uses refreshView, to redraw one
 * visible row in place. Location rows load a static map through Picasso into a MapPreviewTarget,
 * which then loads the sender's photo and paints it onto the map with showInCanvas.
 */
package com.alvalix.connectcom.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.location.map.LocationToken;
import com.alvalix.connectcom.location.map.SharedLocationMapActivity;
import com.alvalix.connectcom.util.ConnectImageUtils;
import com.alvalix.connectcom.util.ImageUtils;
import com.alvalix.connectcom.util.MapPreviewTransformation;
import com.alvalix.connectcom.util.PicassoImageUtils;
import com.alvalix.connectcom.util.RowRefresherInterface;
import com.google.android.gms.maps.model.LatLng;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class ChatMessageAdapter extends ArrayAdapter<ConnectChatMessage> implements RowRefresherInterface<ConnectChatMessage> {
    private final Context context;
    private final String userId;
    private final String username;
    private ArrayList<ConnectChatMessage> chatMessages;
    private String userCuId;
    private ListView listView;
    private final Transformation mapPreviewTransformation;
    private final int imagesWidth;

    /**
     * mapPreviewTransformation is shared by every map preview request. imagesWidth is the width
     * handed to PicassoImageUtils.setLocalOrExternalImage for image rows.
     */
    public ChatMessageAdapter(Context context, ArrayList<ConnectChatMessage> chatMessages, String userId, String userCuId, String username,
                              ListView listView) {
        super(context, R.layout.chat_message_row, chatMessages);
        this.mapPreviewTransformation = new MapPreviewTransformation(context);
        this.context = context;
        this.chatMessages = chatMessages;
        this.userId = userId;
        this.userCuId = userCuId;
        this.listView = listView;
        this.username = username;
        imagesWidth = ConnectImageUtils.dipToPixels(getContext(), context.getResources().getDimension(R.dimen.chat_image_width));
    }

    /**
     * Draws imageToShow into baseImage itself and returns that same bitmap, so the caller's map
     * bitmap is changed in place; Canvas requires baseImage to be mutable. The destination starts
     * at (leftPadding, topPadding): for example 260, 80 with an 80x80 size gives the rectangle
     * 260,80 to 340,160.
     */
    public static Bitmap showInCanvas(Bitmap baseImage, Bitmap imageToShow,
                                      int leftPadding, int topPadding, int imageToShowWidth, int imageToShowHeight) {
        Bitmap overlay = imageToShow;
        Canvas c = new Canvas(baseImage);
        // Passing null as the source draws the whole overlay stretched into this destination
        // rectangle.
        Rect destinationRect = new Rect(0, 0, imageToShowWidth,
                imageToShowHeight);
        destinationRect.offset(leftPadding, topPadding);
        c.drawBitmap(overlay, null, destinationRect, null);
        return baseImage;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById, plus per-row state that must
     * survive recycling.
     */
    static class ChatMessageHolder {
        View triangle;
        ImageView icon;
        TextView senderName;
        TextView message;
        TextView timestamp;
        TextView errorMessage;
        ChatImageFrame chatImageFrame;
        ImageView notSentBorder;
        TextView systemMessage;
        ProgressBar sendingMessageProgress;
        RelativeLayout contentLayout;
        RelativeLayout mainLayout;
        /**
         * Pending map request for location rows; Picasso keeps only a weak reference to a Target,
         * so holding it here keeps the request alive and lets getView cancel it on reuse.
         */
        Target mapPreviewTarget;
        /**
         * Passed to ChatImageFrame.setShowLoader; getView turns it off when a recycled row already
         * had an image and the new message has one too.
         */
        boolean showImageLoader;
        /**
         * Image URL or path last bound by refreshView, compared in getView against the next
         * message's image to decide whether the old bitmap must be cleared.
         */
        String imagePath;
    }

    /**
     * Looks up every child once and gives the progress bar and image view to the ChatImageFrame,
     * so the rest of the adapter reaches them through its getters. The loader flag starts on for
     * fresh rows.
     */
    private ChatMessageHolder initHolder(View rowView, ConnectChatMessage chatMessage) {
        ChatMessageHolder holder = new ChatMessageHolder();
        holder.triangle = rowView.findViewById(R.id.chat_row_triangle);
        holder.icon = (ImageView) rowView.findViewById(R.id.profile_photo_imageview);
        holder.senderName = (TextView) rowView.findViewById(R.id.chat_sender_name);
        holder.message = (TextView) rowView.findViewById(R.id.chat_content_textview);
        holder.timestamp = (TextView) rowView.findViewById(R.id.chat_timestamp_textview);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.chat_content_imageview);
        ProgressBar progressBar = (ProgressBar) rowView.findViewById(R.id.chat_content_progress);
        holder.chatImageFrame = (ChatImageFrame) rowView.findViewById(R.id.chat_container_imageview);
        holder.chatImageFrame.setProgressBar(progressBar);
        holder.chatImageFrame.setImageView(imageView);
        holder.notSentBorder = (ImageView) rowView.findViewById(R.id.not_sent_border);
        holder.sendingMessageProgress = (ProgressBar) rowView.findViewById(R.id.sending_message);
        holder.errorMessage = (TextView) rowView.findViewById(R.id.error_textview);
        holder.contentLayout = (RelativeLayout) rowView.findViewById(R.id.chat_content_layout);
        holder.mainLayout = (RelativeLayout) rowView.findViewById(R.id.main_layout);
        holder.systemMessage = (TextView) rowView.findViewById(R.id.chat_system_textview);
        holder.showImageLoader = true;
        return holder;
    }

    /**
     * attachToRoot is false because the ListView adds the row itself; AdapterView does not accept
     * addView calls.
     */
    private View initRowView(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.chat_message_row, parent, false);
    }


    /**
     * Reuses convertView when given and resets the image and map state that the row's previous
     * message left behind. It then styles the row for its message type. System rows are finished
     * here without refreshView, so they get no profile image, timestamp or status handling.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessageHolder holder;
        ConnectChatMessage chatMessage = getItem(position);

        View rowView;
        if (convertView == null) {
            rowView = initRowView(parent);
            holder = initHolder(rowView, chatMessage);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ChatMessageHolder) rowView.getTag();
            // Each reuse starts with the loader on; the checks below may switch it off.
            holder.showImageLoader = true;
            // Clears the bitmap only when the previous image was a URL and the new URL differs.
            // Otherwise the old picture would flash until the new one loads.
            if (holder.imagePath != null && ImageUtils.checkIfUrl(holder.imagePath) && chatMessage.getImageUrl()!= null
                    && !chatMessage.getImageUrl().equals(holder.imagePath) ){ // recycled row showed a different image, clear it
                holder.chatImageFrame.getImageView().setImageBitmap(null);
            } else if (holder.imagePath != null && chatMessage.getImageUrl() != null ) {
                holder.showImageLoader = false;
            }
            // Cancels and drops the previous location request's target; location rows get a fresh
            // one in downloadMapPreview.
            if (holder.mapPreviewTarget != null) {
                Picasso.with(context).cancelRequest(holder.mapPreviewTarget);
                // The cast holds because mapPreviewTarget is only ever set to a MapPreviewTarget.
                // Its profile target exists only after the map bitmap arrived, hence the null
                // check.
                Target profileTarget = ((MapPreviewTarget) holder.mapPreviewTarget).mapProfileImageTarget;
                if (profileTarget != null) {
                    Picasso.with(context).cancelRequest(profileTarget);
                }
            }
            holder.mapPreviewTarget = null;
        }

        // A message counts as system either by its type or by its isSystem flag.
        if (chatMessage.getMessageType().equals(ConnectChatMessage.Type.SYSTEM) || chatMessage.isSystem()) {
            configureSystemMessageRow(holder);
            holder.systemMessage.setText(chatMessage.getMessageContent());
        } else {
            if (chatMessage.getMessageType().equals(ConnectChatMessage.Type.TEXT)) {
                configureTextMessageRow(holder, chatMessage);
            } else if (chatMessage.getMessageType().equals(ConnectChatMessage.Type.IMAGE)) {
                configureImageMessageRow(holder, chatMessage);
            } else if (chatMessage.getMessageType().equals(ConnectChatMessage.Type.LOCATION)) {
                configureLocationMessageRow(holder, chatMessage);
            }
            rowView = refreshView(position, rowView, parent);
        }
        return rowView;
    }

    /**
     * The frame's spinner shows only while the message status is SENDING, and the text view is
     * hidden. The image view gets the fixed chat image size and CENTER scaling, placed on the
     * sender's side.
     */
    private void configureImageMessageRow(ChatMessageHolder holder, ConnectChatMessage chatMessage) {
        configureNonSystemRow(holder);
        if (chatMessage.getStatus().equals(ConnectChatMessage.Status.SENDING)) {
            holder.chatImageFrame.getProgressBar().setVisibility(View.VISIBLE);
        } else {
            holder.chatImageFrame.getProgressBar().setVisibility(View.GONE);
        }
        holder.message.setVisibility(View.GONE);
        // toLeft is true for messages from anyone but the current user (userCuId), putting them on
        // the left.
        boolean toLeft = !(chatMessage.getConnectUserId().equals(userCuId));

        setProfileIconAlignment(holder, toLeft);
        setContentAlignment(holder, toLeft);
        setSenderMessageAlignment(holder, toLeft);
        setAlertPositions(holder, toLeft);

        setViewWidthHeight(holder.mainLayout, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        setViewWidthHeight(holder.chatImageFrame.getImageView(), (int)context.getResources()
                        .getDimension(R.dimen.chat_image_width),
                (int)context.getResources().getDimension(R.dimen.chat_image_height));
        holder.chatImageFrame.getImageView().setScaleType(ImageView.ScaleType.CENTER);
        setLayoutAlignment(holder.chatImageFrame.getImageView(), toLeft);
        setMargin(holder.message, 0, 0, 0, 0);
    }

    /**
     * Lays out a text bubble. The image view stays in the layout at wrap size because refreshView
     * may show an emoticon image there instead of the text.
     */
    private void configureTextMessageRow(ChatMessageHolder holder, ConnectChatMessage chatMessage) {
        configureNonSystemRow(holder);
        holder.chatImageFrame.getImageView().setVisibility(View.GONE);
        boolean toLeft = !(chatMessage.getConnectUserId().equals(userCuId));

        setAlertPositions(holder, toLeft);
        setViewWidthHeight(holder.mainLayout, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        setMargin(holder.message, 0, ConnectImageUtils.dipToPixels(getContext(),10F), 0, 0);
        setViewWidthHeight(holder.message, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        setViewWidthHeight(holder.chatImageFrame.getImageView(), RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        setProfileIconAlignment(holder, toLeft);
        setContentAlignment(holder, toLeft);
        setSenderMessageAlignment(holder, toLeft);
        setLayoutAlignment(holder.message, toLeft);
        setLayoutAlignment(holder.chatImageFrame.getImageView(), toLeft);
        setSingleLine(holder.message, false);
        // Clears any compound drawables so a recycled row shows none next to the text.
        holder.message.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        holder.chatImageFrame.getImageView().setScaleType(ImageView.ScaleType.CENTER);
        // Incoming messages get a gray bubble with dark text and an end margin. Own messages get a
        // blue bubble with a start margin; link color is also white so Linkify links stay readable
        // on blue.
        if (toLeft) {
            setBackground(holder.message, context.getResources().getDrawable(R.drawable.chat_bubble_text_gray));
            holder.message.setTextColor(context.getResources().getColor(R.color.connect_text_gray_dark));
            setMargin(holder.message, 0, 0, (int) context.getResources()
                    .getDimension(R.dimen.chat_content_margin_end), 0);
        } else {
            setBackground(holder.message, context.getResources().getDrawable(R.drawable.chat_bubble_text_blue));
            holder.message.setTextColor(Color.WHITE);
            holder.message.setLinkTextColor(Color.WHITE);
            setMargin(holder.message, (int) context.getResources().getDimension(R.dimen.chat_content_margin_end),
                    0, 0, 0);
        }
    }

    /**
     * Lays out a location row: the row takes the fixed chat image height, the map fills the image
     * width with FIT_XY stretching, and the location name sits in a single-line caption with a
     * top-rounded bubble.
     */
    private void configureLocationMessageRow(ChatMessageHolder holder, ConnectChatMessage chatMessage) {
        configureNonSystemRow(holder);
        holder.chatImageFrame.getProgressBar().setVisibility(View.GONE);
        boolean toLeft = !(chatMessage.getConnectUserId().equals(userCuId));

        setViewWidthHeight(holder.mainLayout, RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.chat_image_height));
        setProfileIconAlignment(holder, toLeft);
        setContentAlignment(holder, toLeft);
        setSenderMessageAlignment(holder, toLeft);
        setViewWidthHeight(holder.message, (int) context.getResources().
                getDimension(R.dimen.chat_image_width), RelativeLayout.LayoutParams.WRAP_CONTENT);
        setViewWidthHeight(holder.chatImageFrame.getImageView(),
                (int) context.getResources().getDimension(R.dimen.chat_image_width),
                RelativeLayout.LayoutParams.MATCH_PARENT);
        setLayoutAlignment(holder.timestamp, toLeft);
        setLayoutAlignment(holder.chatImageFrame.getImageView(), toLeft);
        setLayoutAlignment(holder.message, toLeft);
        setSingleLine(holder.message, true);
        holder.chatImageFrame.getImageView().setScaleType(ImageView.ScaleType.FIT_XY);
        setMargin(holder.message, 0, 0, 0, 0);

        if (toLeft) {
            setBackground(holder.message, context.getResources().getDrawable(R.drawable.chat_bubble_text_gray_rounded_top));
            holder.message.setTextColor(context.getResources().getColor(R.color.connect_text_gray_dark));
        } else {
            setBackground(holder.message , context.getResources().getDrawable(R.drawable.chat_bubble_text_blue_rounded_top));
            holder.message.setTextColor(Color.WHITE);
            holder.message.setLinkTextColor(Color.WHITE);
        }
    }

    /**
     * Hides every element of a normal message and shows only the system text; the row's main
     * layout is reset to wrap height in case a location row had fixed it.
     */
    private void configureSystemMessageRow(ChatMessageHolder holder) {
        holder.chatImageFrame.getProgressBar().setVisibility(View.GONE);
        holder.chatImageFrame.getImageView().setVisibility(View.GONE);
        holder.senderName.setVisibility(View.GONE);
        holder.message.setVisibility(View.GONE);
        holder.timestamp.setVisibility(View.GONE);
        holder.errorMessage.setVisibility(View.GONE);
        holder.icon.setVisibility(View.GONE);
        holder.triangle.setVisibility(View.GONE);
        setViewWidthHeight(holder.mainLayout, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        holder.systemMessage.setVisibility(View.VISIBLE);
    }

    /**
     * With singleLine true, overflowing text is cut with an ellipsis at the end; with false, text
     * wraps. Horizontal scrolling is turned off in both cases.
     */
    public void setSingleLine(TextView textView, boolean singleLine) {
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setHorizontallyScrolling(false);
        textView.setSingleLine(singleLine);
    }

    /**
     * View.setBackground exists only from API 16 (Jelly Bean); older devices fall back to the
     * deprecated setBackgroundDrawable.
     */
    public void setBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    /**
     * Undoes whatever a recycled row showed for another type. The image click listener is cleared
     * so a location row's map click does not carry over to a text or image row. Sender name starts
     * hidden; refreshView decides whether to show it.
     */
    public void configureNonSystemRow(ChatMessageHolder holder) {
        holder.contentLayout.setVisibility(View.VISIBLE);
        holder.mainLayout.setVisibility(View.VISIBLE);
        holder.message.setVisibility(View.VISIBLE);
        holder.chatImageFrame.getImageView().setVisibility(View.VISIBLE);
        holder.chatImageFrame.getImageView().setOnClickListener(null);
        holder.icon.setVisibility(View.VISIBLE);
        holder.triangle.setVisibility(View.VISIBLE);
        holder.timestamp.setVisibility(View.VISIBLE);
        holder.chatImageFrame.getProgressBar().setVisibility(View.GONE);
        holder.systemMessage.setVisibility(View.GONE);
        holder.errorMessage.setVisibility(View.GONE);
        holder.senderName.setVisibility(View.GONE);
    }

    /**
     * Changes the view's existing layout params in place, so the view must already have params, as
     * inflated children do.
     */
    public void setViewWidthHeight(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        params.width = width;
        view.setLayoutParams(params);
    }

    /**
     * Setting the opposite rule to 0 removes it. Without that, a recycled view could keep both
     * left and right rules and be stretched between the parent's edges. The view's parent must be
     * a RelativeLayout, or the cast fails.
     */
    public void setLayoutAlignment(View view, boolean toLeft) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (toLeft) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        }

        view.setLayoutParams(params);
    }

    /**
     * Places the avatar, bubble triangle, not-sent border and sending spinner on the sender's
     * side; the triangle is gray pointing left for others and blue pointing right for own
     * messages.
     */
    public void setProfileIconAlignment(ChatMessageHolder holder, boolean toLeft) {
        setLayoutAlignment(holder.icon, toLeft);
        setLayoutAlignment(holder.triangle, toLeft);
        setLayoutAlignment(holder.notSentBorder, toLeft);
        setLayoutAlignment(holder.sendingMessageProgress, toLeft);
        if (toLeft) {
            setBackground(holder.triangle, context.getResources().getDrawable(R.drawable.chat_bubble_triangle_left_gray));
        } else {
            setBackground(holder.triangle, context.getResources().getDrawable(R.drawable.chat_bubble_triangle_right_blue));
        }
    }

    /**
     * Mirrors the sender-name margins: the start-sized margin goes on the avatar side and the
     * end-sized margin on the far side.
     */
    public void setSenderMessageAlignment(ChatMessageHolder holder, boolean toLeft) {
        setLayoutAlignment(holder.senderName, toLeft);
        if (toLeft) {
            setMargin(holder.senderName, (int) context.getResources().getDimension(R.dimen.chat_content_margin_start),
                    0, (int) context.getResources().getDimension(R.dimen.chat_content_margin_end), 0);
        } else {
            setMargin(holder.senderName, (int) context.getResources().getDimension(R.dimen.chat_content_margin_end),
                    0, (int) context.getResources().getDimension(R.dimen.chat_content_margin_start), 0);
        }
    }

    /**
     * Uses the same mirroring as setSenderMessageAlignment, so the bubble keeps clear of the
     * avatar on whichever side it is.
     */
    public void setContentAlignment(ChatMessageHolder holder, boolean toLeft) {
        setLayoutAlignment(holder.contentLayout, toLeft);
        setLayoutAlignment(holder.mainLayout, toLeft);
        if (!toLeft) {
            setMargin(holder.contentLayout, (int) context.getResources().getDimension(R.dimen.chat_content_margin_end),
                    0, (int) context.getResources().getDimension(R.dimen.chat_content_margin_start), 0);
        } else {
            setMargin(holder.contentLayout,
                    (int) context.getResources().getDimension(R.dimen.chat_content_margin_start), 0,
                    (int) context.getResources().getDimension(R.dimen.chat_content_margin_end), 0);
        }
    }

    /**
     * The timestamp goes on the sender's side and the error text on the opposite side.
     */
    public void setAlertPositions(ChatMessageHolder holder, boolean toLeft) {
        setLayoutAlignment(holder.timestamp, toLeft);
        setLayoutAlignment(holder.errorMessage, !toLeft);
    }

    /**
     * setMargins takes left, top, right, bottom, so start and end here mean left and right
     * whatever the layout direction.
     */
    public void setMargin(View view, int start, int top, int end, int bottom) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams ) view.getLayoutParams();
        params.setMargins(start, top, end, bottom);
        view.setLayoutParams(params);
    }

    /**
     * Scans only the visible positions for the same instance, matched by reference and not equals.
     * It refreshes the first match using its child index relative to the first visible row.
     * Messages that are off screen are skipped; getView binds them when they scroll in. Only
     * refreshView runs, so the type-specific layout is not redone.
     */
    @Override
    public void notifyRowChanged(ConnectChatMessage item) {
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();

        for (int i = first; i <= last; i++) {
            if (item == listView.getItemAtPosition(i)) {
                View view = listView.getChildAt(i - first);

                refreshView(i, view, listView);
                break;
            }
        }
    }

    /**
     * Builds a Static Maps URL centered on the message's coordinates at zoom 15, with a blue
     * marker labelled S on the same point; %7C is the encoded pipe separator. Size is the chat
     * image size in pixels, so 300 and 150 give "300x150"; scale=2 asks for twice that pixel
     * count. The gray background serves as both placeholder and error image.
     */
    private void downloadMapPreview(ConnectChatMessage chatMessage, ChatMessageHolder holder) {
        int w  = (int) getContext().getResources().getDimension(R.dimen.chat_image_width);
        int h = (int) getContext().getResources().getDimension(R.dimen.chat_image_height);

        final String MAP_IMAGE_SIZE = w + "x" + h;
        String url = "https://maps.googleapis.com/maps/api/staticmap?center="+chatMessage.getMessageLatitude()+ "," +
                chatMessage.getMessageLongitude() + "&zoom=15&size="+MAP_IMAGE_SIZE+"&maptype=roadmap&scale=2&markers="+
                        "color:blue%7Clabel:S%7C"+chatMessage.getMessageLatitude() + ","+
                        chatMessage.getMessageLongitude();

        // A new target is stored in the holder on every call so it stays strongly referenced while
        // Picasso loads.
        holder.mapPreviewTarget =  new MapPreviewTarget(holder.chatImageFrame.getImageView(), chatMessage.getProfilePhotoUrl());

        Picasso.with(context)
                .load(url)
                .transform(mapPreviewTransformation)
                .placeholder(R.drawable.map_infowindow_background_gray)
                .error(R.drawable.map_infowindow_background_gray)
                .into(holder.mapPreviewTarget);
    }

    /**
     * Fills a row whose layout was already set by a configure method and returns the same view.
     * getView calls it, and notifyRowChanged calls it to update a row in place. It decides which
     * sender details and timestamp to show from the neighbouring messages, sets the send-status
     * indicators, and binds content by type.
     */
    public View refreshView(final int position, View view, final ViewGroup parent) {
        ChatMessageHolder holder = (ChatMessageHolder) view.getTag();
        final ConnectChatMessage chatMessage = getItem(position);
        // sender info is hidden for consecutive text messages of the same sender
        final boolean showExtraInfo = !(position != 0 &&
                !chatMessage.getStatus().equals(ConnectChatMessage.Status.SENDING) &&
                !chatMessage.getStatus().equals(ConnectChatMessage.Status.NOT_SENT) &&
                (!chatMessage.getMessageType().equals(ConnectChatMessage.Type.IMAGE)) &&
                ChatEmoticon.getResourceByTag(context, chatMessage.getMessageContent()) == 0 &&
                (!chatMessage.getMessageType().equals(ConnectChatMessage.Type.IMAGE))
                && (position < 1
                || !getItem(position - 1).isSystem()
                        && getItem(position - 1).getConnectUserId().equals(chatMessage.getConnectUserId())
                        && (!getItem(position - 1).getConnectUserId().equals(chatMessage.getConnectUserId())
                        || getItem(position - 1).getMessageType().equals(ConnectChatMessage.Type.TEXT)
                        && (!getItem(position - 1).getMessageType().equals(ConnectChatMessage.Type.TEXT)
                        || chatMessage.getMessageType().equals(ConnectChatMessage.Type.TEXT))
                )));
        // Only the last message of a run from one sender shows its timestamp: a next row from the
        // same sender hides it, unless that next row is a system message. The final row always
        // shows it.
        boolean showTimestamp = true;

        if (getCount() > position+1) {
            ConnectChatMessage nextMessage = getItem(position+1);
            showTimestamp = !nextMessage.getConnectUserId().equals(chatMessage.getConnectUserId()) || nextMessage.isSystem();
        }

        // Runs for every non-system row even when the avatar ends up invisible; INVISIBLE keeps
        // its space, so bubbles stay aligned.
        loadProfileImage(holder, chatMessage.getProfilePhotoUrl(), chatMessage.getUsername());
        // getView never sends SYSTEM-type rows here; this branch only matters when
        // notifyRowChanged refreshes such a row.
        if (chatMessage.getMessageType().equals(ConnectChatMessage.Type.SYSTEM)) {
            holder.senderName.setVisibility(View.GONE);
        } else {
            holder.senderName.setText(chatMessage.getUsername());
            holder.senderName.setVisibility(showExtraInfo ? View.VISIBLE : View.GONE);
            holder.triangle.setVisibility(showExtraInfo ? View.VISIBLE : View.INVISIBLE);
            holder.icon.setVisibility(showExtraInfo ? View.VISIBLE : View.INVISIBLE);
            holder.timestamp.setVisibility(showTimestamp ? View.VISIBLE : View.GONE);
        }

        // Status decides the spinner, the not-sent border and the tappable error text; any other
        // status leaves these views as they were.
        if (chatMessage.getStatus().equals(ConnectChatMessage.Status.SENDING)) {
            holder.sendingMessageProgress.setVisibility(View.VISIBLE);
            holder.notSentBorder.setVisibility(View.GONE);
            holder.errorMessage.setVisibility(View.GONE);
            holder.errorMessage.setOnClickListener(null);
        } else if (chatMessage.getStatus().equals(ConnectChatMessage.Status.NOT_SENT)) {
            holder.sendingMessageProgress.setVisibility(View.GONE);
            holder.notSentBorder.setVisibility(View.VISIBLE);
            holder.errorMessage.setVisibility(View.VISIBLE);
            // Tapping the error resends the message; image messages use the separate image upload
            // path. Both cast the context to ChatActivity, so the adapter must be created with
            // that activity.
            if (!chatMessage.getMessageType().equals(ConnectChatMessage.Type.IMAGE)) {
                holder.errorMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ChatActivity) getContext()).resendMessageToServer(chatMessage);
                    }
                });
            } else {
                holder.errorMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ChatActivity) getContext()).resendImageToServer(chatMessage);
                    }
                });
            }

        } else if (chatMessage.getStatus().equals(ConnectChatMessage.Status.SENT)) {
            holder.sendingMessageProgress.setVisibility(View.GONE);
            holder.notSentBorder.setVisibility(View.GONE);
            holder.errorMessage.setVisibility(View.GONE);
            holder.errorMessage.setOnClickListener(null);
        }

        // getResourceByTag returns a drawable id above 0 when the whole text is an emoticon tag;
        // the emoticon then replaces the bubble and its triangle.
        if (chatMessage.getMessageType().equals(ConnectChatMessage.Type.TEXT)) {
            int emoticon_resource = ChatEmoticon.getResourceByTag(context, chatMessage.getMessageContent());

            if (chatMessage.getMessageContent() != null && emoticon_resource > 0) {
                holder.triangle.setVisibility(View.GONE);
                holder.message.setVisibility(View.GONE);
                holder.chatImageFrame.getImageView().setVisibility(View.VISIBLE);
                holder.chatImageFrame.getImageView().setImageResource(emoticon_resource);
            } else {
                holder.chatImageFrame.getImageView().setVisibility(View.GONE);
                holder.message.setVisibility(View.VISIBLE);

                holder.message.setText(chatMessage.getMessageContent());
                // Turns web URLs in the text into clickable links after the text is set.
                Linkify.addLinks(holder.message, Linkify.WEB_URLS);
            }
        } else if (chatMessage.getMessageType().equals(ConnectChatMessage.Type.IMAGE)) {
            // Clears the old picture to transparent before loading and allows downloads only for
            // images sent by other users. The loader flag from getView is applied before the load
            // starts.
            boolean isUrl = ImageUtils.checkIfUrl(chatMessage.getImageUrl());
            holder.imagePath = chatMessage.getImageUrl();
            holder.senderName.setText(chatMessage.getUsername());
            holder.triangle.setVisibility(View.GONE);
            holder.chatImageFrame.getImageView().setImageResource(android.R.color.transparent);
            holder.chatImageFrame.setDownloadAllowed(!userCuId.equals(chatMessage.getConnectUserId()));
            holder.chatImageFrame.getImageView().setOnClickListener(null);
            holder.chatImageFrame.setVisibility(View.VISIBLE);
            holder.chatImageFrame.setImageUrl(chatMessage.getImageUrl());
            holder.chatImageFrame.setGroupId(chatMessage.getGroupId());
            holder.chatImageFrame.setShowLoader(holder.showImageLoader);

            PicassoImageUtils.setLocalOrExternalImage(chatMessage.getImageUrl(), getContext(),
                    holder.chatImageFrame, 0, imagesWidth);

            // For an image from a URL, the timestamp shows even if showTimestamp hid it.
            if (isUrl) {
                holder.timestamp.setVisibility(View.VISIBLE);
            }

        } else if (chatMessage.getMessageType().equals(ConnectChatMessage.Type.LOCATION)) {
            holder.message.setText(chatMessage.getMessageLocationName());
            holder.senderName.setText(chatMessage.getUsername());
            // Shows the gray background at once; the decode runs on the UI thread, before the map
            // request replaces it.
            holder.chatImageFrame.getImageView().setImageBitmap(BitmapFactoryInstrumentation.decodeResource(context.getResources(), R.drawable.map_infowindow_background_gray));

            downloadMapPreview(chatMessage, holder);

            // Only sent locations open the map on tap, passing one shared LocationToken with the
            // coordinates, sender id and photo. Unsent ones lose the timestamp.
            if (chatMessage.getStatus().equals(ConnectChatMessage.Status.SENT)) {
                holder.chatImageFrame.getProgressBar().setVisibility(View.GONE);

                holder.chatImageFrame.getImageView().setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent showMapLocationIntent = new Intent(getContext(), SharedLocationMapActivity.class);

                                ArrayList<LocationToken> locationTokens = new ArrayList<>();

                                locationTokens.add(new LocationToken(new LatLng(chatMessage.getMessageLatitude(),
                                        chatMessage.getMessageLongitude()), null, chatMessage.getConnectUserId(),
                                        chatMessage.profilePhotoUrl, null, LocationToken.Type.SHARED));
                                showMapLocationIntent.putParcelableArrayListExtra("com.alvalix.connectcom.location.map.location.TokenList", locationTokens);
                                getContext().startActivity(showMapLocationIntent);
                            }
                        }
                );
            } else if (chatMessage.getStatus().equals(ConnectChatMessage.Status.NOT_SENT)) {
                holder.chatImageFrame.getProgressBar().setVisibility(View.GONE);
                holder.timestamp.setVisibility(View.GONE);
            }
        }
        // An empty timestamp string is shown as "Now".
        holder.timestamp.setText(chatMessage.getTimeStamp(false).equals("") ? "Now" : chatMessage.getTimeStamp(false));
        return view;
    }

    /**
     * Loads the sender photo at medium size, cropped to a circle. The placeholder id from the user
     * name serves as placeholder, error image, and the whole image when there is no URL. Loading
     * into the ImageView lets Picasso cancel an earlier request for the same recycled avatar.
     */
    private void loadProfileImage(ChatMessageHolder holder, String profilePictureURL, String userName) {
        if(profilePictureURL != null && profilePictureURL.length() > 0) {
           Picasso.with(getContext())
                    .load(PicassoImageUtils.getSizedUrl(profilePictureURL, PicassoImageUtils.ImageSize.MEDIUM))
                    .transform(PicassoImageUtils.CIRCLE_TRANSFORMATION)
                    .placeholder(PicassoImageUtils.getRandomPlaceholderId(userName))
                    .error(PicassoImageUtils.getRandomPlaceholderId(userName))
                    .into(holder.icon);
        } else {
            Picasso.with(getContext())
                    .load(PicassoImageUtils.getRandomPlaceholderId(userName))

                    .into(holder.icon);
        }
    }

    /**
     * Receives the static map bitmap for one location row and then starts the sender photo load
     * that is drawn over it. Here url holds the sender's profile photo URL, not the map URL.
     */
    class MapPreviewTarget implements Target {
        ImageView imageView;
        String url;
        Target mapProfileImageTarget;

        public MapPreviewTarget(ImageView imageView, String url) {
            this.imageView = imageView;
            this.url = url;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
                mapProfileImageTarget = new MapProfileImageTarget(imageView, bitmap);

                if (url != null) {
                    Picasso.with(context)
                            .load(PicassoImageUtils.getSizedUrl(url, PicassoImageUtils.ImageSize.LARGE))
                            .transform(PicassoImageUtils.CIRCLE_TRANSFORMATION)
                            .into(mapProfileImageTarget);
                }
            }
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof MapPreviewTarget) {
                MapPreviewTarget otherTarget = (MapPreviewTarget) o;
                return otherTarget.imageView.equals(this.imageView);
            }

            return super.equals(o);
        }

        @Override
        public int hashCode() {
            return imageView.hashCode();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            if (errorDrawable != null && imageView != null) {
                imageView.setImageDrawable(errorDrawable);
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            if (placeHolderDrawable != null && imageView != null) {
                imageView.setImageDrawable(placeHolderDrawable);
            }
        }
    }

    /**
     * Holds the map bitmap until the sender photo arrives and then draws the photo onto it.
     */
    class MapProfileImageTarget implements Target {
        ImageView imageView;
        Bitmap mapBitmap;

        public MapProfileImageTarget(ImageView imageView, Bitmap mapBitmap) {
            this.imageView = imageView;
            this.mapBitmap = mapBitmap;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            int mapProfilePictureSize = (int) (context.getResources().getInteger(R.integer.chat_location_marker_profile) *
                    context.getResources().getDisplayMetrics().density);
            imageView.setImageBitmap(showInCanvas(mapBitmap, bitmap, (mapBitmap.getWidth() - mapProfilePictureSize) / 2,
                    mapBitmap.getHeight() / 2 - mapProfilePictureSize +
                            (int) (context.getResources().getInteger(R.integer.chat_location_marker_offset) * context.getResources().getDisplayMetrics().density),
                    mapProfilePictureSize, mapProfilePictureSize));
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }
}
