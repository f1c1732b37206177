/*
 * Decides whether a toast may be shown. A message that differs from the last recorded one always
 * passes and becomes the new recorded message. A repeat passes only once elapsedTime ms have gone
 * by since construction or since the last repeat that passed.
 */
package com.cysanix.tcloud.agent.util;

public class ToastMonitor {

	private static ToastMonitor theOne;
	private String toastMessage;
	private long timeElapsed;

	private ToastMonitor() {
		toastMessage = "";
		timeElapsed = System.currentTimeMillis();
	}

	public static ToastMonitor getInstance() {
		if (theOne == null) {
			theOne = new ToastMonitor();
		}
		return theOne;
	}

	private boolean isDuplicate(String message) {
		boolean isDuplicated = false;

		if (toastMessage.equals(message)) {
			isDuplicated = true;
		} else {
			toastMessage = message;
			isDuplicated = false;
		}

		return isDuplicated;
	}

	private boolean isTimeElapsed(long elapsedTime) {
		boolean isTimeElapsed = false;

		// With the monitor created at 0 and a limit of 3000: "A" at 500 passes as new, "A" again
		// at 2000 fails, and "A" at 3100 passes and resets the clock to 3100.
		long elapsed = System.currentTimeMillis() - this.timeElapsed;

		if (elapsed >= elapsedTime) {
			isTimeElapsed = true;
			this.timeElapsed = System.currentTimeMillis();
		} else {
			isTimeElapsed = false;
		}

		return isTimeElapsed;
	}

	// This method returns true if it is possible to show toast message.
	public boolean isPossibleToShow(String message, long elapsedTime) {
		boolean isPossible = true;

		if (isDuplicate(message))
			isPossible = isTimeElapsed(elapsedTime);

		return isPossible;
	}

}
