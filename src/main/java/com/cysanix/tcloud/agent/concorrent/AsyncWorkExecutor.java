/*
 * Runs AsyncWork items one at a time on a background daemon thread and reports each back on the
 * main thread. execute calls onPrepare on the caller's thread and queues the work. A loop on the
 * pool thread takes items in FIFO order, marks them RUNNING and runs doBackgroundWork unless
 * cancelled. It then posts a completion message whose handler calls onComplete for uncancelled
 * work and marks it DONE. One static instance backs every AsyncWork, and if the loop ends, the
 * next execute restarts it.
 */
package com.cysanix.tcloud.agent.concorrent;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cysanix.tcloud.agent.assist.Trace;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncWorkExecutor {
	private static final String TAG = AsyncWorkExecutor.class.getSimpleName();
	private static final int MAX_THREAD_COUNT = 1;
	private static final int MESSAGE_COMPLETE = 2;
	
	/**
	 * Names threads #1, #2 and so on as the pool creates them; daemon threads do not keep the
	 * process alive.
	 */
	private static final ThreadFactory threadFactory = new ThreadFactory() {
			private final AtomicInteger threadNumber = new AtomicInteger(1);
			@Override
	        public Thread newThread(Runnable r) {
	            Thread thread = new Thread(r);
	            thread.setDaemon(true);
	            thread.setName("AsyncWorkExecutor Thread #" + threadNumber.getAndIncrement());	            
	            return thread;
	        }
		};
	
	/**
	 * With one thread, only a single loop runs at a time, so works never overlap.
	 */
	private final static ExecutorService threadPool = Executors.newScheduledThreadPool( 
			MAX_THREAD_COUNT, threadFactory);
	
	private static final AsyncWorkExecutor asyncWorkExecutor = new AsyncWorkExecutor();
	private BlockingQueue<AsyncWork> asyncWorkQueue;
	
	/** store call back method: in UI Thread call */
	@SuppressLint("HandlerLeak")
	private Handler uiThreadHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			final AsyncWork asyncWork = (AsyncWork)msg.obj;
			
			// A cancelled work skips onComplete but is still marked DONE.
			if (asyncWork.isCancel()) {
				asyncWork.state = AsyncWork.State.DONE;				
			} else {
				switch (msg.what) {				
					case MESSAGE_COMPLETE:
						asyncWork.onComplete();
						asyncWork.state = AsyncWork.State.DONE;
						break;
				}
			}
		
		}
	};
	
	private AtomicBoolean isStoppedThread = new AtomicBoolean(false);
	
	protected AsyncWorkExecutor() {
		this.asyncWorkQueue = new LinkedBlockingQueue<AsyncWork>();
		startExecutor();
	}	
	
	public void execute(AsyncWork asyncWork) {
		if (isStoppedThread.get()) {
			isStoppedThread.set(false);
			startExecutor();
		}

		asyncWork.onPrepare();
		asyncWorkQueue.offer(asyncWork);		
		Trace.Debug(TAG + "/queue Size:" + asyncWorkQueue.size());
	}
	
	/**
	 * remove drops one occurrence per call, so the loop repeats until no queued copy remains. A
	 * work the loop has already taken is not affected.
	 */
	public void cancel(AsyncWork asyncWork) {
		
		while (asyncWorkQueue.remove(asyncWork) == true) {			
		}
		
	}
	
	public void clear() {
		asyncWorkQueue.clear();
	}
	
	private void startExecutor() {		
		threadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				executeAsyncWorkLoop();				
			}
		});
		
	}
	
	protected void executeAsyncWorkLoop() {
		AsyncWork asyncWork;

		try {
			while (!isStoppedThread.get()) {
				asyncWork = null;
				
				try {
					asyncWork = asyncWorkQueue.take();
					asyncWork.state = AsyncWork.State.RUNNING;
					
					if (!asyncWork.isCancel()) {
						asyncWork.doBackgroundWork();
					}
										
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					Trace.Debug(e.getMessage());
				} finally {					
					// Posted from finally so that completion is reported even when
					// doBackgroundWork throws.
					uiThreadHandler.obtainMessage(MESSAGE_COMPLETE, asyncWork).sendToTarget();
				}
				
			}			
			
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// Queued work is discarded when the loop ends, and the stopped flag lets execute start
			// a new loop.
			asyncWorkQueue.clear();
			isStoppedThread.set(true);			
			Trace.Debug("Thread killed");
		}
	}
	
	@SuppressLint("ParserError")
	public static abstract class AsyncWork {

		public enum State { IDLE, RUNNING, DONE }
		
		private AtomicBoolean isCancel = new AtomicBoolean(false);
		private State state = State.IDLE;

		public void cancel() {
			isCancel.set(true);
			asyncWorkExecutor.cancel(this);
			onCancel();
		}
		
		public boolean isCancel() {
			return isCancel.get();
		}
		
		public State getState() {
			return state;
		}
		
		/**
		 * Removing any queued copy first keeps a re-executed work from being queued twice. The
		 * cancel flag is then reset so the work will run.
		 */
		public void execute() {
			asyncWorkExecutor.cancel(this);
			this.isCancel.set(false);
			asyncWorkExecutor.execute(this);
		}
		
		protected void onPrepare() {}
		protected void onComplete() {}
		protected void onCancel() {}
		
		protected abstract void doBackgroundWork();
	}
	
	public static void clearAsyncWorkQueue() {
		asyncWorkExecutor.clear();
	}
}
