package com.bk.android.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具：调试模式下输出到logcat，指定了日志文件时同时追加到文件
 */
public class Logger {
	private static String sTag = "Logger";
	private static boolean sDebug = false;
	private static String sLogFile = "";

	/**
	 * 初始化
	 *
	 * @param tag 默认标签（包名）
	 * @param debug 是否输出日志
	 * @param logFile 日志文件路径，空字符串表示不写文件
	 */
	public static void init(String tag, boolean debug, String logFile) {
		sTag = tag;
		sDebug = debug;
		sLogFile = logFile;
	}

	public static void verbose(String tag, String msg) {
		print(Log.VERBOSE, tag, msg, null);
	}

	public static void debug(String tag, String msg) {
		print(Log.DEBUG, tag, msg, null);
	}

	public static void debug(String msg) {
		debug(sTag, msg);
	}

	public static void d(String tag, String msg) {
		debug(tag, msg);
	}

	public static void log(String tag, String msg) {
		debug(tag, msg);
	}

	public static void logWithTag(String tag, String msg) {
		debug(tag, msg);
	}

	public static void logMessage(String tag, String msg) {
		debug(tag, msg);
	}

	public static void logDebug(String msg) {
		debug(sTag, msg);
	}

	public static void trace(String msg) {
		debug(sTag, msg);
	}

	public static void info(String tag, String msg) {
		print(Log.INFO, tag, msg, null);
	}

	public static void logInfo(String msg) {
		info(sTag, msg);
	}

	public static void warn(String tag, String msg) {
		print(Log.WARN, tag, msg, null);
	}

	public static void error(String tag, String msg) {
		print(Log.ERROR, tag, msg, null);
	}

	public static void e(String tag, String msg) {
		error(tag, msg);
	}

	public static void error(String tag, Throwable e) {
		print(Log.ERROR, tag, "", e);
	}

	public static void error(String tag, String msg, Throwable e) {
		print(Log.ERROR, tag, msg, e);
	}

	public static void logException(String tag, Throwable e) {
		error(tag, e);
	}

	public static void printException(String tag, Throwable e) {
		error(tag, e);
	}

	public static void logError(String tag, String msg, Throwable e) {
		error(tag, msg, e);
	}

	private static void print(int priority, String tag, String msg, Throwable e) {
		if (!sDebug) {
			return;
		}
		if (e != null) {
			msg = msg + '\n' + Log.getStackTraceString(e);
		}
		Log.println(priority, tag, msg);
		if (!TextUtils.isEmpty(sLogFile)) {
			synchronized (Logger.class) {
				try {
					FileWriter writer = new FileWriter(sLogFile, true);
					writer.write(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
							+ " " + tag + ": " + msg + "\n");
					writer.close();
				} catch (Exception ex) {
				}
			}
		}
	}
}
