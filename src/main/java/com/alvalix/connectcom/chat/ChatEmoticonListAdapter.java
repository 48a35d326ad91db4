/*
 * Fills an adapter view with one ImageView per ChatEmoticon, showing the emoticon's drawable
 * resource and using its tag as the content description.
 */
package com.alvalix.connectcom.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Grid of emoticon pictures; the item is the ChatEmoticon itself, so a tap can send its tag.
 */
public class ChatEmoticonListAdapter extends ArrayAdapter<ChatEmoticon> {

    public ChatEmoticonListAdapter(final Context context, final List<ChatEmoticon> emoticons) {
        super(context, 0, emoticons);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // Reuses the recycled view only when it is already an ImageView; a null or any other kind
        // of view gets a fresh ImageView.
        final ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
        final ChatEmoticon emoticon = getItem(position);
        view.setImageResource(emoticon.getResource());
        view.setContentDescription(emoticon.getTag());
        return view;
    }
}
