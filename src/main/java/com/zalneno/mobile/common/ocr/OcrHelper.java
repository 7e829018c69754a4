/*
 * Wraps a Tesseract engine that reads text from bitmaps using the "fp" trained data. The static
 * init copies fp.traineddata from the app assets into a tessdata folder on external storage and
 * keeps a version marker in an info file beside it. It must run before any instance is built,
 * because the constructor points the engine at the external storage root and expects
 * tessdata/fp.traineddata there. Each instance owns one engine: getUTF8Text may be called
 * repeatedly, and free ends the engine.
 */
package com.zalneno.mobile.common.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.googlecode.tesseract.android.TessBaseAPI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class OcrHelper {
	/**
	 * Written to tessdata/info. A stored value that compares lower than this as a string, such as
	 * "0" against "1", makes init copy the data file again.
	 */
	private static final String version = "1";

	private TessBaseAPI baseApi = new TessBaseAPI();
	 
	public OcrHelper() {
		 baseApi.init(Environment.getExternalStorageDirectory().getAbsolutePath(), "fp"); 
	}
	
	public static void init(Context context) {

		FileOutputStream out = null;
		InputStream in = null;
		try {
			File file = new File(Environment.getExternalStorageDirectory(), "tessdata");
			if (!file.exists()) {
				file.mkdir();
				System.out.println("creat dir tessdata");
			}
			in = context.getAssets().open("fp.traineddata");
			File file1 = new File(file, "fp.traineddata");
			if (!file1.exists()) {
				System.out.println("creat file fp.traineddata");
				out = new FileOutputStream(file1);
				byte[] buffer = new byte[1024];
				int readCount = -1;
				while ((readCount = in.read(buffer)) != -1) {
					out.write(buffer, 0, readCount);
				}
				out.flush();
				File file2 = new File(file, "info");
				if (!file2.exists()) {
					System.out.println("creat file info");
					FileOutputStream fos = new FileOutputStream(file2);
					try {
						fos.write((version).getBytes());
					} finally {
						fos.close();
					}
				}
				return;
			}
			// The data file is present but there is no marker, so the marker is written first and
			// the asset is then copied over the existing file.
			File file2 = new File(file, "info");
			if (!file2.exists()) {
				System.out.println("creat file info");
				FileOutputStream fos = new FileOutputStream(file2);
				try {
					fos.write((version).getBytes());
				} finally {
					fos.close();
				}
				out = new FileOutputStream(file1);
				byte[] buffer = new byte[1024];
				int readCount = -1;
				while ((readCount = in.read(buffer)) != -1) {
					out.write(buffer, 0, readCount);
				}
				out.flush();
				return;
			}

			BufferedReader br = new BufferedReader(new FileReader(file2));
			String firstLine;
			try {
				firstLine = br.readLine();
			} finally {
				br.close();
			}
			
			// This is a lexicographic String comparison, not a numeric one: "9" compares above
			// "10". Versions therefore order correctly only while they have the same length.
			if(version.compareTo(firstLine)>0)
			{
				out = new FileOutputStream(file1);
				byte[] buffer = new byte[1024];
				int readCount = -1;
				while ((readCount = in.read(buffer)) != -1) {
					out.write(buffer, 0, readCount);
				}
				out.flush();
				FileOutputStream fos = new FileOutputStream(file2);
				try {
					fos.write((version).getBytes());
				} finally {
					fos.close();
				}
				return;
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			// out is set only once a copy has begun, so a failed copy deletes the half-written
			// data file. A failure before that point leaves the files as they were.
			if (out != null) {
				new File(new File(Environment.getExternalStorageDirectory(), "tessdata"), "fp.traineddata").delete();
			}
        }finally{
		    if(out != null){
			    try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		    }
		    if(in != null){
			    try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		    }
        }
	}
	
	/**
	 * 使用Tess对Bitmap进行识别
	 * @param bitmap
	 * @return 识别出来的文字
	 */
	public String getUTF8Text(Bitmap bitmap){
		baseApi.setImage(bitmap);
        return baseApi.getUTF8Text();
	}
	
	/**
	 * 释放资源
	 */
	public void free(){
		// clear drops the current image and results. After end this engine cannot be used again,
		// so the instance is finished.
		baseApi.clear();
		baseApi.end();
	}
}
