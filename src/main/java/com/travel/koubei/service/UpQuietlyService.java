/*
 * Downloads the update APK silently in the background, resuming a partial file when there is one.
 * onHandleIntent lets optional "url" and "size" extras override the defaults, loads the stored
 * VersionEntity, stops if there is none, and then calls initFirstLoad. When the stored current
 * size is zero, a first connection only reads the content length and recreates an empty cache
 * file. A second connection always follows: it requests the bytes from the last whole 1 KB block
 * of the file onward and writes them in. Only after the stream ends is the entity marked
 * downloaded and written back to storage.
 */
package com.travel.koubei.service;

import android.app.IntentService;
import android.content.Intent;

import com.blueware.agent.android.instrumentation.HttpInstrumentation;
import com.travel.koubei.bean.VersionEntity;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.L;
import com.travel.koubei.utils.SerializableUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpQuietlyService extends IntentService {
	public static final String TAG = UpQuietlyService.class.getSimpleName();
	private String urlStr = "http://download.example/public/app.apk";
	private int size = 3179767;
	private int fileSize;
	private long startPos;
	private File updateFile = null;
	private VersionEntity versionEntity;

	public UpQuietlyService(String name) {
		super(TAG);
	}

	public UpQuietlyService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent.hasExtra("url")) {
			this.urlStr = intent.getStringExtra("url");
		}
		if (intent.hasExtra("size")) {
			// The current field value is the fallback, so a missing or unparsable extra keeps the
			// default size.
			this.size = intent.getIntExtra("size", size);
		}
		updateFile = new File(ImageUtils.getAvailableCacheDir(this), "koubeilvxing.apk");
		versionEntity = SerializableUtils.getVersion();
		// Without a stored entity there is no resume position or size, so nothing is downloaded.
		if (versionEntity == null) {
			return;
		}
		// The stored size feeds only the remaining-bytes log while resuming; the first-load path
		// replaces it with the server's content length.
		this.fileSize = versionEntity.getVersion().getSize();
		try {
			initFirstLoad(urlStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initFirstLoad(String downloadUrl) throws Exception {
		// Zero selects the first-load path, which discards any existing file; a non-zero value
		// goes straight to the resuming download.
		startPos = versionEntity.getVersion().getCurrentSize();
		L.e("位置-----》》》" + startPos);
		if (startPos == 0) {
			HttpURLConnection conn = null;
			try {
				final URL url = new URL(downloadUrl);
				conn = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
				conn.setConnectTimeout(10 * 1000);
				conn.setReadTimeout(60 * 1000);
				conn.setRequestMethod("GET");
				// HttpURLConnection returns -1 when the length is unknown, so the remaining-bytes
				// log can then show negative numbers.
				fileSize = conn.getContentLength();
				versionEntity.getVersion().setSize(fileSize);
				File fileParent = new File(ImageUtils.getAvailableCacheDir(this));
				if (!fileParent.exists()) {
					fileParent.mkdir();
				}
				File file = new File(fileParent, "koubeilvxing.apk");
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
				RandomAccessFile raf = new RandomAccessFile(file, "rwd");
				raf.close();
				conn.disconnect();
			} catch (final Exception e) {
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		HttpURLConnection conn = null;
		InputStream is = null;
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(ImageUtils.getAvailableCacheDir(this) + File.separator + "koubeilvxing.apk", "rwd");
			// resume from the last complete 1 KB block
			startPos = raf.length();
			// This rounds down to a multiple of 1024, so a possibly incomplete last block is
			// fetched again; for example, a length of 5000 gives 5000 - 904 = 4096.
			startPos = startPos - startPos % 1024;
			raf.seek(startPos);
			final URL url = new URL(this.urlStr);
			conn = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			// The Range header asks the server for everything from startPos to the end, matching
			// the seek position in the file.
			conn.setRequestProperty("Range", "bytes=" + startPos + "-");
			is = conn.getInputStream();
			final byte[] buffer = new byte[1024];
			int len = -1;
			versionEntity.setDownload(false);
			while ((len = is.read(buffer)) != -1) {
				startPos = startPos + len;
				raf.write(buffer, 0, len);
				L.w("还剩" + (fileSize - startPos) + "byte下载");
			}
			L.e("------下载完了------>>>>");
			// Resetting the position to zero makes the next run take the first-load path and start
			// a fresh file.
			versionEntity.getVersion().setCurrentSize(0);
			versionEntity.setDownload(true);
			SerializableUtils.putVersion(versionEntity);
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (raf != null) {
					raf.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}
}
