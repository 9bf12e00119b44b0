package mk.threep.taxitabs.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

/**
 * Runs a task off the main thread behind a progress dialog, then hands its result or error back
 * on the main thread.
 */
public class BackgroundWorker {

	public interface TaskHandler {
		Object backgroundTask() throws Exception;

		void onComplete(Object result);

		void onError(Exception e);
	}

	/**
	 * Must be called on the main thread: the Handler binds to the calling thread's looper, and the
	 * callbacks run there.
	 */
	public static void run(Context context, int message, final TaskHandler handler) {
		// Indeterminate and not cancelable, so the user cannot dismiss it before the task ends.
		final ProgressDialog dialog = ProgressDialog.show(context, null, context.getString(message), true, false);
		final Handler mainThread = new Handler();
		new Thread() {
			public void run() {
				Object result = null;
				Exception error = null;
				try {
					// Only Exception is caught and passed to onError.
					result = handler.backgroundTask();
				} catch (Exception e) {
					error = e;
				}
				final Object finalResult = result;
				final Exception finalError = error;
				mainThread.post(new Runnable() {
					public void run() {
						// Dismissed before either callback, so a callback may open a new dialog
						// straight away.
						dialog.dismiss();
						if (finalError != null)
							handler.onError(finalError);
						else
							handler.onComplete(finalResult);
					}
				});
			}
		}.start();
	}
}
