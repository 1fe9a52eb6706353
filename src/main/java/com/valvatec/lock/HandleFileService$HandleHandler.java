package com.valvatec.lock;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the looper of the thread that created it, which is onCreate's thread, not the worker
 * thread.
 */
class HandleFileService$HandleHandler extends Handler {

	final HandleFileService s;

	HandleFileService$HandleHandler(HandleFileService s) {
		super();
		this.s = s;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Registers the reply target and ends waitAndStop's wait.
		case 1:
			s.replyMessenger = msg.replyTo;
			s.finished = true;
			break;
		case 2:
			// Checked after each item, so the current file finishes first.
			s.cancelled = true;
			break;
		}
	}
}
