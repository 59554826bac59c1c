/*
 * Runs GenericTask subclasses and records each listener callback in calls, so their order can be
 * checked. finish pumps the main looper until the task reports FINISHED, because _doInBackground
 * runs on a worker and the callbacks are delivered through the main looper.
 */
package com.zendeto.estock.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GenericTaskTest {
	private final List<String> calls = new ArrayList<String>();

	private final TaskListener listener = new TaskAdapter() {
		public String getName() {
			return "test";
		}

		public void onPreExecute(GenericTask task) {
			calls.add("pre");
		}

		public void onProgressUpdate(GenericTask task, Object param) {
			calls.add("progress " + param);
		}

		public void onPostExecute(GenericTask task, TaskResult result) {
			calls.add("post " + result);
		}
	};

	private void finish(GenericTask task) throws Exception {
		// Gives up after 500 rounds of about 10 ms, roughly five seconds, and leaves the asserts
		// to fail.
		for (int i = 0; i < 500 && task.getStatus() != GenericTask.Status.FINISHED; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	@Test
	public void reportsToTheListenerInOrderAndCanRunAgainWhenDone() throws Exception {
		// canRun accepts null, the case where no task exists yet.
		assertTrue(GenericTask.canRun(null));
		GenericTask task = new GenericTask() {
			protected TaskResult _doInBackground(TaskParams... params) {
				publishProgress(60);
				return TaskResult.OK;
			}
		};
		task.setListener(listener);
		// The cast passes a null array to the varargs execute.
		task.execute((TaskParams[]) null);
		// A task that is still running cannot run again.
		assertFalse(GenericTask.canRun(task));
		finish(task);
		assertEquals("[pre, progress 60, post OK]", calls.toString());
		// Once finished, the same task may run again.
		assertTrue(GenericTask.canRun(task));
	}

	@Test
	public void aNullResultAndNoListenerAreAllowed() throws Exception {
		GenericTask task = new GenericTask() {
			protected TaskResult _doInBackground(TaskParams... params) {
				return null;
			}
		};
		// With no listener set, the task must still run to the end.
		task.execute();
		finish(task);
		assertTrue(GenericTask.canRun(task));
	}
}
