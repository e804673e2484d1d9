package com.garsadex.bugreport.logger;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

class Log$CrashHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.error("Log", Log.mProcessName + "has crashed. \n", throwable);
        if (!Environment.getExternalStorageState().equals("mounted")) {
            Log.execOriginalCrashHandler(thread, throwable);
            return;
        }
        Log.flushLog();
        BufferedWriter writer = null;
        try {
            String processName = Log.mProcessName.replace(':', '-');
            String crashLogDir = Log.mCrashLogDir;
            String date = Log.mDateFormatForFileName.format(new Date());
            String fileName = "crash-" + processName.replace(':', '-') + "--" + date + ".log";
            if (!Log.writeCrashLog(crashLogDir, fileName)) {
                // fall back to writing the exception content directly
                Log.warn("Log", "writeCrashLog failed.");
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
            Log.cropFileSize(crashLogDir, fileName, 25600);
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
