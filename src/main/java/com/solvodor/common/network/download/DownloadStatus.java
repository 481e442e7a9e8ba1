/*
 * Integer codes for a task's download state and its error causes; all eight values are distinct,
 * and the numbers do not follow the order of the lifecycle, with pause at 6 after completed at 5.
 */
package com.solvodor.common.network.download;

public class DownloadStatus {
	/**
	 * 下载初始化状态
	 */
	public static final int DOWNLOAD_STATUS_INIT = 1;
	/**
	 * 正在下载状态
	 */
	public static final int DOWNLOAD_STATUS_DOWNLOADING = 2;
	/**
	 * 暂停状态
	 */
	public static final int DOWNLOAD_STATUS_PAUSE = 6;
	/**
	 * 取消状态
	 */
	public static final int DOWNLOAD_STATUS_CANCEL = 3;
	/**
	 * 错误状态
	 */
	public static final int DOWNLOAD_STATUS_ERROR = 4;

	/**
	 * 完成状态
	 */
	public static final int DOWNLOAD_STATUS_COMPLETED = 5;


	/**
	 * 错误-文件不存在
	 */
	public static final int DOWNLOAD_ERROR_FILE_NOT_FOUND = 7;


	/**
	 * 网络问题
	 */
	public static final int DOWNLOAD_ERROR_IO_ERROR = 8;
}
