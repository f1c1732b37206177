/*
 * Runs callbacks on Android's main thread. callFromUiThread wraps a MethodWrapper and its
 * arguments in a MethodCaller and sends it as a message to a static Handler bound to the main
 * Looper; the Handler's handleMessage then calls the wrapper. The constructor creates the Handler
 * if init was never called or destroy cleared it. Calls are always queued, so the wrapper runs
 * later even when the caller is already on the main thread.
 */
package com.cysanix.tcloud.agent.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class MethodCaller {
    private final MethodWrapper mMethodWrapper;
    private final Object[] mParams;

	private static Handler mHandler = null;
	public static void init() {
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Only messages carrying a MethodCaller are executed. Any other message is
				// ignored.
				if (msg.obj instanceof MethodCaller) {
                    final MethodCaller methodCaller = (MethodCaller) msg.obj;
                    methodCaller.execute();
				}
			}
		};
	}
	/**
	 * After destroy, the next callFromUiThread recreates the handler through the constructor.
	 */
	public static void destroy(){
		mHandler = null;
	}
	
    /**
     * The params are passed to the wrapper as given. With no extra arguments, the wrapper receives
     * an empty array.
     */
    public static void callFromUiThread(MethodWrapper methodWrapper, Object... params) {
        new MethodCaller(methodWrapper, params).callFromUiHandler();
    }

    private MethodCaller(MethodWrapper methodWrapper, Object... params) {
        this.mMethodWrapper = methodWrapper;
        this.mParams = params;
        if (mHandler == null) init();
    }

    private void callFromUiHandler() {
        // Message.obtain takes a pooled Message with what set to 0 and this MethodCaller as obj.
        if (mHandler != null) mHandler.sendMessage(Message.obtain(mHandler, 0, this));
    }

    private void execute() {
        mMethodWrapper.execute(mParams);
    }

    public interface MethodWrapper {
        void execute(Object... params);
    }
}
