/*
 * Routes leveled log calls into native methods from the garsadex_logger library, which the static
 * initializer loads, and tags each message with the calling class, method and line. init must run
 * first. It records the process name and package, and puts a crash handler ahead of any existing
 * default handler. It then builds process and crash directories on external storage, opens the
 * native log and VPN files, applies the stored level and trims old crash files. On an uncaught
 * exception, the handler writes a crash file, passes the crash on and exits. packLogs and zipLogs
 * require init and zip logs and device info while holding the class lock.
 */
package com.garsadex.bugreport.logger;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Log {

  /**
   * These priorities equal android.util.Log's constants. A call at priority p is emitted only when
   * LEVEL <= p.
   */
  public static final int VERBOSE = 2;
  public static final int DEBUG = 3;
  public static final int INFO = 4;
  public static final int WARN = 5;
  public static final int ERROR = 6;

  /**
   * Handed to logStringFormat, whose returned text holds only class, method, line and message.
   */
  public static final String LOG_VERBOS_STR = "VERBOS";
  public static final String LOG_DEBUG_STR = "DEBUG";
  public static final String LOG_INFO_STR = "INFO";
  public static final String LOG_WARN_STR = "WARN";
  public static final String LOG_ERROR_STR = "ERROR";

  private static String LINE_SEPARATOR = "\n";

  private static int mProcessPid = -1;
  /**
   * Gate read by every logging method; starts at INFO until init loads the stored value or
   * updateLogLevel changes it.
   */
  private static int LEVEL = Log.INFO;
  private static SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
      Locale.CHINA);
  /**
   * The yyyyMMdd-HHmmss stamp has fixed width, so crash file names for one process sort by time as
   * plain text.
   */
  static SimpleDateFormat mDateFormatForFileName = new SimpleDateFormat(
      "yyyyMMdd-HHmmss",
      Locale.CHINA);
  private static final String TAG = "Log";
  private static final String ACTION_UPDATE_LOG_LEVEL = "com.garsadex.logger.action.UpdateLevel";
  /**
   * PREF_SHARED_LOG names the preferences file and PREF_LOG_LEVEL the int key inside it;
   * getLogLevel and updateLogLevel both use this pair.
   */
  private static final String PREF_LOG_LEVEL = "Log.last.Level";
  private static final String PREF_SHARED_LOG = "Log.Level";
  /**
   * Set by init and read by the crash handler and crash-file prefixes; ':' in it is replaced
   * before it is used in file names.
   */
  static String mProcessName;
  private static String mPackageName;
  public static final String NOTIFY_LOG_LEVEL = "Log.Notify.Level";

  static {
    // Runs on class initialization, so the native methods are bound before any of them can be
    // called; a missing library fails the class load.
    System.loadLibrary("garsadex_logger");
  }

  /**
   * Empty body: calling it only forces class initialization and hence the library load above.
   */
  public static void loadLibrary() {
  }

  private static native void nativeLog(int priority, String tag, String text);

  /**
   * init passes 0 for maxSaveLogDays.
   */
  private static native boolean initLogFile(String sdLogFileName, int maxSaveLogDays);

  private static native void setLogLevel(int level);

  public static String getmProcessName() {
    return mProcessName;
  }

  private static native boolean initVpnFluxFile(String fluxFilePath, String sdkPackageName);

  private static native boolean initVpnInfoFile(String vipInfoFilePath);

  private static native void nWriteVpnInfo(String key, String value);

  /**
   * Installed by init as the default handler. It logs the crash, tries a logcat dump into the
   * crash directory, falls back to the stack trace, crops the file, then delegates and exits.
   */
  private static class CrashHandler implements UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.error("Log", Log.mProcessName + "has crashed. \n", throwable);
        // Without mounted storage the crash directory is unusable, so this path delegates at once
        // and returns without calling System.exit.
        if (!Environment.getExternalStorageState().equals("mounted")) {
            Log.execOriginalCrashHandler(thread, throwable);
            return;
        }
        Log.flushLog();
        BufferedWriter writer = null;
        try {
            // For process "com.app:push" the name becomes "crash-com.app-push--<stamp>.log", which
            // matches the prefix deleteExtraCrashLog uses for trimming.
            String processName = Log.mProcessName.replace(':', '-');
            String crashLogDir = Log.mCrashLogDir;
            String date = Log.mDateFormatForFileName.format(new Date());
            String fileName = "crash-" + processName.replace(':', '-') + "--" + date + ".log";
            // writeCrashLog returns true only if logcat left a non-empty file, so an empty dump
            // also leads to the stack-trace fallback.
            if (!Log.writeCrashLog(crashLogDir, fileName)) {
                // fall back to writing the exception content directly
                Log.warn("Log", "writeCrashLog failed.");
                // mCrashLogDir ends with "/", so plain concatenation forms a valid path.
                File file = new File(crashLogDir + fileName);
                if (!file.exists() && !file.createNewFile()) {
                    Log.error("Log", "file " + file.getAbsolutePath() + " create failed.");
                    Log.execOriginalCrashHandler(thread, throwable);
                    Log.flushLog();
                    System.exit(-1);
                    return;
                }
                try {
                    writer = new BufferedWriter(new FileWriter(file));
                    writer.write(Log.getExceptionContent(throwable));
                    writer.flush();
                    Log.info("Log", "output.write");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Keeps only the last 25600 bytes (25 KiB), the same value as MAX_CRASH_FILE_LENGTH.
            Log.cropFileSize(crashLogDir, fileName, 25600);
            // Delegate first, then flush whatever the delegate logged, then exit so the process
            // ends even if the earlier handler returns.
            Log.execOriginalCrashHandler(thread, throwable);
            Log.flushLog();
            System.exit(-1);
        } catch (Exception e) {
            Log.error("Log", "uncaughtException. ", e);
            Log.execOriginalCrashHandler(thread, throwable);
            Log.flushLog();
            System.exit(-1);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
  }

  /**
   * Stays null when no default handler existed at init; then CrashHandler is never installed.
   */
  private static UncaughtExceptionHandler mOriHandler;

  static void execOriginalCrashHandler(Thread threadDie, Throwable ex) {
    if (mOriHandler != null) {
      mOriHandler.uncaughtException(threadDie, ex);
    }
  }

  private static final long MAX_FILE_LENGTH = 5 * 1024 * 1024;
  private static final String DEVICE_INFO_FILE_NAME = "deviceinfo.txt";
  private static final String VPN_FLUX_FILE_NAME = "vpnflux.txt";
  private static final String VPN_INFO_FILE_NAME = "vpninfo.txt";

  private static boolean mIsInit = false;

  /**
   * Per-process limits on kept crash files: 10 ".log" and 5 ".dmp".
   */
  private static final int MAX_JAVA_CRASH_FILES = 10;
  private static final int MAX_NATIVE_CRASH_FILES = 5;

  /**
   * Layout: <external>/garsadex/sdklog/<package>, with "process/" and "crash/" under it; those two
   * directory paths end in "/" so file names append directly.
   */
  private static String mLogRootDir;
  static String mCrashLogDir;
  private static String mProcessLogDir;
  public static final String ALLPROCESS_LOG_ROOT_DIR = "/garsadex/sdklog/";
  public static final String CRASH_LOG_DIR = "/crash/";
  public static final String PROCESS_LOG_DIR = "/process/";

  /**
   * Returns true when the path already is a directory or mkdirs succeeds. It returns false for an
   * existing non-directory, a failed mkdirs or an exception.
   */
  public static boolean createDir(String createdir) {
    info(TAG, "createdir path:" + createdir);
    File dir = new File(createdir);
    boolean ret = true;
    try {
      if (!dir.exists()) {
        error(TAG, "file " + createdir + " not exist.");
        ret = dir.mkdirs();
        if (!ret) {
          error(TAG, "mkdirs %s failed.", createdir);
        }
      } else {
        if (!dir.isDirectory()) {
          error(TAG, "file already exist.but not directory.");
          ret = false;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      ret = false;
    }
    return ret;
  }

  /**
   * Idempotent once mIsInit is set; a call that returns early for missing storage leaves it false,
   * so init can run again and packLogs/zipLogs keep throwing.
   */
  public static void init(Context context) {
    if (mIsInit) {
      return;
    }
    mProcessPid = android.os.Process.myPid();
    mProcessName = getProcessName(context);
    mPackageName = context.getPackageName();
    UncaughtExceptionHandler eh = Thread.getDefaultUncaughtExceptionHandler();
    // The instanceof check keeps a second init from wrapping CrashHandler inside itself, which
    // would make it call itself on a crash.
    if (eh != null && !(eh instanceof CrashHandler)) {
      mOriHandler = eh;
      android.util.Log.i(TAG, "handler:" + eh + " " + eh.getClass().getName());
      Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    }
    LINE_SEPARATOR = System.getProperty("line.separator");
    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      error(TAG, "no sdcard.");
      return;
    }
    try {
      String printfName = mProcessName.replace(':', '-');
      String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath();
      mLogRootDir = sdDir + ALLPROCESS_LOG_ROOT_DIR + mPackageName;
      mProcessLogDir = mLogRootDir + PROCESS_LOG_DIR;
      mCrashLogDir = mLogRootDir + CRASH_LOG_DIR;
      // Example: package "com.app", process "com.app:push" gives
      // ".../sdklog/com.app/process/com.app-push.log".
      String filename = mProcessLogDir + printfName + ".log";
      // The VPN files sit at the sdklog root, shared by every package, not under the package
      // directory.
      String vpnInfoFile = sdDir + ALLPROCESS_LOG_ROOT_DIR + VPN_INFO_FILE_NAME;
      String vpnFluxFile = sdDir + ALLPROCESS_LOG_ROOT_DIR + VPN_FLUX_FILE_NAME;
      createDir(mProcessLogDir);
      createDir(mCrashLogDir);
      filename = filename.replace(':', '_');
      // The stored level must be loaded before setLogLevel so the Java gate and the native side
      // start equal.
      LEVEL = getLogLevel(context);
      initLogFile(filename, 0);
      initVpnFluxFile(vpnFluxFile, mPackageName);
      initVpnInfoFile(vpnInfoFile);
      setLogLevel(LEVEL);
      // Trimming depends on mCrashLogDir and mProcessName, so it must follow their assignment
      // above.
      deleteExtraCrashLog();
      deleteExtraCrashDmp();
      saveDeviceInfo();
    } catch (Exception e) {
      e.printStackTrace();
    }
    info(TAG, "log init finish");
    // Set even if the try block threw, so a partly failed setup is not retried.
    mIsInit = true;
  }

  /**
   * Writes device info once per process directory; an existing file is left as is.
   */
  private static void saveDeviceInfo() {
    File deviceInfoFile = new File(mProcessLogDir + DEVICE_INFO_FILE_NAME);
    if (deviceInfoFile.exists()) {
      return;
    }
    FileOutputStream deviceInfoOos = null;
    try {
      deviceInfoOos = new FileOutputStream(deviceInfoFile);
      byte[] deviceInfo = getDeviceInfo().getBytes();
      deviceInfoOos.write(deviceInfo);
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      closeOutputStream(deviceInfoOos);
    }
  }

  /**
   * Goes to the native writer opened on vpninfo.txt by init.
   */
  public static void saveVpnInfo(String key, String value) {
    nWriteVpnInfo(key, value);
  }

  private static void checkInitStatus() {
    if (!mIsInit) {
      throw new IllegalStateException("The Log must be init first.");
    }
  }

  /**
   * Overwrites logFile with a zip holding "crash/..." and "process/..." entries, "logcat.log" and
   * "DeviceInfo.log". flushLog runs before the process directory is read so recent entries are
   * included.
   */
  public static void packLogs(File logFile) {
    checkInitStatus();
    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      return;
    }
    String sdDir = mLogRootDir;
    // The class lock serializes packLogs and zipLogs, which rewrite the same logcat files.
    synchronized (Log.class) {
      FileOutputStream fos = null;
      ZipOutputStream zos = null;
      try {
        fos = new FileOutputStream(logFile, false);
        zos = new ZipOutputStream(new BufferedOutputStream(fos));
        flushLog();
        String path = mCrashLogDir;
        zipFile(zos, new File(path), "");
        path = mProcessLogDir;
        zipFile(zos, new File(path), "");
        // mLogRootDir has no trailing slash, hence the added "/".
        String logcatFile = sdDir + "/" + "logcat.log";
        writeLogcat(logcatFile);
        zipFile(zos, new File(logcatFile), "");
        String strDevInfo = getDeviceInfo();
        if (strDevInfo != null) {
          zos.putNextEntry(new ZipEntry("DeviceInfo.log"));
          zos.write(strDevInfo.getBytes());
          zos.flush();
          zos.closeEntry();
        }
      } catch (IOException e) {
        android.util.Log.e(TAG, "Unable to get device info.", e);
      } finally {
        closeZipStream(zos);
        closeOutputStream(fos);
      }
    }
  }

  private static void closeOutputStream(OutputStream os) {
    if (os != null) {
      try {
        os.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  private static void closeZipStream(ZipOutputStream zos) {
    if (zos != null) {
      try {
        // finish writes the zip's central directory; without it the archive cannot be read.
        zos.finish();
        zos.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Differs from packLogs: it does not flush or zip the process directory. It writes logcat into
   * the process directory and, if logcat yields nothing, builds the file from process log tails.
   * It crops the result to MAX_LOGCAT_LENGTH before zipping.
   */
  public static void zipLogs(File logFile) {
    checkInitStatus();
    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      return;
    }
    String sdDir = mProcessLogDir;
    synchronized (Log.class) {
      FileOutputStream fos = null;
      ZipOutputStream zos = null;
      try {
        fos = new FileOutputStream(logFile, false);
        zos = new ZipOutputStream(new BufferedOutputStream(fos));
        String path = mCrashLogDir;
        File crashFile = new File(path);
        if (crashFile.exists()) {
          zipFile(zos, crashFile, "");
        }
        String logcatFile = sdDir + "/" + "logcat.log";
        if (!writeLogcat(logcatFile)) {
          copyProcessInfo2Logcat(logcatFile);
        }
        // Keeps the last 262144 bytes (5 MiB / 20).
        cropFileSize(sdDir, "logcat.log",
            MAX_LOGCAT_LENGTH);
        zipFile(zos, new File(logcatFile), "");
        String strDevInfo = getDeviceInfo();
        if (strDevInfo != null) {
          zos.putNextEntry(new ZipEntry("DeviceInfo.log"));
          zos.write(strDevInfo.getBytes());
          zos.flush();
          zos.closeEntry();
        }
      } catch (IOException e) {
        error(TAG, "Unable to get device info.", e);
      } finally {
        closeZipStream(zos);
        closeOutputStream(fos);
      }
    }
  }

  /**
   * Splits the MAX_LOGCAT_LENGTH budget evenly over every entry in the process directory.
   * Subdirectories are counted but skipped: with 4 entries each file adds at most 65536 bytes.
   */
  private static void copyProcessInfo2Logcat(String logcatFileName) {
    checkInitStatus();
    String path = mProcessLogDir;
    File f = new File(path);
    File files[] = f.listFiles();
    if (files == null || files.length <= 0) {
      return;
    }
    int maxSize = MAX_LOGCAT_LENGTH / files.length;
    for (File logFile : files) {
      if (!logFile.exists() || logFile.isDirectory()) {
        continue;
      }
      copyContentFile2File(logcatFileName, logFile, maxSize);
    }
  }

  /**
   * Appends the file's name framed by CRLFs, then the last maxSize bytes of the file. A
   * 100000-byte file with maxSize 65536 is read from offset 34464.
   */
  private static void copyContentFile2File(String toFile, File logFile, int maxSize) {
    try {
      RandomAccessFile randomFile = new RandomAccessFile(logFile.getAbsolutePath(), "r");
      long fileLength = randomFile.length() - maxSize;
      randomFile.seek(fileLength >= 0 ? fileLength : 0);
      byte[] bytes = new byte[1024];
      int c;

      FileOutputStream fos = new FileOutputStream(toFile, true);
      fos.write(("\r\n" + logFile.getName() + "\r\n").getBytes());
      while (true) {
        if ((c = randomFile.read(bytes)) == -1) {
          break;
        }
        fos.write(bytes, 0, c);
      }
      fos.flush();
      fos.close();
      randomFile.close();
    } catch (Exception e) {
      error(TAG, "readUpdateContentFromFile failed. ", e);
    }
  }

  /**
   * Lists the crash directory through an "ls" process. If that fails to start or exits non-zero,
   * exitVal stays non-zero and nothing is deleted.
   */
  private static void deleteExtraCrashLogOrDmp(String prefix, String suffix, int maxCount) {
    if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(suffix)) {
      error(TAG, "args is null.");
      return;
    }
    File file = new File(mCrashLogDir);
    if (!file.isDirectory()) {
      return;
    }
    int exitVal = -1;
    StringBuilder sb = new StringBuilder();
    try {
      String[] cmdArr = {"ls", mCrashLogDir};
      Process process = Runtime.getRuntime().exec(cmdArr);
      sb = new StringBuilder();
      BufferedReader bufferedReader = null;
      try {
        int tmpUnit = 1024;
        char[] tmp = new char[tmpUnit];
        int c = 0;
        bufferedReader = new BufferedReader(
            new InputStreamReader(process.getInputStream()));
        // Output is read to the end before waitFor, so a full pipe cannot stall the child process.
        while ((c = bufferedReader.read(tmp)) != -1) {
          sb.append(tmp, 0, c);
        }
      } finally {
        if (bufferedReader != null) {
          try {
            bufferedReader.close();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
      process.waitFor();
      exitVal = process.exitValue();
    } catch (Exception e) {
      error(TAG, "get " + suffix + " list failed.", e);
    }
    if (exitVal != 0) {
      error(TAG, "ls exec failed.exitcode:" + exitVal);
      return;
    }
    String[] filenames = sb.toString().split("\n");
    if (filenames == null || filenames.length < 1) {
      info(TAG, "filenames is empty.");
      return;
    }
    List<String> fileNameList = new ArrayList<>();
    for (String fileName : filenames) {
      if (fileName.startsWith(prefix) && fileName.endsWith(suffix)) {
        fileNameList.add(fileName);
      }
    }
    info(TAG, suffix + " file list size:" + fileNameList.size());
    // Example: 13 matching ".log" files with maxCount 10 gives diff 3, so the first three names in
    // LogClosure order are removed. Each rm process is started but not waited for.
    if (fileNameList.size() > maxCount) {
      Collections.sort(fileNameList, new LogClosure());
      int diff = fileNameList.size() - maxCount;
      info(TAG, "clear " + diff + " " + suffix + " file.");
      for (int i = 0; i < diff; i++) {
        try {
          Runtime.getRuntime().exec(new String[]{"rm", mCrashLogDir + fileNameList.get(i)});
        } catch (IOException e) {
          error(TAG, "delete " + suffix + " file failed.", e);
        }
      }
    }
  }

  private static void deleteExtraCrashLog() {
    // The same "crash-<process>--" prefix the crash handler writes, with ':' replaced by '-'.
    String crashLogFilePrefix = "crash-" + mProcessName.replace(':', '-') + "--";
    final String crashLogSuffix = ".log";
    deleteExtraCrashLogOrDmp(crashLogFilePrefix, crashLogSuffix, MAX_JAVA_CRASH_FILES);
  }

  private static void deleteExtraCrashDmp() {
    String crashLogFilePrefix = "crash-" + mProcessName.replace(':', '-') + "--";
    final String crashLogSuffix = ".dmp";
    deleteExtraCrashLogOrDmp(crashLogFilePrefix, crashLogSuffix, MAX_NATIVE_CRASH_FILES);
  }

  /**
   * Dumps logcat to tag + "/" + filename and reports whether a non-empty file resulted.
   */
  static boolean writeCrashLog(String tag, String filename) {
    String cmdLogcat = tag + "/" + filename;
    return writeLogcat(cmdLogcat);
  }

  /**
   * Keeps the last size bytes. The file is renamed to tmp_<millis>, recreated, the tail copied
   * back and the temp file deleted. A 40000-byte file with size 25600 is read from offset 14400.
   * Files at or below size, including missing ones (length 0), are left alone.
   */
  static void cropFileSize(String logPath, String filename, int size)
      throws IOException {
    String path = logPath + "/" + filename;
    File f = new File(path);
    if (f.length() <= size) {
      return;
    }
    String tmpName = logPath + "/" + "tmp_" + System.currentTimeMillis();
    File tmpFile = new File(tmpName);
    f.renameTo(tmpFile);
    File newFile = new File(path);
    if (!newFile.exists()) {
      newFile.createNewFile();
    }
    RandomAccessFile randomFile = new RandomAccessFile(tmpName, "r");
    long fileLength = randomFile.length() - size;
    randomFile.seek(fileLength >= 0 ? fileLength : 0);
    byte[] bytes = new byte[1024];
    int c = 0;
    FileOutputStream fos = new FileOutputStream(newFile);
    while ((c = randomFile.read(bytes)) != -1) {
      fos.write(bytes, 0, c);
    }
    fos.flush();
    fos.close();
    randomFile.close();
    if (tmpFile.exists()) {
      tmpFile.delete();
    }
  }

  private static long getFileSize(String filename)
      throws IOException {
    File f = new File(filename);
    long size = 0;
    if (f.exists()) {
      FileInputStream fis = null;
      fis = new FileInputStream(f);
      size = fis.available();
      fis.close();
      return size;
    }
    return size;
  }

  /**
   * Built from android.os.Build fields, so the text is the same for every call within one process.
   */
  public static String getDeviceInfo() {
    return String.format(
        "Android version: %s(%s), API: %d\nManufacturer:    %s\nModel:           %s\nProduct:         %s\nID:              %s\nBoard/CPU:       %s/%s\n",
        android.os.Build.VERSION.RELEASE,
        android.os.Build.VERSION.INCREMENTAL,
        android.os.Build.VERSION.SDK_INT, android.os.Build.MANUFACTURER, android.os.Build.MODEL,
        android.os.Build.PRODUCT, android.os.Build.ID, android.os.Build.BOARD, android.os.Build.CPU_ABI);
  }

  private static void zipFile(ZipOutputStream zippedOut, File file, String base) {
    if (!file.exists()) {
      return;
    }
    if (file.isDirectory()) {
      File[] files = file.listFiles();
      for (File f : files) {
        zipFile(zippedOut, f, base + file.getName() + "/");
      }
    } else {
      byte[] buf = new byte[8192];
      int len;
      FileInputStream in = null;
      try {
        in = new FileInputStream(file);
        ZipEntry entry = new ZipEntry(base + file.getName());
        zippedOut.putNextEntry(entry);
        while ((len = in.read(buf)) != -1) {
          zippedOut.write(buf, 0, len);
        }
        zippedOut.flush();
        zippedOut.closeEntry();
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        if (in != null) {
          try {
            in.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  static native void flushLog();

  private static final int MAX_LOGCAT_LENGTH = 5 * 1024 * 1024 / 20;
  private static final int MAX_CRASH_FILE_LENGTH = 25 * 1024;

  /**
   * Deleting first keeps a stale file from counting as success. "logcat -d" dumps the buffer and
   * exits, and waitFor blocks until the file is written. The result depends only on the file
   * existing with non-zero length, even after an exception.
   */
  private static boolean writeLogcat(String path) {
    try {
      File logcatFile = new File(path);
      if (logcatFile.exists()) {
        logcatFile.delete();
      }
      String[] cmds = {"logcat", "-d", "-v", "threadtime", "-f", path};
      Runtime.getRuntime().exec(cmds).waitFor();
    } catch (Exception e) {
      error(TAG, "writeLogcat failed.", e);
    }
    File f = new File(path);
    return f.exists() && f.length() > 0;
  }

  private static String logStringFormat(String level, String tag, String msg,
      StackTraceElement element) {
    // The formatted time is computed but not part of the message
    String time = mDateFormat.format(new Date());
    String fullClassName = element.getClassName();
    String className = fullClassName
        .substring(fullClassName.lastIndexOf('.') + 1);
    String methodName = element.getMethodName();
    int lineNumber = element.getLineNumber();
    msg = String.format(Locale.CHINA, "[%s:%s:%d] %s", className, methodName,
        lineNumber, msg);
    return msg;
  }

  public static String getmCrashLogDir() {
    return mCrashLogDir;
  }

  /**
   * Matches this pid among running app processes; returns null when none matches.
   */
  public static String getProcessName(Context context) {
    int pid = android.os.Process.myPid();
    ActivityManager mActivityManager = (ActivityManager) context
        .getSystemService(Context.ACTIVITY_SERVICE);
    for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
        .getRunningAppProcesses()) {
      if (appProcess.pid == pid) {
        return appProcess.processName;
      }
    }
    return null;
  }

  /**
   * Clamps to VERBOSE..ERROR (9 becomes 6, 0 becomes 2) and updates the Java gate and the native
   * level. It then persists the value with apply, which writes asynchronously.
   */
  public static void updateLogLevel(Context context, int level) {
    if (level < VERBOSE) {
      level = VERBOSE;
    }
    if (level > ERROR) {
      level = ERROR;
    }
    LEVEL = level;
    setLogLevel(level);
    SharedPreferences.Editor editor = context.getSharedPreferences(PREF_SHARED_LOG, Context.MODE_PRIVATE).edit();
    editor.putInt(PREF_LOG_LEVEL, level);
    editor.apply();
  }

  /**
   * Returns WARN when nothing has been stored yet.
   */
  public static int getLogLevel(Context context) {
    SharedPreferences pref = context.getSharedPreferences(PREF_SHARED_LOG, Context.MODE_PRIVATE);
    if (!pref.contains(PREF_LOG_LEVEL)) {
      return WARN;
    }
    return pref.getInt(PREF_LOG_LEVEL, WARN);
  }

  /**
   * Captures the full printStackTrace output, including causes, into a String.
   */
  public static String getExceptionContent(Throwable t) {
    if (t == null) {
      return "unknown exception";
    }
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    t.printStackTrace(pw);
    pw.flush();
    return sw.toString();
  }

  public static void error(String tag, String msg) {
    if (LEVEL > ERROR) {
      return;
    }
    // Frame 0 is this method, so frame 1 is its direct caller; a wrapper around these methods
    // would report the wrapper's location instead.
    StackTraceElement element = new Throwable().getStackTrace()[1];
    nativeLog(ERROR, tag, logStringFormat(LOG_ERROR_STR, tag, msg, element));
  }

  /**
   * Java prefers the fixed-arity Throwable overload, so a call whose third argument is a Throwable
   * never reaches this varargs form.
   */
  public static void error(String tag, String msg, Object... args) {
    if (LEVEL > ERROR) {
      return;
    }
    StackTraceElement element = new Throwable().getStackTrace()[1];
    msg = String.format(msg, args);
    nativeLog(ERROR, tag, logStringFormat(LOG_ERROR_STR, tag, msg, element));
  }

  public static void error(String tag, String msg, Throwable e) {
    if (LEVEL > ERROR) {
      return;
    }
    StackTraceElement element = new Throwable().getStackTrace()[1];
    msg = msg + getExceptionContent(e);
    nativeLog(ERROR, tag, logStringFormat(LOG_ERROR_STR, tag, msg, element));
  }

  /**
   * The warn, info and debug families below follow the same pattern as error, each gated by its
   * own level.
   */
  public static void warn(String tag, String msg) {
    if (LEVEL > WARN) {
      return;
    }
    StackTraceElement element = new Throwable().getStackTrace()[1];
    nativeLog(WARN, tag, logStringFormat(LOG_WARN_STR, tag, msg, element));
  }

  public static void warn(String tag, String msg, Object... args) {
    if (LEVEL > WARN) {
      return;
    }
    StackTraceElement element = new Throwable().getStackTrace()[1];
    msg = String.format(msg, args);
    nativeLog(WARN, tag, logStringFormat(LOG_WARN_STR, tag, msg, element));
  }

  public static void warn(String tag, String msg, Throwable e) {
    if (LEVEL > WARN) {
      return;
    }
    StackTraceElement element = new Throwable().getStackTrace()[1];
    msg = msg + getExceptionContent(e);
    nativeLog(WARN, tag, logStringFormat(LOG_WARN_STR, tag, msg, element));
  }

  public static void info(String tag, String msg) {
    if (LEVEL > INFO) {
      return;
    }
    StackTraceElement element = new Throwable().getStackTrace()[1];
    nativeLog(INFO, tag, logStringFormat(LOG_INFO_STR, tag, msg, element));
  }

  public static void info(String tag, String msg, Object... args) {
    if (LEVEL > INFO) {
      return;
    }
    StackTraceElement element = new Throwable().getStackTrace()[1];
    msg = String.format(msg, args);
    nativeLog(INFO, tag, logStringFormat(LOG_INFO_STR, tag, msg, element));
  }

  public static void info(String tag, String msg, Throwable e) {
    if (LEVEL > INFO) {
      return;
    }
    StackTraceElement element = new Throwable().getStackTrace()[1];
    msg = msg + getExceptionContent(e);
    nativeLog(INFO, tag, logStringFormat(LOG_INFO_STR, tag, msg, element));
  }

  public static void debug(String tag, String msg) {
    if (LEVEL > DEBUG) {
      return;
    }
    StackTraceElement element = new Throwable().getStackTrace()[1];
    nativeLog(DEBUG, tag, logStringFormat(LOG_DEBUG_STR, tag, msg, element));
  }

  public static void debug(String tag, String msg, Object... args) {
    if (LEVEL > DEBUG) {
      return;
    }
    StackTraceElement element = new Throwable().getStackTrace()[1];
    msg = String.format(msg, args);
    nativeLog(DEBUG, tag, logStringFormat(LOG_DEBUG_STR, tag, msg, element));
  }

  public static void debug(String tag, String msg, Throwable e) {
    if (LEVEL > DEBUG) {
      return;
    }
    StackTraceElement element = new Throwable().getStackTrace()[1];
    msg = msg + getExceptionContent(e);
    nativeLog(DEBUG, tag, logStringFormat(LOG_DEBUG_STR, tag, msg, element));
  }
}
