/*
 * Called on FileDownloader's worker threads with the running total across all threads, not the
 * size of one chunk.
 */
package com.zalneno.mobile.common.download;

/**
 * 下载进度：已下载的字节数
 */
public interface DownloadProgressListener {
	void onDownloadSize(int size);
}
