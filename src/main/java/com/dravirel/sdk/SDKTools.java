/*
 * Static helpers: a blank-string test, and a reader that takes the channel ID from an entry name
 * under META-INF in the installed APK.
 */
package com.dravirel.sdk;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SDKTools {

	public static boolean isNullOrEmpty(String s) {
		// Whitespace-only counts as empty, so " " returns true.
		return s == null || s.trim().length() == 0;
	}

	/**
	 * 渠道号写在安装包META-INF下名为prefix+渠道号的文件名中,没有时返回""
	 */
	public static String getLogicChannel(Context context, String prefix) {
		String entryPrefix = "META-INF/" + prefix;
		ZipFile zip = null;
		try {
			zip = new ZipFile(context.getApplicationInfo().sourceDir);
			for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
				String name = entries.nextElement().getName();
				if (name.startsWith(entryPrefix)) {
					// The first matching entry wins; with prefix "ch_", an entry META-INF/ch_1001
					// yields "1001".
					return name.substring(entryPrefix.length());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (Exception ignored) {
				}
			}
		}
		// Returned when no entry matches or the APK cannot be opened.
		return "";
	}
}
