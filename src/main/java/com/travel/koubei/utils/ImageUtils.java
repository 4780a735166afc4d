/*
 * Helpers for the app's image files: they pick storage folders, preferring folders on mounted
 * external storage and creating them on demand, and write Bitmaps to files as JPEG or PNG. They
 * also scan and delete folder trees and pass image URLs through unchanged. Every method is static
 * and keeps no state between calls. Several folder helpers return null when no usable folder
 * exists, so callers must check before building a file path on their result.
 */
package com.travel.koubei.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.travel.koubei.service.dao.CommonPreferenceDAO;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ImageUtils {
	/**
	 * isLocalURI treats any URI starting with this media-store prefix as an image on the device.
	 */
	public static final String LOCAL_URI="content://media/external/images/media"; 
	public static final int w_80=80;
	public static final int w_480x800=480;
	
	public static final int THUMB=-1; //图片缩略图
	public static final int MINITHUMB=-2;//图片迷你缩略图
	public static final int ORIGIN=1;//图片原始图
	public static boolean isLocalURI(String uri){
		if(uri.startsWith(LOCAL_URI)){
			return true;
		}
		return false;
	}
	/**
	 * Maps null or empty to an empty string; any other string comes back as given.
	 */
	public static String converImageUrl(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		} else {
			return str;
		}
	}

	/**
	 * 获取可用的缓存路径
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getAvailableCacheDir(Context mContext) {
		// Gives a path ending in a slash under external storage, created if missing; without
		// mounted storage it falls back to the internal cache dir, which has no trailing slash, so
		// callers joining names must allow for both forms.
		String strCameraPath = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			strCameraPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ktravel/";

			File file = new File(strCameraPath);
			// mkdirs also creates missing parents; its result is ignored and the path is returned
			// either way.
			if (!file.isDirectory() || !file.exists()) {
				file.mkdirs();
			}
		} else {
			strCameraPath = mContext.getCacheDir().getAbsolutePath();
		}
		return strCameraPath;
	}

	/**
	 * 获取欢迎画面缓存路径
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getWelcomeImageDir(Context mContext) {
		// The internal fallback adds an image subfolder name but does not create that folder here.
		String strCameraPath = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			strCameraPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ktravel/image";

			File file = new File(strCameraPath);
			if (!file.isDirectory() || !file.exists()) {
				file.mkdirs();
			}
		} else {
			strCameraPath = mContext.getCacheDir().getAbsolutePath() + "/image";
		}
		return strCameraPath;
	}

	/**
	 * 获取可用的缓存路径
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getAvailableRouteCacheDir(Context mContext) {
		// The fallback is the plain internal cache dir, not a route subfolder.
		String strCameraPath = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			strCameraPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ktravel/route";

			File file = new File(strCameraPath);
			if (!file.isDirectory() || !file.exists()) {
				file.mkdirs();
			}
		} else {
			strCameraPath = mContext.getCacheDir().getAbsolutePath();
		}
		return strCameraPath;
	}

	/**
	 * 获取可用的缓存路径
	 * 
	 * @param mContext
	 * @return String
	 */
	public static String getAvailableCacheThumbDir(Context mContext) {
		// The .thumb folder sits under whichever base getAvailableCacheDir picked and is created
		// here in both cases.
		String strCameraPath = getAvailableCacheDir(mContext) + File.separator + ".thumb";
		File file = new File(strCameraPath);
		if (!file.isDirectory() || !file.exists()) {
			file.mkdirs();
		}
		return strCameraPath;
	}

	/**
	 * 获取手机拍照缓存路径
	 * 
	 * @param mContext
	 * @return String
	 */
	public static String getCameraCacheDir(Context mContext) {
		// Null when external storage is not mounted; the context is not used.
		String strCameraPath = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			strCameraPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/";
			File file = new File(strCameraPath);
			if (!file.isDirectory() || !file.exists()) {
				file.mkdirs();
			}
		}
		return strCameraPath;
	}

	/**
	 * 获取手机拍照保存路径
	 * 
	 * @param mContext
	 * @return String
	 */
	public static String getCameraSaveDir(Context mContext) {
		String strCameraPath = null;
		// Needs both the isLocalSave preference and mounted external storage; otherwise the result
		// is null.
		if (new CommonPreferenceDAO(mContext).isLocalSave() && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			strCameraPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/ktravel";
			File file = new File(strCameraPath);
			if (!file.isDirectory() || !file.exists()) {
				file.mkdirs();
			}
		}
		return strCameraPath;
	}

	/**
	 * 获取手机拍照保存路径
	 * 
	 * @param mContext
	 * @return String
	 */
	public static String getRouteCameraSaveDir(Context mContext) {
		String strCameraPath = null;
		if (new CommonPreferenceDAO(mContext).isLocalSave() && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// mkdirs also creates DCIM/ktravel if that parent is missing.
			strCameraPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/ktravel/route";
			File file = new File(strCameraPath);
			if (!file.isDirectory() || !file.exists()) {
				file.mkdirs();
			}
		}
		return strCameraPath;
	}

	/**
	 * 获取可用的缓存路径
	 * 
	 * @return String
	 */
	public static String getAvailableCacheDir() {
		// Null when storage is not mounted; only isDirectory is checked, and it is false for a
		// missing path too.
		String strCameraPath = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			strCameraPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ktravel/";
			File file = new File(strCameraPath);
			if (!file.isDirectory()) {
				file.mkdirs();
			}
		}
		return strCameraPath;
	}

	/**
	 * 将Bitmap格式图片转化为File 并保存在指定路径
	 * 
	 * @param srcBitmap
	 *            原始图
	 * @return String
	 */
	@SuppressLint("DefaultLocale")
	public static String compressImage(String path, Bitmap srcBitmap) {
		// 如果出现异常 最多尝试3次
		int amount = 0;
		// Up to three attempts: a thrown exception counts one failure and loops, success breaks
		// out; the path is returned whether or not any attempt succeeded.
		while (amount != 3) {
			try {
				File file = new File(path);
				if (!file.exists()) {
					file.createNewFile();
				}
				FileOutputStream out = new FileOutputStream(file);
				// Any name containing PNG in any case, e.g. photo.png or PNGshot.jpg, writes PNG;
				// everything else is JPEG at quality 90. Android ignores the quality for PNG.
				if (!file.getName().toUpperCase().contains("PNG")) {
					srcBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				} else {
					srcBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
				}
				out.flush();
				out.close();
				break;

			} catch (Exception ex) {
				ex.printStackTrace();

				amount++;
			}
		}

		return path;
	}

	/**
	 * 将bitmap生成一个文件
	 */
	public static void bitmap2File(File newFile, Bitmap bitmap) {
		// Same retries and format choice as compressImage, but with no return value, so the caller
		// cannot tell whether the write happened.
		int amount = 0;
		while (amount != 3) {
			try {
				if (!newFile.exists()) {
					newFile.createNewFile();
				}
				FileOutputStream out = new FileOutputStream(newFile);
				if (!newFile.getName().toUpperCase().contains("PNG")) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				} else {
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
				}
				out.flush();
				out.close();
				break;

			} catch (Exception ex) {
				ex.printStackTrace();
				amount++;
			}
		}
	}

	/**
	 * 将Bitmap格式图片转化为File 并保存在路径
	 * 
	 * @param srcBitmap
	 *            原始图
	 * @return String
	 */
	public static String compressRoutePng(String path, Bitmap srcBitmap) {
		// Always PNG regardless of the name; finally closes the stream even when compress or flush
		// throws, and close errors are swallowed.
		File file = new File(path);
		FileOutputStream out = null;
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			out = new FileOutputStream(file);
			srcBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
		return path;
	}

	/**
	 * Bitmap对象保存到本地
	 * 
	 * @param path
	 *            保存路径
	 * @param srcBitmap
	 *            原始图
	 * @return 保存路径
	 */
	public static String compressRouteImage(String path, Bitmap srcBitmap) {
		try {
			File file = new File(path);
			if (!file.exists()) {
				file.createNewFile();
			}
			file.createNewFile();
			FileOutputStream out = new FileOutputStream(file);

			// Only the name after the last slash is checked, so /png/a.jpg still gives JPEG; there
			// is a single attempt, and failures are only printed.
			if (!path.substring(path.lastIndexOf("/") + 1).toUpperCase().contains("PNG")) {
				srcBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} else {
				srcBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			}
			out.flush();
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * 此函数可根据指定的文件夹路径，获得其下所有的图片文件
	 * 
	 * @param filePath
	 *            文件夹路径
	 * @return 所有图片文件并包括其子文件夹中的文件
	 */
	private static ArrayList<String> getImageCacheAllFiles(String filePath) {
		// Walks the tree depth-first, skipping folders whose names end in thumbnails or disk_cache
		// or start with .thumb. A null listing or other failure is caught, and the files found so
		// far in this folder are returned.
		ArrayList<String> myFileList = new ArrayList<String>();
		try {
			File f = new File(filePath);
			File[] fs = f.listFiles();
			for (int i = 0; i < fs.length; i++) {
				if (fs[i].isDirectory() && !fs[i].getName().endsWith("thumbnails") && !fs[i].getName().endsWith("disk_cache") && !fs[i].getName().startsWith(".thumb")) {
					myFileList.addAll(getImageCacheAllFiles(fs[i].getAbsolutePath())); // 递归调用,
					// 把子文件夹中的文件加入列表
				} else if (isImageFile(fs[i].getName())) {
					myFileList.add(fs[i].getAbsolutePath());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return myFileList;
	}

	public static boolean DeleteFolder(String sPath) {
		// A missing path gives false; a file or a whole folder tree is removed through the two
		// helpers below.
		File file = new File(sPath);
		// 判断目录或文件是否存在
		if (!file.exists()) { // 不存在返回 false
			return false;
		} else {
			// 判断是否为文件
			if (file.isFile()) { // 为文件时调用删除文件方法
				return deleteFile(sPath);
			} else { // 为目录时调用删除目录方法
				return deleteDirectory(sPath);
			}
		}
	}

	/**
	 * 删除单个文件
	 * 
	 * @param sPath
	 *            被删除文件的文件名
	 * @return 单个文件删除成功返回true，否则返回false
	 */
	private static boolean deleteFile(String sPath) {
		// True when the path was an existing regular file and delete was called; a folder path
		// gives false.
		boolean flag = false;
		File file = new File(sPath);
		// 路径为文件且不为空则进行删除
		if (file.isFile() && file.exists()) {
			file.delete();
			flag = true;
		}
		return flag;
	}

	/**
	 * 删除目录（文件夹）以及目录下的文件
	 * 
	 * @param sPath
	 *            被删除目录的文件路径
	 * @return 目录删除成功返回true，否则返回false
	 */
	private static boolean deleteDirectory(String sPath) {
		// 如果sPath不以文件分隔符结尾，自动添加文件分隔符
		if (!sPath.endsWith(File.separator)) {
			sPath = sPath + File.separator;
		}
		File dirFile = new File(sPath);
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		// Children go depth-first, and the loop stops at the first failure, leaving later entries
		// in place. The folder itself is deleted last, since File.delete fails on a non-empty
		// directory.
		boolean flag = true;
		// 删除文件夹下的所有文件(包括子目录)
		File[] files = dirFile.listFiles();
		for (int i = 0; i < files.length; i++) {
			// 删除子文件
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag)
					break;
			} // 删除子目录
			else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}
		if (!flag)
			return false;
		// 删除当前目录
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The older callers' form with the wanted size and fit mode: the image server serves one size,
	 * so the URL is used as it is.
	 */
	public static String converImageUrl(int width, int height, String mode, String str) {
		return converImageUrl(str);
	}

	/**
	 * 缩略图地址换成原图地址；图片服务器只给一种尺寸，地址不变
	 */
	public static String ImageThumbToCommon(String str) {
		return converImageUrl(str);
	}

	/**
	 * 离开界面时释放这些图片在内存缓存中的位图
	 */
	public static void recycleBitmap(ArrayList<String> imageUrlList, Context context) {
		// The cache singleton is looked up once; null entries are skipped, and each URL is used as
		// the cache key to remove.
		com.travel.koubei.common.image.ImageCacheManager cache = com.travel.koubei.common.image.ImageCacheManager.getInstance(context);
		for (String url : imageUrlList) {
			if (url != null) {
				cache.remove(url);
			}
		}
	}

	private static boolean isImageFile(String fileName) {
		// 取得扩展名
		String end = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
		if (end.equalsIgnoreCase("jpg") || end.equalsIgnoreCase("png") || end.equalsIgnoreCase("bmp"))
			return true;
		return false;
	}
}
