/*
 * Downloads one URL into a preallocated file by splitting its bytes into threadNum ranges.
 * Parallel threads fetch the ranges, each with its own connection and a RandomAccessFile
 * positioned at its range's offset. The constructor makes a first request only to learn the
 * length, rejects non-200 answers and unknown lengths, and picks the file name. download then
 * sizes the file, starts and joins the threads, and rethrows an IOException caught by a worker.
 * downloadSize is the shared progress counter, updated under the instance lock.
 */
package com.zalneno.mobile.common.download;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP file downloader: the file is split into one range per thread, each written in place
 * into saveDir/<file name of the url>. The constructor asks the server for the size.
 */
public class FileDownloader {
	private static final int TIMEOUT = 30000;

	private final String downloadUrl;
	private final File saveFile;
	private final int threadNum;
	private int fileSize;
	private int downloadSize;
	private IOException error;

	public FileDownloader(Context context, String downloadUrl, File saveDir,
			int threadNum) throws IOException {
		this.downloadUrl = downloadUrl;
		// Zero or negative counts become one thread.
		this.threadNum = Math.max(1, threadNum);
		HttpURLConnection conn = open(null);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("服务器响应错误: " + conn.getResponseCode());
			}
			// getContentLength is -1 when the server sends no length, which the check below
			// rejects.
			fileSize = conn.getContentLength();
		} finally {
			conn.disconnect();
		}
		if (fileSize <= 0) {
			throw new IOException("无法获知文件大小");
		}
		String name = new URL(downloadUrl).getPath();
		// Keeps the text after the last slash: "/a/b.apk" gives "b.apk", and a path ending in "/"
		// gives "", which becomes download.tmp.
		name = name.substring(name.lastIndexOf('/') + 1);
		if (name.length() == 0) {
			name = "download.tmp";
		}
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		saveFile = new File(saveDir, name);
	}

	public int getFileSize() {
		return fileSize;
	}

	public File getSaveFile() {
		return saveFile;
	}

	/**
	 * Downloads the file, reporting the bytes done so far; returns the size once every part
	 * has arrived.
	 */
	public int download(final DownloadProgressListener listener) throws Exception {
		RandomAccessFile raf = new RandomAccessFile(saveFile, "rw");
		// Sizing the file first lets each range be written at its own offset, in any order.
		raf.setLength(fileSize);
		raf.close();
		// Ceiling division; for 10 bytes and 3 threads, block is 4, and the ranges are 0-3, 4-7
		// and 8-9.
		int block = (fileSize + threadNum - 1) / threadNum;
		Thread[] threads = new Thread[threadNum];
		for (int i = 0; i < threadNum; i++) {
			final int start = i * block;
			final int end = Math.min(fileSize, start + block) - 1;
			threads[i] = new Thread() {
				public void run() {
					try {
						fetch(start, end, listener);
					} catch (IOException e) {
						// Only the last failing worker's exception is kept; the other threads are
						// not stopped.
						error = e;
					}
				}
			};
			threads[i].start();
		}
		for (Thread t : threads) {
			// join makes each worker's updates to downloadSize and error visible here.
			t.join();
		}
		if (error != null) {
			throw error;
		}
		return downloadSize;
	}

	private void fetch(int start, int end, DownloadProgressListener listener)
			throws IOException {
		// An empty range comes up when there are more threads than bytes: for 2 bytes and 3
		// threads the third range is start 2, end 1.
		if (start > end) {
			return;
		}
		// With one thread no Range header is sent, and a plain GET delivers the whole file from
		// offset 0.
		HttpURLConnection conn = open(threadNum > 1 ? "bytes=" + start + "-" + end : null);
		RandomAccessFile raf = new RandomAccessFile(saveFile, "rw");
		try {
			raf.seek(start);
			InputStream in = conn.getInputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				raf.write(buf, 0, n);
				int done;
				synchronized (this) {
					downloadSize += n;
					done = downloadSize;
				}
				if (listener != null) {
					listener.onDownloadSize(done);
				}
			}
			in.close();
		} finally {
			raf.close();
			conn.disconnect();
		}
	}

	private HttpURLConnection open(String range) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		if (range != null) {
			conn.setRequestProperty("Range", range);
		}
		return conn;
	}
}
