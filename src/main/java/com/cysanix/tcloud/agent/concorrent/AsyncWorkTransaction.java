/*
 * Chains Worker steps into a transaction that hops between steps through the main-thread message
 * queue. Workers are linked through nextWorker in the order they are added. start appends the
 * finishing worker and runs the first step directly on the caller's thread, with a null current
 * worker and no params. Each later step is posted to the main looper and receives the worker that
 * posted it plus the params passed along.
 */
package com.cysanix.tcloud.agent.concorrent;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class AsyncWorkTransaction {

	@SuppressLint("ParserError")
	public static abstract class Worker {
		
		private class HandlerObject {
			private final Worker worker;
			private final Object[] params;
			private HandlerObject(Worker worker, Object[] params) {
				this.worker = worker;
				this.params = params;
			}			
		}
				
		private Worker nextWorker;
		private Map<Integer, Worker> subWorkers;
		
		private Handler handler = new Handler(Looper.getMainLooper()) {
			
			@Override
			public void handleMessage(Message msg) {
				
				HandlerObject handlerObject = ((HandlerObject)msg.obj);
				
				// A null target, such as nextWork called on the last worker, is dropped silently.
				if (handlerObject.worker != null) {
					handlerObject.worker.work(Worker.this, handlerObject.params);
				}
			}
		};
		
		public Worker() {
			subWorkers = new HashMap<Integer, Worker>();
		}
				
		public Worker addSubWorker(int id, Worker subWorker) {
			subWorkers.put(id, subWorker);
			return this;
		}
		
		protected abstract void work(Worker currentWorker, Object... params);
		
		protected void nextWork(Object... params) {			
			runWorker(nextWorker, params);
		}
		
		protected void nextWork(Worker worker, Object... params) {	
			runWorker(worker, params);
		}
		
		/**
		 * Jumps to the end of the chain, normally the finish worker, passing the success flag as
		 * its only param.
		 */
		protected void finishWork(boolean isSuccessTransaction) {			
			runWorker(getLastWorker(), isSuccessTransaction);
		}
		
		private Worker getLastWorker() {
			Worker lastWorker = this;

			while (lastWorker != null && lastWorker.nextWorker != null) {
					lastWorker = lastWorker.nextWorker;
			}
			
			return lastWorker;		
		}
		
		private void runWorker(Worker worker, Object... params) {
			Message.obtain(handler, 0, new HandlerObject(worker, params)).sendToTarget();
		}
		
	}
	
	private Worker firstWorker = null;
	
	public AsyncWorkTransaction() {
		
	}
	
	/**
	 * Appends by walking from the first worker to the current tail. It returns the added worker,
	 * not the transaction.
	 */
	public Worker addWorker(Worker worker) {
		if (firstWorker == null) {
			firstWorker = worker;
		} else {
			firstWorker.getLastWorker().nextWorker = worker;
		}
		return worker;
	}
	
	public void start(Worker finishWorker) {
		
		if (firstWorker != null) {
			firstWorker.getLastWorker().nextWorker = finishWorker;
			firstWorker.work(null);
		}
	}
}
