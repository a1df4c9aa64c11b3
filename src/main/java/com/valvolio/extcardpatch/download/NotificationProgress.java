/*
 * Shows a download progress notification and updates it as whole percentages arrive. showNotify
 * must run first: it builds either a Notification.Builder or a RemoteViews-based Notification, and
 * onProgree then reuses whichever one it built. The NotificationManager is held in a static field,
 * so all instances share it. showNotify posts under the icon resource id as the notification id,
 * so onProgree must receive that same id to replace the notification instead of adding another.
 */
package com.valvolio.extcardpatch.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.valvolio.extcardpatch.R;

/**
 * 类说明：下载进度通知实现
 */
public class NotificationProgress implements ProgressInterface {
	private Notification.Builder builder;
	private Notification notification;
	private static NotificationManager mNotificationManager;
	private RemoteViews mRemoteViews;

	public Notification showNotify(Context con, int icon, String text, String fileName) {
		// The manager is fetched only once, from the first Context passed in.
		if (mNotificationManager == null)
			mNotificationManager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent();
		// PendingIntent 表示一个待执行的意图动作
		// PendingIntent 与 Intent 不同，Intent是立即执行的
		PendingIntent pendingIntent = PendingIntent.getActivity(con, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Honeycomb and later use the platform builder; older versions fill the custom
		// progressbar_notification layout instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder = new Notification.Builder(con);
			// The bar starts indeterminate until the first onProgree call gives a real value.
			builder.setContentTitle(text).setContentText(fileName)
					.setContentIntent(pendingIntent)
					.setSmallIcon(icon).setAutoCancel(false)
					.setProgress(100, 0, true);
			notification = builder.getNotification();
		} else {
			notification = new Notification();
			notification.icon = icon;
			// FLAG_NO_CLEAR stops the user from clearing the notification.
			notification.flags = Notification.FLAG_NO_CLEAR;
			notification.contentIntent = pendingIntent;
			mRemoteViews = new RemoteViews(con.getPackageName(), R.layout.progressbar_notification);
			mRemoteViews.setImageViewResource(R.id.image, icon);
			mRemoteViews.setTextViewText(R.id.tip, text);
			mRemoteViews.setTextViewText(R.id.tv_progress_tip, fileName);
			mRemoteViews.setProgressBar(R.id.progressBar, 100, 0, true);
			notification.contentView = mRemoteViews;
		}

		mNotificationManager.notify(icon, notification);
		return notification;
	}

	@Override
	public void onProgree(int notifyId, int progress) {
		// builder or mRemoteViews is set only by showNotify, so calling this first fails on a null
		// field.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder.setProgress(100, progress, false);
			// Below 100 the percentage text is shown, for example "42%". At 100 or more the text
			// is blanked.
			if (progress < 100)
				builder.setContentInfo(progress + "%");
			else
				builder.setContentInfo("");

			mNotificationManager.notify(notifyId, builder.getNotification());
		} else {
			mRemoteViews.setProgressBar(R.id.progressBar, 100, progress, false);
			notification.contentView = mRemoteViews;
			mNotificationManager.notify(notifyId, notification);
		}

		// Once 100 is reached the notification is removed right after its last update.
		if (progress >= 100) {
			mNotificationManager.cancel(notifyId);
		}
	}

}
