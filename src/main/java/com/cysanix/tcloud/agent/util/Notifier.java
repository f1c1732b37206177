/*
 * Wraps one status-bar notification slot, identified by mOnGoingId, for a transfer. A mutable
 * Notification is filled with a content view and a tap target and posted as ongoing. It is then
 * cancelled, or replaced by a completion notice under the same id. Subclasses supply the
 * RemoteViews and the activity to open. Run a prepare method before updateOnGoingContent, since
 * that posts mNotification as it currently stands.
 */
package com.cysanix.tcloud.agent.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

public abstract class Notifier {

	private final NotificationManager mNotificationManager;
	private final Notification mNotification;
	private final Context mContext;
	private final int mOnGoingId;
	/**
	 * Set true by updateOnGoingContent and false by hide. Both completion methods call hide, so it
	 * is false after them.
	 */
	private boolean isViewing;
	
	/**
	 * NotifierManager creates subclasses through their first public constructor with these three
	 * arguments, passing the current time cast to int as the id.
	 */
	public Notifier(Context context, NotificationManager notificationManager, int onGoingId) {
		isViewing = false;
		mContext = context;
		mNotificationManager = notificationManager;
		mOnGoingId = onGoingId;
		mNotification = new Notification();
	}
	
	public void prepareOnGoingNoti() {
		Intent intent = new Intent(mContext, getActivityClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT means notifiers that target the same activity
		// share and update one PendingIntent.
		mNotification.contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Assigning rather than OR-ing replaces any flags set earlier, and the ongoing flag keeps
		// the user from clearing the notification.
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		mNotification.contentView = getRemoteView(mContext);
		mNotification.when = System.currentTimeMillis();
	}
	
	
	/**
	 * Same as prepareOnGoingNoti, but it always opens DownloadProgress instead of the subclass
	 * activity.
	 */
	public void prepareOnGoingNotification() {
		Intent intent = new Intent(mContext, DownloadProgress.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mNotification.contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		mNotification.contentView = getRemoteView(mContext);
		mNotification.when = System.currentTimeMillis();
	}
	
	
	public void updateOnGoingContent() {
		isViewing = true;
		// Posting again under the same id updates the existing notification, so calling this after
		// the content view changes refreshes progress in place.
		mNotificationManager.notify(mOnGoingId, mNotification);
	}
	
	/**
	 * hide notification
	 */
	public void hide() {
		isViewing = false;
		mNotificationManager.cancel(mOnGoingId);
	}
	
	/**
	 * 업로드/다운로드가 완료되면 아래와 같은 Notification 을 띄움.
	 * @param topText
	 * @param bottomText
	 */
	public void changeToCompleteNotification(String topText, String bottomText) {

		// Cancelling first removes the ongoing notice. The completion notice then reuses the id,
		// and setAutoCancel makes it disappear when tapped.
		hide();
		
		NotificationCompat.Builder nb = new NotificationCompat.Builder(mContext);
		nb.setSmallIcon(Util.getNotiIcon());
		
		Intent intent = new Intent(mContext, DownloadProgress.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		nb.setContentIntent(contentIntent);

		nb.setContentTitle(topText);
		nb.setContentText(bottomText);
		nb.setAutoCancel(true);

		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(mOnGoingId, nb.build());
	}
	
	/** 완료 Notification 을 ongoing 으로 띄워 지워지지 않게 한다. */
	public void changeToCompleteNotificationNoClear(String topText, String bottomText) {

		hide();
		
		NotificationCompat.Builder nb = new NotificationCompat.Builder(mContext);
		nb.setSmallIcon(Util.getNotiIcon());
		
		Intent intent = new Intent(mContext, DownloadProgress.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		nb.setContentIntent(contentIntent);

		nb.setContentTitle(topText);
		nb.setContentText(bottomText);
		// Ongoing keeps this completion notice until hide runs or something else is posted with
		// this id.
		nb.setOngoing(true);
		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(mOnGoingId, nb.build());
	}
	public void changeToCompleteNotification() {

		hide();
	}

	/**
	 * mNotification 정보를 세팅한다. 
	 * @param tickerText
	 * @param resId
	 */
	public void setTickerTextIcon(String tickerText, int resId) {
		mNotification.tickerText = tickerText;
		mNotification.icon = resId;
	}

	/**
	 * mNotification 아이콘 정보를 세팅한다.
	 * @param resId
	 */
	public void setTickerIcon(int resId) {
		mNotification.icon = resId;
	}
	
	public RemoteViews getContentView() {
		return mNotification.contentView;
	}
	
	/**
	 * Called by both prepare methods. Its result is what getContentView returns, which is null
	 * until a prepare method has run.
	 */
	protected abstract RemoteViews getRemoteView(Context context);
	
	protected abstract Class<?> getActivityClass();
	
	/**
	 * Empty hook that subclasses may override.
	 */
	protected void setColorChange(RemoteViews remoteView) {
		
	}
	
	/**
	 * Context 객체를 반환한다.
	 * @return
	 */
	protected Context getContext() {
		return mContext;
	}
	/**
	 * Notification 객체 보고 있는지 여부  리턴
	 * @return
	 */
	public boolean isViewing() {
		return isViewing;
	}
	
}
