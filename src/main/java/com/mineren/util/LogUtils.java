/*
 * Logs to Android logcat under one fixed tag, prefixing each message with the caller's file and
 * method name taken from the stack. It can also append error messages and exception traces to a
 * text file per day on external storage. Three static switches control debug output, saving error
 * messages and saving crash traces. File writes run on new threads and go through the synchronized
 * write.
 */
package com.mineren.util;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

@SuppressLint("SimpleDateFormat")
public class LogUtils {

	public static final String CACHE_DIR_NAME = "genebook-app-log";
	public static final String TAG = "genebook-shengxue100_login-log";

	// 是否显示调试Log
	public static boolean isDebugModel = true;
	// 是否将调试信息保存到本地
	public static boolean isSaveDebugInfo = false;
	// 是否保存崩溃信息
	public static boolean isSaveCrashInfo = false;
	/**
	 * Unlike the other levels, this uses the caller's tag and prints only the message; the caller
	 * name is looked up just to test that it is not null.
	 */
	public void v(String tag, String msg) {
		if (isDebugModel) {
			if (getFunctionName() != null)
				Log.v(tag, "--> " + msg);
		}
	}

	/**
	 * Hashtable, so its get and put calls are synchronized.
	 */
	private static Hashtable<String, LogUtils> sLoggerTable = new Hashtable<String, LogUtils>();

	private LogUtils(String name) {
		super();
	}

	public static LogUtils getLogger(Class clazz) {
		LogUtils classLogger = sLoggerTable.get(clazz.getClass().getName());
		if (classLogger == null) {
			classLogger = new LogUtils(clazz.getClass().getName());
			sLoggerTable.put(clazz.getClass().getName(), classLogger);
		}
		return classLogger;
	}

	public void d(String msg) {
		if (isDebugModel) {
			String n = getFunctionName();
			if (n != null)
				Log.d(TAG, "--> " +n + "--"+msg);
			else
				Log.d(TAG, "--> " + msg);
		}
	}

	public void i(String msg) {
		if (isDebugModel) {
			String n = getFunctionName();
			if (n != null)
				Log.i(TAG, "--> " + n + "--"+msg);
			else
				Log.i(TAG, "--> " + msg);
		}
	}

	public void w(String msg) {
		if (isDebugModel) {
			String n = getFunctionName();
			if (n != null)
				Log.w(TAG, "--> " + n + "--"+msg);
			else
				Log.w(TAG, "--> " + msg);
		}
	}

	/**
	 * The caller name is taken on the calling thread before the background thread starts; the new
	 * thread's own stack would not contain the caller.
	 */
	public void e(final String msg) {
		final String n = getFunctionName();
		if (isDebugModel) {
			if (n != null)
			Log.e(TAG, "--> " + n + "--"+msg);
			else
			Log.e(TAG, "--> " + msg);
		}
		// When saving is on, a new thread appends a timestamped line to today's file. With no
		// caller name it logs to logcat instead of writing.
		if(isSaveDebugInfo){
			new Thread(){
				@Override
				public void run() {
					if (n != null)
						write(time()+TAG+" --> " + n + "--"+msg+"\n");
					else
						Log.e(TAG, "--> " + msg+"\n");
				}
				
			}.start();
		}
		
	}

	/**
	 * Only writes the trace to the file, and only when isSaveCrashInfo is set; nothing goes to
	 * logcat.
	 */
	public void e(final Throwable tr) {
		if(isSaveCrashInfo){
			new Thread(){
				@Override
				public void run() {
					write(time()+TAG+" [CRASH]" + " --> " + getStackTraceString(tr)+"\n");
				}
				
			}.start();
			
		}
		
	}

	/**
	 * Returns an empty string for null, or when any exception in the cause chain is an
	 * UnknownHostException, so those traces are written as empty. Otherwise it returns the full
	 * printed stack trace.
	 */
	public String getStackTraceString(Throwable tr) {
		if (tr == null) {
			return "";
		}

		for (Throwable t = tr; t != null; t = t.getCause()) {
			if (t instanceof UnknownHostException) {
				return "";
			}
		}

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		tr.printStackTrace(pw);
		return sw.toString();
	}
	
	 private String time() {
			// Bracketed timestamp followed by a space, used as the prefix of each saved line.
			return "[" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())) + "] ";
	 }
	 
	 /**
	  * This day string names the log file, so each calendar day gets its own file.
	  */
	 private String date() {
			return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
	 }

	 /**
	  * Synchronized, so threads writing through this logger append one at a time;
	  * try-with-resources closes the writer, and an IOException is only printed.
	  */
	 public synchronized void write(String content)
	 {
		 try
		 {
			 try (FileWriter writer = new FileWriter(getFile(), true)) {
				 writer.write(content);
			 }
		 }
		 catch (IOException e)
		 {
			 e.printStackTrace();
		 }
	 }

	 /**
	  * Builds the path external storage/CACHE_DIR_NAME/<day>.txt and creates the folder and the
	  * file when absent.
	  */
	 public String getFile() throws IOException
	 {
		 File sdDir = null;
		 boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		 if (sdCardExist)
		 {
			 sdDir = Environment.getExternalStorageDirectory();
		 }
		 File cacheDir = new File(sdDir + File.separator+CACHE_DIR_NAME);
		 if (!cacheDir.exists())
		 {
			 cacheDir.mkdir();
		 }
		 File filePath = new File(cacheDir + File.separator + date() + ".txt");
		 if (!filePath.exists())
		 {
			 filePath.createNewFile();
		 }
		 return filePath.toString();
	 }
	 
		// 返回调用方所在的文件名和方法名
		private String getFunctionName() {
			StackTraceElement[] sts = Thread.currentThread().getStackTrace();
			if (sts == null) {
				return null;
			}
			// Skips native frames, Thread frames (getStackTrace itself) and this class's frames,
			// so the first one left is the logger's caller, giving for example
			// "[Foo.java--onCreate]".
			for (StackTraceElement st : sts) {
				if (st.isNativeMethod()) {
					continue;
				}
				if (st.getClassName().equals(Thread.class.getName())) {
					continue;
				}
				if (st.getClassName().equals(this.getClass().getName())) {
					continue;
				}
				return "[" + st.getFileName() + "--" + st.getMethodName() + "]";
			}

			return null;
		}
	 
}
