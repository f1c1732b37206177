package com.cysanix.tcloud.agent.util;

import android.app.NotificationManager;
import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * 
 * Notifier 를 관리하는 클래스
 * 
 * 다수의 Notifier 를 추가하고 지우는 형태로 인스턴스에 대해서 관리한다.
 * 
 *
 */
public class NotifierManager {

	private final ArrayList<Notifier> mNotifiers = new ArrayList<Notifier>();
	
	
	/**
	 * Notifier 를 등록한다.
	 * 
	 * @param context
	 * @param notifierClass
	 * @return
	 */
	public Notifier registerNotifier(Context context, Class<?> notifierClass) {
		// noti id는 unique 해야하므로 여기에서 id 부여  
		int ongoingId = (int) System.currentTimeMillis();
		Notifier notifier = null;
		try {
			// Uses the first public constructor. The subclass should expose exactly one, taking
			// (Context, NotificationManager, int), or creation fails.
			Constructor<?> constructor = notifierClass.getConstructors()[0];
			notifier = (Notifier) constructor.newInstance(context, context.getSystemService(Context.NOTIFICATION_SERVICE), ongoingId);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		// When reflection fails the notifier is null: nothing is registered and null is returned
		// to the caller.
		if (notifier != null) {
			mNotifiers.add(notifier);
		}
		
		return notifier;
	}
	
	public void remove(Notifier notifier) {
		notifier.hide();
		mNotifiers.remove(notifier);
	}
	
	public void removeAll() {
		// iterate over a copy, remove() modifies mNotifiers
		for (Notifier notification : new ArrayList<Notifier>(mNotifiers)) {
			remove(notification);
		}
	}

	/**
	 * cancelAll removes every notification of this app, including unregistered ones. It leaves
	 * mNotifiers and each notifier's isViewing flag unchanged.
	 */
	public void hideAllNotification(Context context) {
		// Notification 취소
		 final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		 notificationManager.cancelAll();
	}
}
