package com.travel.koubei.utils;

public class PatchUtils {
	static {
		// Loads the native library "patch" when the class is first used; it fails with
		// UnsatisfiedLinkError if the library is missing.
		System.loadLibrary("patch");
	}
	/**
	 * 合成补丁包 
	 * @param oldApkPath 安装旧版本路径
	 * @param newApkPath 生成的新版本路径
	 * @param patchPath 补丁包路径
	 * @return
	 */
	public static native int patch(String oldApkPath, String newApkPath, String patchPath);
}
