/*
 * Runs the platform media scanner over downloaded files and blocks until each path has been
 * scanned. scan makes a latch with one count per path, connects and waits for the connection
 * callback, queues every path, waits on the latch, and then disconnects. The client's connection
 * callback wakes the waiting thread, and each scan-completed callback counts the latch down.
 * Because the caller blocks, the callbacks must arrive on a thread other than the one that calls
 * scan.
 */
package com.cysanix.tcloud.agent;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.cysanix.tcloud.agent.assist.Trace;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 다운로드 받은 파일의 미디어 스캐닝을 담당한다.
 *
 */

public class TcloudMediaScanner {

	private static final String TAG = TcloudMediaScanner.class.getSimpleName();
	
	/**
	 * A single connection, created in the constructor and reused for every scan call.
	 */
	private MediaScannerConnection msc;
	
	/**
	 * Replaced on each scan call; onScanCompleted counts down whichever latch is current.
	 */
	private CountDownLatch countDownLatch;
	
	/**
	 * 생성자
	 * 
	 * @param context
	 */
	public TcloudMediaScanner(Context context){
		Trace.Debug("++ TcloudMediaScanner.TcloudMediaScanner(Context context)");
		msc = new MediaScannerConnection(context, new MediaScannerConnectionClientImpl());	
		countDownLatch = null;
	}
	
	public void scan(String filePath){
		Trace.Debug("++ TcloudMediaScanner.scan(String filePath)");
		Trace.Debug(">> filePath = " + filePath);
		List<String> filePathList = new ArrayList<String>();
		filePathList.add(filePath);
		scan(filePathList);
	}
	
	public void scan(List<String> filePathList){
		Trace.Debug("++ TcloudMediaScanner.scan(String filePath)");
		Trace.Debug(">> TcloudMediaScanner start scanning...");
		// The latch is made before connecting, so completion callbacks always find it. With an
		// empty list the count is zero, and the later await returns at once.
		newCountDownLatch(filePathList.size());
		
		connect();
		scanFiles(filePathList);
		waitCountDownLatch();
		disconnect();
		
		Trace.Debug(">> TcloudMediaScanner complete scanning!!!");
	}
	
	private void newCountDownLatch(int scanCount){
		Trace.Debug("++ TcloudMediaScanner.newCountDownLatch(int scanCount)");
		Trace.Debug(">> scanCount = " + scanCount);
		countDownLatch = new CountDownLatch(scanCount);
	}
	
	private void connect(){
		Trace.Debug("++ TcloudMediaScanner.connect()");
		// Skips the connect and the wait when the connection is already up.
		if(isNotConnected()){
			Trace.Debug(">> TcloudMediaScanner connect...");
			msc.connect();
			waitConnect();
		}
	}
	
	private void disconnect(){
		Trace.Debug("++ TcloudMediaScanner.disconnect()");
		msc.disconnect();
		Trace.Debug(">> TcloudMediaScanner disconnected!!!");
	}
	
	private boolean isNotConnected(){
		Trace.Debug("++ TcloudMediaScanner.isNotConnected()");
		Trace.Debug(">> isNotConnected() = "+ (!msc.isConnected()));
		return !msc.isConnected();
	}
	
	private void scanFiles(List<String> filePathList){
		Trace.Debug("++ TcloudMediaScanner.scanFiles(List<String> filePaths)");
		for(String filePath : filePathList){
			scanFile(filePath);
		}
	}
	
	private void scanFile(String filePath){
		Trace.Debug("++ TcloudMediaScanner.scanFile(String filePath)");
		Trace.Debug(">> filePath = " + filePath);
		Trace.Debug(">> TcloudMediaScanner scan file("+ filePath +")...");
		// A null MIME type is passed for every path.
		msc.scanFile(filePath, null);
	}
	
	private void waitCountDownLatch(){
		Trace.Debug("++ TcloudMediaScanner.waitCountDownLatch()");
		try {
			Trace.Debug(">> TcloudMediaScanner wait countDownLatch...");
			// Returns once every queued path has reported completion. On interrupt, the stack
			// trace is printed and scan goes on to disconnect.
			countDownLatch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	private void countDownLatch(){
		Trace.Debug("++ TcloudMediaScanner.countDownLatch()");
		countDownLatch.countDown();
	}
	
	/**
	 * Holds the monitor and waits until the connection stands; onMediaScannerConnected calls
	 * wakeupConnect, and may already have run inside connect().
	 */
	private synchronized void waitConnect(){
		Trace.Debug("++ TcloudMediaScanner.waitConnect()");
		try {
			Trace.Debug(">> TcloudMediaScanner connect wait...");
			while (isNotConnected()) wait();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	private synchronized void wakeupConnect(){
		Trace.Debug("++ TcloudMediaScanner.wakeupConnect()");
		// The wait loop in waitConnect checks isConnected again, so a notify that comes before the
		// wait starts is not lost.
		notifyAll();
	}
	
	private class MediaScannerConnectionClientImpl implements MediaScannerConnection.MediaScannerConnectionClient {
		@Override
		public void onMediaScannerConnected(){
			Trace.Debug("++ MediaScannerConnectionClientImpl.onMediaScannerConnected()");
			wakeupConnect();
		}
		@Override
		public void onScanCompleted(String path, Uri uri){
			Trace.Debug("++ MediaScannerConnectionClientImpl.onScanCompleted(String path, Uri uri)");
			Trace.Debug(">> path = " + path);
			Trace.Debug(">> uri = " + uri);
			// One countdown per completed path: with two paths, the latch goes 2, 1, 0, and the
			// wait in scan ends at 0.
			countDownLatch();
		}
	}
}
