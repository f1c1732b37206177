/*
 * Keeps a process-wide registry of in-flight requests, reached through the single instance i, so
 * that they can all be cancelled at once. Requests are added and removed one at a time, and
 * cancelAll cancels each one and then empties the queue.
 */
package com.cysanix.tcloud.agent.network.request;

import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.agent.network.AbsHttpRequest;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class RequestBreaker {
	public static final RequestBreaker i = new RequestBreaker();
	private RequestBreaker(){}
	

	private Queue<AbsHttpRequest> requestProtocols = new ConcurrentLinkedQueue<AbsHttpRequest>();
	public void cancelAll() {
		// Holding the queue's lock keeps an add from landing between the cancel loop and clear,
		// where the request would be dropped without being cancelled.
		synchronized (requestProtocols) {
			Iterator<AbsHttpRequest> iterator = requestProtocols.iterator();

			while(iterator.hasNext()) {
				AbsHttpRequest request = iterator.next();
				request.cancel() ;
				Trace.Debug("canceled request:"+ request.getUriDesc());
			}
			requestProtocols.clear();
		}
	}


	public void addRequestProtocol(AbsHttpRequest requestProtocol) {
		synchronized (requestProtocols) {
			requestProtocols.add(requestProtocol);
			Trace.Debug("added request:"+ requestProtocol.getUriDesc());
		}
	}


	public void remove(AbsHttpRequest requestProtocol) {
		synchronized (requestProtocols) {
			if(requestProtocols.remove(requestProtocol)) {
				Trace.Debug("remove request:"+ requestProtocol.getUriDesc());
			}
		}
	}

}
