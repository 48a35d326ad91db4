/*
 * Carries the parts of a push message that are passed between receivers as JSON and turned into
 * notifications. The full constructor sets all eight fields. The PushMessage constructor copies
 * the alert and reads type, group_id and from out of the push bundle, which leaves pushId, apid,
 * collapseKey and canonicalPushId null.
 */
package com.alvalix.connectcom.push;

import android.util.Log;

import com.urbanairship.push.PushMessage;

public class PushMessageModel {

    /**
     * Intent extra key under which the JSON form of this model travels from the push receiver to
     * the broadcast receiver.
     */
    public static final String EXTRA_PUSH_MESSAGE = "EXTRA_PUSH_MESSAGE";

    private final String alert;
    private String pushId;
    private final String from;

    private final String type;
    private final String groupId;

    private String apid;

    private String collapseKey;

    private String canonicalPushId;


    public PushMessageModel(String alert, String pushId, String from, String type, String groupId, String apid, String collapseKey, String canonicalPushId) {
        this.alert = alert;
        this.pushId = pushId;
        this.from = from;
        this.type = type;
        this.groupId = groupId;

        this.apid = apid;
        this.collapseKey = collapseKey;
        this.canonicalPushId = canonicalPushId;
    }

    public PushMessageModel(PushMessage pushMessage) {
        this.alert = pushMessage.getAlert();

        // The whole bundle is logged before any field is read. A key missing from the bundle makes
        // getString return null for that field.
        Log.d("PUSH_MESSAGE_MODEL", pushMessage.getPushBundle().toString());

        this.type = pushMessage.getPushBundle().getString("type");

        this.groupId = pushMessage.getPushBundle().getString("group_id");

        this.from = pushMessage.getPushBundle().getString("from");

        Log.d("PUSH_MESSAGE_MODEL", toString());
    }

    public String getAlert() {
        return alert;
    }

    public String getPushId() {
        return pushId;
    }

    public String getFrom() {
        return from;
    }

    public String getType() {
        return type;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getApid() {
        return apid;
    }

    public String getCollapseKey() {
        return collapseKey;
    }

    public String getCanonicalPushId() {
        return canonicalPushId;
    }

    /**
     * Null fields print inside the quotes, for example pushId='null' for a model built from a
     * PushMessage.
     */
    @Override
    public String toString() {
        return "PushMessage{" +
                "alert='" + alert + '\'' +
                ", pushId='" + pushId + '\'' +
                ", from='" + from + '\'' +
                ", type='" + type + '\'' +
                ", groupId='" + groupId + '\'' +
                ", apid='" + apid + '\'' +
                ", collapseKey='" + collapseKey + '\'' +
                ", canonicalPushId='" + canonicalPushId + '\'' +
                '}';
    }
}
