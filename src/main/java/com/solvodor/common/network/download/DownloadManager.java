/*
 * Process-wide registry that runs download tasks on a pool of three threads and tracks them by id.
 * addDownloadTask records a task and its Future; pause and cancel only change a task's status, and
 * cancel also drops it from both maps; resume resubmits a task that is still registered;
 * downloadTaskComplete removes it once finished. The task map and the Future map are guarded
 * together by the instance lock.
 */
package com.solvodor.common.network.download;

import android.content.Context;

import com.solvodor.common.log.NTLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DownloadManager {

	private static final String TAG = "DownloadManager";

	private static Context mContext;
	private static Object obj = new Object();
	static DownloadManager manager = null;
	/**
	 * 最多同时执行线程数量
	 */
	private int mPoolSize = 3;
	/**
	 * Fixed at three threads; tasks submitted beyond that wait in the executor's queue until a
	 * thread is free.
	 */
	private ExecutorService mExecutor = Executors.newFixedThreadPool(mPoolSize);
	private Map<String, Future> mFutureMap = new HashMap<>();
	private Map<String, DownloadTask> mCurrentTaskList = new HashMap<>();

	private DownloadManager() {

	}

	private static synchronized void init() {
		if (manager == null) {
			manager = new DownloadManager();
		}
	}

	public static final DownloadManager getInstance() {
		// getInstance locks obj, while the task methods lock the instance, which guards the
		// maps.
		synchronized (obj) {
			if (manager == null) {
				init();
			}
			return manager;
		}
	}

	/**
	 * 传入上下文
	 */
	public static synchronized void init(Context cxt) {
		mContext = cxt;
		getInstance();
	}

	public synchronized void addDownloadTask(DownloadTask downloadTask) {
		// A task already in the downloading state is ignored, so a second add or resume cannot run
		// it twice; a task with any other status, including pause or error, is reset to INIT and
		// submitted again under the same id, replacing the old Future entry.
		if (downloadTask != null && !isDownloading(downloadTask)) {
			downloadTask.setDownloadStatus(DownloadStatus.DOWNLOAD_STATUS_INIT);
			mCurrentTaskList.put(downloadTask.getId(), downloadTask);
			Future future = mExecutor.submit(downloadTask);
			mFutureMap.put(downloadTask.getId(), future);
		}
	}

	private synchronized boolean isDownloading(DownloadTask downloadTask) {
		if (downloadTask != null
				&& downloadTask.getDownloadStatus() == DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING) {
			return true;
		}
		return false;
	}

	public void pause(String taskId) {
		synchronized (this) {
			DownloadTask task = getDownloadTask(taskId);
			if (task != null) {
				task.setDownloadStatus(DownloadStatus.DOWNLOAD_STATUS_PAUSE);
			}
		}
	}

	public void resume(String taskId) {
		synchronized (this) {
			DownloadTask task = getDownloadTask(taskId);
			if (task != null) {
				addDownloadTask(task);
			}
		}
	}

	public void cancel(String taskId) {
		synchronized (this) {
			NTLog.i(TAG, "Cancel:" + taskId);
			DownloadTask task = getDownloadTask(taskId);
			if (task != null) {
				// Once removed here, later pause, resume and status calls no longer find the task,
				// and getDownloadTaskStatus returns -1.
				mCurrentTaskList.remove(taskId);
				mFutureMap.remove(taskId);
				task.setDownloadStatus(DownloadStatus.DOWNLOAD_STATUS_CANCEL);
			}
		}
	}

	public void updateDownloadTask(DownloadTask downloadTask) {
		synchronized (this) {
			if (downloadTask != null) {
				DownloadTask task = getDownloadTask(downloadTask.getId());
				// Only replaces an entry whose id is already registered; a task with an unknown id
				// is not added.
				if (task != null) {
					mCurrentTaskList.put(downloadTask.getId(), downloadTask);
				}
			}
		}
	}

	public synchronized DownloadTask getDownloadTask(String taskId) {
		return mCurrentTaskList.get(taskId);
	}

	public int getDownloadTaskStatus(String taskId) {
		// -1 marks an id that is not registered, a value no DownloadStatus constant uses.
		int status = -1;
		synchronized (this) {
			DownloadTask task = mCurrentTaskList.get(taskId);
			if (task != null) {
				status = task.getDownloadStatus();
			}
		}
		return status;
	}

	public synchronized Map<String, DownloadTask> getAllDownloadTasks() {
		return mCurrentTaskList;
	}

	public void downloadTaskComplete(String taskId) {
		synchronized (this) {
			mCurrentTaskList.remove(taskId);
			mFutureMap.remove(taskId);
		}
	}

}
