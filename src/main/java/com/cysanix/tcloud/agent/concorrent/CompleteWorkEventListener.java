/*
 * Callback reporting how a piece of work ended, together with its result.
 */
package com.cysanix.tcloud.agent.concorrent;

public interface CompleteWorkEventListener<Result> {
	void complete(CompleteState completeState, Result param);
	
	public enum CompleteState {
		SUCCESS,
		FAIL,
		CANCEL
	}
}
