/*
 * Shows push notifications and keeps the state needed to group or clear them. show builds a
 * notification by push type, then picks its id: the two event types each get a new id, and every
 * other type shares one id. Non-event pushes also build up the messages list, so each new one
 * replaces the last notification with a summary of all of them. That list also decides the tap
 * action. clearNotifications cancels every id handed out, empties the list and resets the id
 * counter. The single instance comes from getInstance.
 */
package com.alvalix.connectcom.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.alvalix.connectcom.MainActivity;
import com.alvalix.connectcom.R;
import com.alvalix.connectcom.push.PushMessageModel;

import java.util.ArrayList;
import java.util.List;

import roboguice.util.Ln;

public class NotificationsManager {

	/**
	 * Shared id for every non-event push, so each new one replaces the previous notification,
	 * which is why its text covers the whole messages list.
	 */
	public static final int NOTIFICATION_ID = 1;
	/**
	 * Base of the event id range: events get ids above it, and clearNotifications cancels from it
	 * up to lastEventsNotificationId.
	 */
	public static final int DEFAULT_EVENTS_NOTIFICATION_ID = 10;
	/**
	 * Put in place of a null type so the String switch does not throw; it matches no case and
	 * falls to the default branch.
	 */
	private static final String PUSH_TYPE_NULL = "com.alvalix.PUSH_TYPE_NULL";
	private static final String PUSH_TYPE_EVENT_NEARBY = "event.nearby";
	private static final String PUSH_TYPE_EVENT_CHECKIN = "event.checkin";
	private static volatile NotificationsManager notificationsManager;
	/**
	 * Static, so the counter is shared across calls; only clearNotifications resets it.
	 */
	private static int lastEventsNotificationId = DEFAULT_EVENTS_NOTIFICATION_ID;

	/**
	 * Non-event pushes received since the last clear; it grows by one per push and drives the
	 * grouped text and the action type.
	 */
	private final List<PushMessageModel> messages = new ArrayList<>();

	private NotificationsManager() {
	}

	/**
	 * Double-checked locking; the volatile field keeps another thread from seeing a partly built
	 * instance.
	 */
	public static NotificationsManager getInstance() {
		if (notificationsManager == null) {
			synchronized (NotificationsManager.class) {
				if (notificationsManager == null) {
					notificationsManager = new NotificationsManager();
				}
			}
		}
		return notificationsManager;
	}

	public void show(PushMessageModel pushMessageModel, Context context) {
		// The build runs before the id lookup, and for a non-event push it also appends to
		// messages.
		Notification notification = buildNotification(pushMessageModel, context);
		NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

		notificationManager.notify(getNotificationId(pushMessageModel), notification);
	}

	/**
	 * Each event push takes a new id: from the reset state the first gets 11 and the next 12, so
	 * events stack rather than replace each other.
	 */
	private int getNotificationId(PushMessageModel pushMessageModel) {
		String pushType = pushMessageModel.getType();
		if (pushType == null) {
			pushType = PUSH_TYPE_NULL;
		}
		switch (pushType) {
			case PUSH_TYPE_EVENT_CHECKIN:
				lastEventsNotificationId++;
				return lastEventsNotificationId;
			case PUSH_TYPE_EVENT_NEARBY:
				lastEventsNotificationId++;
				return lastEventsNotificationId;
			default:
				return NOTIFICATION_ID;
		}
	}

	private Notification buildNotification(PushMessageModel pushMessageModel, Context context) {
		Notification notification;
		String pushType = pushMessageModel.getType();
		if (pushType == null) {
			Ln.w("The server sent a push notification with null type!");
			pushType = PUSH_TYPE_NULL;
		}

		switch (pushType) {
			case PUSH_TYPE_EVENT_CHECKIN:
				notification = buildEventNotification(pushMessageModel, context);
				break;
			case PUSH_TYPE_EVENT_NEARBY:
				notification = buildEventNotification(pushMessageModel, context);
				break;
			default:
				notification = buildOtherNotification(pushMessageModel, context);
				break;
		}
		return notification;
	}

	/**
	 * Event notifications are built from this push alone and do not touch the messages list.
	 */
	private Notification buildEventNotification(PushMessageModel pushMessageModel, Context context) {
		Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

		String content = pushMessageModel.getAlert();
		String type = pushMessageModel.getType();
		String title = context.getResources().getString(R.string.connect);


		mBuilder.setSmallIcon(R.drawable.icon_connect_notification)
			.setContentTitle(title)
			.setContentText(content)
			.setSound(soundUri);

		int actionType;
		if (PUSH_TYPE_EVENT_CHECKIN.equals(type)) {
			actionType = 200;

		} else if (PUSH_TYPE_EVENT_NEARBY.equals(type)) {
			actionType = 100;
		} else {
			Ln.e("Incorrect push type while creating event related notification");
			actionType = 7;
		}

		// Passing true sends this through the back-stack path of createIntent, where the group id
		// is not used.
		PendingIntent pendingIntent = createIntent(null, actionType, true, context);
		mBuilder.setContentIntent(pendingIntent);

		return mBuilder.build();
	}

	private Notification buildOtherNotification(PushMessageModel pushMessageModel, Context context) {
		// Appended before counting, so the first message after a clear gives size 1 and shows its
		// own alert; a second gives "You have 2 messages" with both alerts as inbox lines.
		messages.add(pushMessageModel);
		boolean haveSeveralSenders = messages.size() > 1;

		Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

		String content = haveSeveralSenders ? "You have " + messages.size() + " messages" : pushMessageModel.getAlert();
		String title = context.getResources().getString(R.string.connect);

		mBuilder.setSmallIcon(R.drawable.icon_connect_notification)
			.setContentTitle(title)
			.setContentText(content)
			.setSound(soundUri);

		if (haveSeveralSenders) {

			NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
			inboxStyle.setBigContentTitle(content);
			for (PushMessageModel message : messages) {
				inboxStyle.addLine(message.getAlert());
			}

			mBuilder.setStyle(inboxStyle);
		}

		// The action comes from the whole built-up list, not just this push.
		PendingIntent pendingIntent = createIntent(pushMessageModel.getGroupId(), getActionType(messages), haveSeveralSenders, context);
		mBuilder.setContentIntent(pendingIntent);
		return mBuilder.build();
	}

	private PendingIntent createIntent(String groupId, int action, boolean haveSeveralSenders, Context context) {
		PendingIntent resultPendingIntent;
		// The grouped case opens MainActivity with only the action, on top of its declared parent
		// stack; the single case passes the group id straight to MainActivity.
		if (haveSeveralSenders) {
			Intent resultIntent = MainActivity.newIntent(context, action);

			// The stack builder object will contain an artificial back stack
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

			stackBuilder.addParentStack(MainActivity.class);
			stackBuilder.addNextIntent(resultIntent);

			// The action is the request code: FLAG_UPDATE_CURRENT then only refreshes a
			// PendingIntent for the same action, never another notification's.
			resultPendingIntent = stackBuilder.getPendingIntent(
				action,
				PendingIntent.FLAG_UPDATE_CURRENT
			);

			stackBuilder.addNextIntent(resultIntent);

		} else {
			Intent resultIntent = MainActivity.newIntent(context, groupId, action);

			resultPendingIntent = PendingIntent.getActivity(
				context,
				action,
				resultIntent,
				PendingIntent.FLAG_UPDATE_CURRENT
			);
		}
		return resultPendingIntent;
	}

	/**
	 * Combines flags over all messages and picks a specific action only when every message has the
	 * same known type, singular or plural by list size. For example, two message.created give 2,
	 * one post.created gives 3, a message.created plus a post.created gives 7, and an empty list
	 * gives 7.
	 */
	public int getActionType(List<PushMessageModel> messages) {
		int action = 7;
		boolean memberAdded = false;
		boolean postCreated = false;
		boolean messageCreated = false;
		boolean checkin = false;
		boolean unknown = false;

		try {
			for (PushMessageModel message : messages) {
				Ln.d("NOTIFICATION NotificationsManager.type: %s", message.getType());
				String pushType = message.getType();
				if (message == null) continue;
				memberAdded = memberAdded || "member.added".equals(pushType);
				postCreated = postCreated || "post.created".equals(pushType);
				messageCreated = messageCreated || "message.created".equals(pushType);
				checkin = checkin || "connection.checkin".equals(pushType);
				// This becomes true once any message has a type that is not one of the known
				// types. For [message.created, x], unknown is true and the action is 7.
				unknown = (unknown || !("member.added".equals(pushType) || "post.created".equals(pushType)
					|| "message.created".equals(pushType) || "connection.checkin".equals(pushType)));
			}
			Ln.d("NOTIFICATION memberAdded: %s, postCreated: %s, messageCreated: %s, checkin: %s, unknown :%s",
				memberAdded, postCreated, messageCreated, checkin, unknown);
			if (messageCreated && !postCreated && !memberAdded && !checkin && !unknown) {
				action = messages.size() > 1 ? 2 : 1;
			} else if (!messageCreated && postCreated && !memberAdded && !checkin && !unknown) {
				action = messages.size() > 1 ? 4 : 3;
			} else if (!messageCreated && !postCreated && memberAdded && !checkin && !unknown) {
				// member.added maps to the same codes as message.created.
				action = messages.size() > 1 ? 2 : 1;
			} else if (!messageCreated && !postCreated && !memberAdded && checkin && !unknown) {
				action = messages.size() > 1 ? 9 : 8;
			} else {
				action = 7;
			}
		} catch (Exception e) {
			// An exception thrown in the scan leaves action at its starting value of 7, which is
			// then returned.
			Ln.e(e);
		}
		return action;
	}

	public void clearNotifications(Context context) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Cancels every id handed out since the last reset, including the base id itself.
		for (int i = DEFAULT_EVENTS_NOTIFICATION_ID; i <= lastEventsNotificationId; i++) {
			notificationManager.cancel(i);
		}
		notificationManager.cancel(NOTIFICATION_ID);

		messages.clear();
		// Reset after the cancels, so the next event starts again at 11.
		lastEventsNotificationId = DEFAULT_EVENTS_NOTIFICATION_ID;
	}
}
