/*
 * Runs a task's execute step on a new thread, then on the activity's UI thread calls
 * onPostExecute, shows any non-empty result message as an error and dismisses the optional
 * progress dialog.
 */
package fr.ellarel.android.ellarel.helper;

import android.app.ProgressDialog;

import fr.ellarel.android.ellarel.activity.EllarelActivity;

public class ActivityBackgroundTask {
	public interface SimpleBackgroundTask {
		public static class TaskResult {
			public boolean success;
			public String message;
			public Object object;
			
			public TaskResult(boolean success, String message) {
				this.success = success;
				this.message = message;
			}
			
			public TaskResult(boolean success, Object object) {
				this.success = success;
				this.object = object;
			}
		}

	    TaskResult execute();
	    void onPostExecute(TaskResult result);
	}

	public static void runTask(final EllarelActivity activity, final ProgressDialog progress, 
			int messageId, final SimpleBackgroundTask task) {
		// The dialog is shown only for a positive string resource id; a null progress or an id of
		// zero or below skips it.
		if (progress != null && messageId > 0) {
			progress.setMessage(activity.getString(messageId));
			progress.show();
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				final SimpleBackgroundTask.TaskResult result = task.execute();	
				activity.runOnUiThread(new Runnable() {
					public void run() {
						task.onPostExecute(result);

						// This check runs after onPostExecute, so the task's own handling comes
						// first; a null result skips it.
						if (result != null && result.message != null && result.message.length() != 0) {
							activity.showError(result.message);
						}

						if (progress != null) {
							progress.dismiss();
						}	
					}
				});
			}
		}).start();	  
	}
}
