/*
 * Downloads one URL to a local file over HttpURLConnection and reports the outcome to one
 * registered EventListener on the main thread through MethodCaller. download runs synchronously on
 * the calling thread. It marks the shared singleton as busy, streams the response body to the
 * target path in 1024-byte chunks, cleans up, and then posts the callbacks. State is read and
 * written under synchronization, while isDownloading is a plain flag. The listener is read only
 * when a posted callback runs, so it must be set with setEventListener before then to receive
 * results.
 */
package com.cysanix.tcloud.agent.util;

import android.os.Build;

import com.cysanix.core.mediacursor.MediaType;
import com.cysanix.tcloud.agent.MainApplication;
import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.agent.network.request.RequestNormal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class HttpDownloader {
	private static final String LOG_TAG = HttpDownloader.class.getSimpleName();
	
	public enum State{IDLE,RUNNING};
	private State  state  = State.IDLE;
	private static HttpDownloader  instance;
	private EventListener eventListener;
	private boolean isDownloading = false;
	
	private HttpDownloader(){}
	
	public void clear(){
		
	}
	
	public boolean isDownloading(){
		return isDownloading;
	}
	
	
	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static HttpDownloader getInstance(){
		if(instance==null){
			instance = new HttpDownloader();
		}
		return instance;
	}
	
	public void setEventListener(EventListener listener){
		eventListener = listener;
	}
	
	private synchronized void setState(State state){
		this.state = state;
	}
	
	/**
	 * Returns false only when a MalformedURLException or IOException is caught. Any other
	 * exception is not caught here and skips the callbacks and the state reset.
	 */
	public boolean download(String downloadUrl,String downloadpath,MediaType type){
		setState(State.RUNNING);
		isDownloading = true;
		boolean bResult = true;
		int downloadedSize = 0;
		Trace.Debug("HTTP download start : "+downloadUrl);
		HttpURLConnection urlConnection = null;
		FileOutputStream   fileOutput   = null;
		Util.makeAgentDirectory(MainApplication.getContext());
		File downloadfile = new File(downloadpath);
		try {
			URL url = new URL(downloadUrl);
			
			urlConnection = (HttpURLConnection)url.openConnection();
			// Sends the session ID from RequestNormal in the tcd-sessionid header.
			urlConnection.addRequestProperty("tcd-sessionid", RequestNormal.getSessionId());
			long currentMillis = System.currentTimeMillis();
			// The US English locale keeps day and month names in English whatever the device
			// language is.
			SimpleDateFormat dateFormat = new SimpleDateFormat( "EEE, d MMM yyyy HH:mm:ss z", new Locale("en", "US"));
			String dateHeaderFormatString = dateFormat.format(currentMillis);
			urlConnection.addRequestProperty("Date", dateHeaderFormatString);
			
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				urlConnection.setRequestMethod("GET");
				urlConnection.setDoOutput(true);
			}
			
			urlConnection.connect();
			
			fileOutput = new FileOutputStream(downloadfile);
			
			InputStream inputStream = urlConnection.getInputStream();
			
			int totalSize = urlConnection.getContentLength();
			int bufferLength = 0;
			
			byte[] buffer = new byte[1024];
			
			// read returns -1 at end of stream. downloadedSize counts the bytes written so the
			// finally block can tell whether anything arrived.
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				fileOutput.write(buffer,0,bufferLength);
				downloadedSize += bufferLength;
			}
			
			Trace.Debug("HTTP download complete = "+downloadUrl);
		} catch (MalformedURLException e) {
			Trace.Debug("HTTP download complete = "+downloadUrl);
			bResult = false;
			e.printStackTrace();
		} catch (IOException e) {
			Trace.Debug("HTTP download complete = "+downloadUrl);
			bResult = false;
			e.printStackTrace();
		} finally{
			if(fileOutput!=null){
				try {
					fileOutput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			// If no bytes were written, because the connection failed or the body was empty, the
			// file is deleted so no empty file is left at downloadpath. The output stream is
			// opened only after connect, so after a failed connect there may be no file to delete.
			if(downloadedSize==0){
				downloadfile.delete();
			}
			
			if(urlConnection!=null){
				urlConnection.disconnect();
			}
		}
		
		// On failure, fail is posted before downloadComplete. Both are queued on the main thread
		// in that order.
		if(!bResult){
			notifyFailMessage();
		}
		// isDownloading is cleared before the completion callback is posted, so the listener
		// already sees false when the callback runs.
		isDownloading = false;
		notifyDownloadComplete(bResult,type);
		setState(State.IDLE);
		return bResult;
	}
	
	/**
	 * Passes "" as params[0], so fail always receives an empty message.
	 */
	private void notifyFailMessage(){
		MethodCaller.callFromUiThread(new MethodCaller.MethodWrapper() {

			@Override
			public void execute(Object... params) {
				if (eventListener != null) {
					eventListener.fail((String)params[0]);
				}
			}			
        }, "");
	}
	
	/**
	 * bResult and type are captured as finals because the callback runs later on the main thread.
	 */
	public void notifyDownloadComplete(final boolean bResult,final MediaType type){
		MethodCaller.callFromUiThread(new MethodCaller.MethodWrapper() {
			@Override
			public void execute(Object... params) {
				if (eventListener != null) {
					eventListener.downloadComplete(bResult, type);
				}
			}
        });
		clear();
	}
	
	public synchronized State getState(){
		return state;
	}
	
	public interface EventListener{
		public void updateProgress(int totalSize,int downloadSize,String downloadFilePath);
		public void downloadComplete(boolean isSuccess,MediaType type);
		public void downloadAt(String downloadUrl, int at, MediaType type);
		public void cancel(String componentID);
		public void fail(String failMessage);
	}
}
