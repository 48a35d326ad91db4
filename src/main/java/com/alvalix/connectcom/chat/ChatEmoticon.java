/*
 * Builds emoticons from a fixed list of tags, pairing each tag in parentheses with the drawable
 * named by the prefix plus the tag, looked up at runtime by name.
 */
package com.alvalix.connectcom.chat;

import android.content.Context;

import java.util.ArrayList;

/**
 * To personalize emoticons just change variable TAGS, add or remove emoticons;
 * the resource of each tag is the drawable named PREFIX followed by the tag
 */
public class ChatEmoticon {
    private static final String PREFIX = "icon_emoticon_";

    private static final String[] TAGS =
            {"smile", "bigsmile", "wink", "kiss", "love", "flushed",
                    "tears", "heartbroken", "intense", "sweatsmile",
                    "sob", "weary", "eat", "money", "sunglasses",
                    "flower", "headphones", "camera", "tongue", "smirk",
                    "grin", "geek", "fancy", "sleeping", "scream",
                    "cry", "perservere", "unamused", "expressionless", "confused",
                    "mad","dizzy","angel","devil","space",
                    "heart","doubleheart","brokenheart"};


    private String tag;
    private int resource;

    public ChatEmoticon(String tag, int resource) {
        super();
        this.tag = tag;
        this.resource = resource;
    }

    /**
     * Searches a freshly built list for an exact tag match, so the tag must include the
     * parentheses, as in "(smile)". It returns 0 when nothing matches.
     */
    public static int getResourceByTag(Context context, String tag) {
        int resource = 0;
        for (ChatEmoticon emoticon : getEmoticonList(context)) {
            if (emoticon.getTag().equals(tag)) {
                resource =  emoticon.resource;
                break;
            }
        }
        return resource;
    }

    /**
     * Builds a new list on every call, one entry per tag in TAGS order. For example, "smile"
     * becomes the tag "(smile)" with the drawable "icon_emoticon_smile". getIdentifier gives 0
     * when no such drawable exists.
     */
    public static ArrayList<ChatEmoticon> getEmoticonList(Context context) {
        final ArrayList<ChatEmoticon> list = new ArrayList<ChatEmoticon>();
        for (String tag : TAGS) {
            ChatEmoticon emoticon = new ChatEmoticon("(" + tag + ")",
                    context.getResources().getIdentifier((PREFIX + tag), "drawable", context.getPackageName()));
            list.add(emoticon);
        }
        return list;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getResource() {
        return resource;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

}
