package com.privilin.lib.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A task that is started with a map of request data and reports its result to its listeners. It
 * keeps the status, the last result and the request data of the last start.
 * <p>
 * Listeners: one primary listener (setListener) plus any number of added ones (addListener); every
 * one of them hears every callback. onTaskStart is called on the thread that starts the task; the
 * result comes back on the worker thread that produced it. Runs may overlap; cancel/stop drop the
 * results of every run started before the call.
 */
public abstract class AsyncTask {
	public enum EStatus {
		/** Not running: the initial state, and the state after stop() */
		Stop,
		/** A run is in flight */
		Running,
		/** The last result was a success */
		OptSuccess,
		/** The last result was a failure */
		OptFail
	}

	private volatile EStatus status = EStatus.Stop;
	private volatile TaskResult result = new TaskResult();
	private volatile Object requestData;
	private volatile AsyncTaskListener listener;
	private final CopyOnWriteArrayList<AsyncTaskListener> listeners = new CopyOnWriteArrayList<AsyncTaskListener>();
	/** Number of runs started so far; each run is known by its number */
	private long runCount;
	/** Runs with a number up to this one were cancelled, so their results are dropped */
	private long droppedUpTo;

	/**
	 * Starts a run with these request data: stores them (see getRequestData), sets the status to
	 * Running, tells the listeners, and hands the run to runTask.
	 */
	public void start(Map params) {
		long run;
		synchronized (this) {
			run = ++runCount;
			requestData = params;
			status = EStatus.Running;
		}
		for (AsyncTaskListener l : currentListeners()) {
			l.onTaskStart();
		}
		runTask(run, params);
	}

	public void execute(Map params) {
		start(params);
	}

	public void request(Map params) {
		start(params);
	}

	public void doRequest(Map params) {
		start(params);
	}

	public void sendRequest(Map params) {
		start(params);
	}

	public void setParams(Map params) {
		start(params);
	}

	/**
	 * Does the work of run number run and ends by calling finishRun exactly once, on whatever
	 * thread the work finished on.
	 */
	protected abstract void runTask(long run, Object requestData);

	/**
	 * Ends run number run with result r: normalizes it, stores it, sets the status from
	 * r.success and tells every listener. A run that was cancelled meanwhile is dropped silently.
	 */
	protected final void finishRun(long run, Object requestData, TaskResult r) {
		r.normalize(requestData);
		synchronized (this) {
			if (run <= droppedUpTo) {
				return;
			}
			result = r;
			status = r.success ? EStatus.OptSuccess : EStatus.OptFail;
		}
		for (AsyncTaskListener l : currentListeners()) {
			l.onTaskResult(this, r);
		}
	}

	/** The request data of the last start (the same map object), or null before the first. */
	public Object getRequestData() {
		return requestData;
	}

	public Object getData() {
		return getRequestData();
	}

	public Object getRequestParams() {
		return getRequestData();
	}

	public Object getTaskData() {
		return getRequestData();
	}

	public Object getRequestArgs() {
		return getRequestData();
	}

	/** Drops the results of every run started so far. */
	public void cancel() {
		synchronized (this) {
			droppedUpTo = runCount;
		}
	}

	/**
	 * Cancels, returns to Stop and tells the listeners (onTaskCancel). Does nothing more when the
	 * task is already stopped.
	 */
	public void stop() {
		cancel();
		synchronized (this) {
			if (status == EStatus.Stop) {
				return;
			}
			status = EStatus.Stop;
		}
		for (AsyncTaskListener l : currentListeners()) {
			l.onTaskCancel();
		}
	}

	public EStatus getStatus() {
		return status;
	}

	public boolean isRunning() {
		return status == EStatus.Running;
	}

	/** The last result; an empty TaskResult before the first one. */
	public TaskResult getResult() {
		return result;
	}

	/** Sets the primary listener; listeners added with addListener stay. */
	public void setListener(AsyncTaskListener l) {
		listener = l;
	}

	public void setCallback(AsyncTaskListener l) {
		setListener(l);
	}

	public void setTaskListener(AsyncTaskListener l) {
		setListener(l);
	}

	public void addListener(AsyncTaskListener l) {
		if (l != null) {
			listeners.addIfAbsent(l);
		}
	}

	public void removeListener(AsyncTaskListener l) {
		listeners.remove(l);
	}

	/** The primary listener first, then the added ones, each once. */
	private List<AsyncTaskListener> currentListeners() {
		List<AsyncTaskListener> all = new ArrayList<AsyncTaskListener>();
		AsyncTaskListener primary = listener;
		if (primary != null) {
			all.add(primary);
		}
		for (AsyncTaskListener l : listeners) {
			if (l != primary) {
				all.add(l);
			}
		}
		return all;
	}
}
