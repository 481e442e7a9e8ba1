/*
 * Runs on the UI thread to close the progress dialog that SaveThread holds.
 */
package com.solvodor.element.recorder;

final class DismissRunnable implements Runnable {

	public DismissRunnable(SaveThread savethread) {
		super();
		this.saveThread = savethread;
	}

	@Override
	public final void run() {
		saveThread.dialog.dismiss();
	}

	final SaveThread saveThread;

}
