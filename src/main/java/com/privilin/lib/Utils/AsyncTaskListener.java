package com.privilin.lib.Utils;

/**
 * Listener of an {@link AsyncTask}. The task itself calls only onTaskStart, onTaskResult and
 * onTaskCancel; the implementers use three naming families, so each name falls through to the
 * next by default and an implementer overrides whichever family it uses.
 */
public interface AsyncTaskListener {
	/** The result of a run (success or failure); task is the task that ran. */
	default void onTaskResult(AsyncTask task, TaskResult result) {
		onTaskFinished(task, result);
	}

	default void onTaskFinished(AsyncTask task, TaskResult result) {
		onResult(task, result);
	}

	default void onResult(AsyncTask task, TaskResult result) {
	}

	/** A run has started. */
	default void onTaskStart() {
		onTaskStarted();
	}

	default void onTaskStarted() {
		onStarted();
	}

	default void onStarted() {
	}

	/** The task was stopped; results of runs started before are dropped. */
	default void onTaskCancel() {
		onTaskCancelled();
	}

	default void onTaskCancelled() {
		onStopped();
	}

	default void onStopped() {
	}
}
