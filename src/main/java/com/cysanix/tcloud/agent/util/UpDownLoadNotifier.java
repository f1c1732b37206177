/*
 * Drives one ongoing download notification through its base Notifier. onStarted sets up a 0% view,
 * and onProgress updates the title, bar and percentage at most once per UPDATE_TIME ms.
 * onChangeStatus, onCanceled and onCompleted rewrite the text or switch to a finished
 * notification. Every event stores currentTime, which onProgress uses as its throttle reference,
 * so any event restarts the wait before the next progress refresh. getInstance obtains one shared
 * instance from NotifierManager using the application context.
 */
package com.cysanix.tcloud.agent.util;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.cysanix.tcloud.agent.MainApplication;
import com.cysanix.tcloud.agent.R;
import com.cysanix.tcloud.agent.assist.Trace;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UpDownLoadNotifier extends Notifier{
	
    /**
     * Id that every constructor call passes to the base Notifier.
     */
    private static final int FILE_DOWNLOAD_NOTIFIER_ID = 3003;
    
    private long currentTime;
    /**
     * Minimum gap in milliseconds between progress refreshes; setUpdateTime changes it for this
     * instance only.
     */
    private int UPDATE_TIME = 2000;
    private Class<?> activityClass;
    private static UpDownLoadNotifier mFileUpDownLoadNotifier = null;

    /**
     * constructor
     *
     * @param context
     * @param notificationManager
     * @param onGoingId
     */
    public UpDownLoadNotifier(Context context, NotificationManager notificationManager, int onGoingId) {
        super(context, notificationManager, FILE_DOWNLOAD_NOTIFIER_ID);
        // The activity class defaults to the runtime class of the given context; when built
        // through getInstance, that is the application context's class.
        setActivityClass(context.getClass());
    }

    public static UpDownLoadNotifier getInstance(){
    	if(mFileUpDownLoadNotifier == null){
    		mFileUpDownLoadNotifier = (UpDownLoadNotifier)new NotifierManager().registerNotifier(MainApplication.getContext(), UpDownLoadNotifier.class);
    	}
    	return mFileUpDownLoadNotifier;
    }
    
    public void setActivityClass(Class<?> targetClass) {
        activityClass = targetClass;
    }

    @Override
    protected Class<?> getActivityClass() {
        return activityClass;
    }
    
    public void setUpdateTime(int updateInterval) {
        UPDATE_TIME = updateInterval;
    }
    
    @Override
    protected RemoteViews getRemoteView(Context context) {

        // Starts at 0 of 100 with the text "Preparing...", the same state onStarted restores.
        RemoteViews contentView = new RemoteViews(MainApplication.getContext().getPackageName(), R.layout.notification);
        contentView.setImageViewResource(R.id.image, R.drawable.ic_indicator);
        contentView.setProgressBar(R.id.progressTotal, 100, 0, false);
        contentView.setTextViewText(R.id.text, "Preparing...");
        setColorChange(contentView);
        return contentView;
    }

	public void onStarted(boolean isShowTicker) {
        currentTime = System.currentTimeMillis();
		// When isViewing reports true, onStarted only resets the clock and leaves the view as it
		// is.
		if(!isViewing()) {
			prepareOnGoingNotification();
			if(isShowTicker){
				setTickerTextIcon("T cloud download start", R.drawable.ic_indicator);
			}
			
			getContentView().setProgressBar(R.id.progressTotal, 100, 0, false);
			getContentView().setTextViewText(R.id.text, "Preparing...");
            updateOnGoingContent();
		}
	}
	
    private String getCurrentTime() {
        Date myDate = new Date(System.currentTimeMillis() );
        // Twelve-hour time with the AM/PM marker first, in the default locale, e.g. 14:05 becomes
        // "PM 02:05" in an English locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("a hh:mm");
        return simpleDateFormat.format(myDate);
    }
	
	public void onProgress(long progress, long total, String title) {
		
		// The gap must exceed UPDATE_TIME, so calls inside the window are dropped and the last
		// progress value may never appear unless a later event redraws.
		if(System.currentTimeMillis() - currentTime > UPDATE_TIME) {
			currentTime = System.currentTimeMillis();
			
			setTickerIcon(R.drawable.ic_indicator);
			// Float division avoids long truncation: progress 512 of total 2048 gives 0.25 * 100 =
			// 25; a negative ratio clamps to 0, and 0 of 0 gives NaN, which the int cast turns
			// into 0.
			int percent = (int) (((float)progress / (float)total) * 100);
			
			if(percent < 0) percent = 0;
			
			getContentView().setTextViewText(R.id.text_title, title);
			getContentView().setProgressBar(R.id.progressTotal, 100, percent, false);
			getContentView().setTextViewText(R.id.text_size, percent + "%");

			updateOnGoingContent();
    	}
	}

    public void onChangeStatus(String status) {
        currentTime = System.currentTimeMillis();
        Trace.Debug("call");
        prepareOnGoingNotification();
        getContentView().setTextViewText(R.id.text, status);
        updateOnGoingContent();
    }
    
	public void onCanceled() {
		currentTime = System.currentTimeMillis();
		String textString = "Download canceled";
        Trace.Debug("call");
        prepareOnGoingNotification();
        // The ticker shows the same text that the finished notification displays.
        setTickerTextIcon(textString, R.drawable.ic_indicator);
        changeToCompleteNotificationNoClear("T cloud", textString);
	}
	
    public void onCompleted() {
        currentTime = System.currentTimeMillis();
       
        String textString = "Download complete";
        Trace.Debug("call");
        prepareOnGoingNoti();
        setTickerTextIcon(textString, R.drawable.ic_indicator);
        changeToCompleteNotification("T cloud", textString);
    }
}
