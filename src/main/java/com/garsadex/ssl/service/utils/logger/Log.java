package com.garsadex.ssl.service.utils.logger;

import android.content.Context;
import android.os.Build;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Global Log Manager.
 * 
 */
public class Log {

    public static final int ERROR = 4;
    public static final int WARN = 3;
    public static final int INFO = 2;
    public static final int DEBUG = 1;
    
    // Messages below this level are not printed.
    public static int LEVEL = INFO;
    
    /** Date-time format */
    private static SimpleDateFormat mDateFormat;
    /** Global application context. */
    private static Context mContext;
    /** Buffer of log items. */
    private static StringBuilder mLogBuffer;
    /** Number of log cached in mLogBuffer */
    private static int mBufferCount;
    /** Log file. mLogFile is valid only when open */
    private static FileOutputStream mLogFile;
    /** Size of current log file when open (in bytes). mLogFileSize is valid only when open. */
    private static long mLogFileSize;
    
    private static final String TAG = "Log";
    
    /** File to store log. */
    private static final String LOG_FILE_NAME = "AndroidClient.log";
    private static final String OLD_LOG_FILE_NAME = "AndroidClient.old.log";
    /**
     * 1024 * 128 = 131072 bytes. Rotation happens once the counted size reaches this, either on
     * flush or on close.
     */
    private static final long LOG_SIZE_LIMIT = 1024L*128;
    /** SFLog item level. */
    private static final CharSequence LV_ERROR = "ERROR";
    /**
     * WARN and INFO are padded with a leading space so every level is five characters wide and the
     * file columns line up.
     */
    private static final CharSequence LV_WARN = " WARN";
    private static final CharSequence LV_INFO = " INFO";
    private static final CharSequence LV_DEBUG = "DEBUG";
    /** Flush log file interval (in count of log items) */
    private static final int FLUSH_LOG_INTERVAL = 20;
    /** True to print the file name when print log */
    private static final boolean PRINT_FILE_LINE = true;
	/** True to print the current thread ID when print log */
    private static final boolean PRINT_TID = true;
    
    /**
     * Initialize the log module.
     * @param context The global application context.
     * @throws FileNotFoundException Throw FileNotFoundException if failed to create log file.
     */
    public static void init(Context context) throws FileNotFoundException {
        
        // Only the first call takes effect. Later calls are ignored, even with a different
        // context.
        if(mContext != null) {
            return;
        }
        
        mContext = context;
        // SimpleDateFormat is not thread-safe. It is only used inside the synchronized block of
        // writeLog(). The pattern has no year.
        mDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
        mLogBuffer = new StringBuilder(512);
        mBufferCount = 0;
        
        openLogFile(LOG_FILE_NAME);

        // This must come after openLogFile(), because writeLog() drops entries while mLogFile is
        // null.
        info(TAG, "Log module initialized.");
    }
    
    /**
     * Shutdown the log module. 
     * All operations after shutdown() is undefined. Call it when application exits.
     */
    public static void shutdown() {
        // After this, writeLog() no longer writes to the file. Messages still reach logcat.
        closeLogFile();
    }
    
    /******* Begin Implement of Public Interface *******/
    /**
     * Print error message.
     * 
     * @param tag TAG of message.
     * @param text The text of message.
     */
    public static void error(String tag, String text) {
    	// A message is dropped when its level is below LEVEL. With LEVEL = INFO (2), DEBUG (1) is
    	// skipped while INFO, WARN and ERROR are kept.
    	if(ERROR < LEVEL) {
    		return;
    	}
    	
    	Throwable exception = new Throwable();
    	// Frame 0 is this method and frame 1 is its direct caller, so the file and line shown are
    	// where error() was called. Calling it through a wrapper would report the wrapper's
    	// location instead.
    	String newText = String.format("%s {%s:%d}", text, exception.getStackTrace()[1].getFileName(), exception.getStackTrace()[1].getLineNumber());

    	// The thread id lets interleaved lines from different threads be told apart.
    	String newTxt =PRINT_TID?  String.format("[tid=%d] %s", Thread.currentThread().getId(), newText): newText;
    	// The same prefixed tag goes to both logcat and the file.
    	String newTag = "SFSDK_" + tag;
        com.garsadex.bugreport.logger.Log.error(newTag, newTxt);
        writeLog(LV_ERROR, newTag, newTxt);
    }
    
    /**
     * Print error message.
     * 
     * @param tag TAG of message.
     * @param text The text of message.
     */
    public static void error(String tag, String text, Throwable tr) {
    	if(ERROR < LEVEL) {
    		return;
    	}
    	
    	Throwable exception = new Throwable();
    	String newText = String.format("%s {%s:%d}", text, exception.getStackTrace()[1].getFileName(), exception.getStackTrace()[1].getLineNumber());

    	String newTxt = PRINT_TID ?  String.format("[tid=%d] %s", Thread.currentThread().getId(), newText): newText;
    	String newTag = "SFSDK_" + tag;
        com.garsadex.bugreport.logger.Log.error(newTag, newTxt, tr);
        // tr must not be null. A null message is appended as ":null".
        writeLog(LV_ERROR, newTag,  newTxt +":"+tr.getMessage());
    }
    
    /**
     * Print warn message.
     * 
     * @param tag TAG of message.
     * @param text The text of message.
     */
    public static void warn(String tag, String text) {
    	if(WARN < LEVEL) {
    		return;
    	}
    	
    	Throwable exception = new Throwable();
    	String newText = String.format("%s {%s:%d}", text, exception.getStackTrace()[1].getFileName(), exception.getStackTrace()[1].getLineNumber());

    	String newTxt =PRINT_TID?  String.format("[tid=%d] %s", Thread.currentThread().getId(), newText): newText;
    	String newTag = "SFSDK_" + tag;
        com.garsadex.bugreport.logger.Log.warn(newTag, newTxt);
        writeLog(LV_WARN, newTag, newTxt);
    }
    
    /**
     * Print warn message.
     * 
     * @param tag TAG of message.
     * @param text The text of message.
     */
    public static void warn(String tag, String text, Throwable tr) {
    	if(WARN < LEVEL) {
    		return;
    	}
    	
    	Throwable exception = new Throwable();
    	String newText = String.format("%s {%s:%d}", text, exception.getStackTrace()[1].getFileName(), exception.getStackTrace()[1].getLineNumber());

    	String newTxt = PRINT_TID ?  String.format("[tid=%d] %s", Thread.currentThread().getId(), newText): newText;
    	String newTag = "SFSDK_" + tag;
        com.garsadex.bugreport.logger.Log.warn(newTag, newTxt, tr);
        writeLog(LV_WARN, newTag,  newTxt +":"+tr.getMessage());
    }
    
    /**
     * Print info message.
     * 
     * @param tag TAG of message.
     * @param text The text of message.
     */
    public static void info(String tag, String text) {
    	if(INFO < LEVEL) {
    		return;
    	}
    	
    	Throwable exception = new Throwable();
    	String newText = String.format("%s {%s:%d}", text, exception.getStackTrace()[1].getFileName(), exception.getStackTrace()[1].getLineNumber());

    	String newTxt =PRINT_TID?  String.format("[tid=%d] %s", Thread.currentThread().getId(), newText): newText;
    	String newTag = "SFSDK_" + tag;
        com.garsadex.bugreport.logger.Log.info(newTag, newTxt);
        writeLog(LV_INFO, newTag, newTxt);
    }
    
    /**
     * Print info message.
     * 
     * @param tag TAG of message.
     * @param text The text of message.
     */
    public static void info(String tag, String text, Throwable tr) {
    	if(INFO < LEVEL) {
    		return;
    	}
    	
    	Throwable exception = new Throwable();
    	String newText = String.format("%s {%s:%d}", text, exception.getStackTrace()[1].getFileName(), exception.getStackTrace()[1].getLineNumber());

    	String newTxt =PRINT_TID? String.format("[tid=%d] %s", Thread.currentThread().getId(), newText): newText;
    	String newTag = "SFSDK_" + tag;
        com.garsadex.bugreport.logger.Log.info(newTag, newTxt, tr);
        writeLog(LV_INFO, newTag, newTxt +":"+tr.getMessage());
    }
    
    /**
     * Print debug message.
     * 
     * @param tag TAG of message.
     * @param text The text of message.
     */
    public static void debug(String tag, String text) {
    	if(DEBUG < LEVEL) {
    		return;
    	}
    	
    	Throwable exception = new Throwable();
    	String newText = String.format("%s {%s:%d}", text, exception.getStackTrace()[1].getFileName(), exception.getStackTrace()[1].getLineNumber());

    	String newTxt = PRINT_TID ? String.format("[tid=%d] %s", Thread.currentThread().getId(), newText): newText;
    	String newTag = "SFSDK_" + tag;
        com.garsadex.bugreport.logger.Log.debug(newTag, newTxt);
        writeLog(LV_DEBUG, newTag, newTxt);
    }
    
    /**
     * Print debug message.
     * 
     * @param tag TAG of message.
     * @param text The text of message.
     */
    public static void debug(String tag, String text, Throwable tr) {
    	if(DEBUG < LEVEL) {
    		return;
    	}
    	
    	Throwable exception = new Throwable();
    	String newText = String.format("%s {%s:%d}", text, exception.getStackTrace()[1].getFileName(), exception.getStackTrace()[1].getLineNumber());

    	String newTxt = PRINT_TID ?  String.format("[tid=%d] %s", Thread.currentThread().getId(), newText): newText;
    	String newTag = "SFSDK_" + tag;
        com.garsadex.bugreport.logger.Log.debug(newTag, newTxt, tr);
        writeLog(LV_DEBUG, newTag, newTxt +":"+tr.getMessage());
    }
    
    
    /**
     * Flush log file. A log items will be written to file automatically
     * after it received and FLUSH_LOG_INTERVAL pieces of log have been cached.
     * This method allows app to flush the file manually.
     */
    public static void flush() {
        
    	try {
            
	    	// There is no null check on mLogFile here. Calling this before init() or after
	    	// shutdown() throws NullPointerException, which the IOException handler does not
	    	// catch.
	    	synchronized(Log.class) {
	    	    if(mLogBuffer.length() > 0) {
	    	        mLogFile.write(mLogBuffer.toString().getBytes());
	    	        mLogFileSize += mLogBuffer.length();
	    	        mLogBuffer.setLength(0);
	    	        mBufferCount = 0;
	    	    }
	    	    mLogFile.flush();
	    	    
	        	/*
	        	 * Rotate the log file if it is too large:
	        	 * the current file replaces the old one and a new file is opened.
	        	 */
	            if (mLogFileSize >= LOG_SIZE_LIMIT) {
	                mLogFile.close();
	                // Deleting the previous backup first means at most one old file is kept next
	                // to the current one.
	                mContext.deleteFile(OLD_LOG_FILE_NAME);
	                File backLog = new File(mContext.getFilesDir(), OLD_LOG_FILE_NAME);
	                File oldLog = mContext.getFileStreamPath(LOG_FILE_NAME);
	                oldLog.renameTo(backLog);
	                // openLogFile() reads the size back from disk, so the counter restarts from
	                // the new file's length.
	                openLogFile(LOG_FILE_NAME);
	            }
		    }
        	
    	}catch(IOException ex) {
            com.garsadex.bugreport.logger.Log.warn(TAG, "Unable to flush log file!", ex);
        }
    }
    
    /******* End Implement of Public Interface *******/
    
    
    /**
     * Write a log item to log file.
     * 
     * @param level Level of this log item, LV_INFO for default;
     * @param tag   The tag which represents the module the log item printed by.
     * @param text  Body of the log.
     */
    private static void writeLog(CharSequence level, String tag, String text) {
        
        // This is an unlocked early exit. The check is repeated under the lock because packLogs()
        // or shutdown() can set mLogFile to null in between.
        if(mLogFile == null) {
            return;
        }
        
        synchronized(Log.class) {
            if(mLogFile == null) {
                return;
            }
            String time = mDateFormat.format(new Date());
            /* log format: time + " [" + level + "] [" + tag + "] " + text + '\n' */
            mLogBuffer.append(time).append(" [").append(level).append("] [").append(tag).append("] ").append(text).append('\n');
            mBufferCount++;
            /* Flush automatically */
            if (mBufferCount >= FLUSH_LOG_INTERVAL) {
                // flush() takes the same Log.class monitor again. Java monitors are reentrant, so
                // this cannot deadlock.
                flush();
            }
        }
    }
    
    /**
     * Get current logcat 
     * 
     * @return The log string.
     */
    public static String getLogcat() {
        
        /* StringBuffer may be very large */
        StringBuilder sb = new StringBuilder(1024*65);
        
        try {
            
            Runtime runtime = Runtime.getRuntime();
            // "-d" dumps the current buffer and exits, so readLine() reaches end of stream instead
            // of blocking.
            Process process = runtime.exec("logcat -d -v threadtime");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            
            String line = null;
            while((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        }
        catch(IOException ex) {
        	 com.garsadex.bugreport.logger.Log.error(TAG, "Unable to fetch system logcat!", ex);
            // Callers must handle null when logcat cannot be read.
            return null;
        }
        
        return sb.toString();
    }
    
    /**
     * Get concrete device information.
     */
    public static String getDeviceInfo() {
        
        // Labels are padded to the same width so values line up in DeviceInfo.log.
        String info = String.format("Android version: %s(%s), API: %d\n"
                +"Manufacturer:    %s\n"
                +"Model:           %s\n"
                +"Product:         %s\n"
                +"ID:              %s\n"
                +"Board/CPU:       %s/%s\n",
                Build.VERSION.RELEASE, Build.VERSION.INCREMENTAL, Build.VERSION.SDK_INT, 
                Build.MANUFACTURER, 
                Build.MODEL, 
                Build.PRODUCT,
                Build.ID, 
                Build.BOARD, Build.CPU_ABI);
        
        return info;
    }
    
    /**
     * 
     * Pack all log file to specified file.
     * 
     * @param file The file to store compressed file.
     * @throws IOException If packing fails.
     */
    public static void packLogs(File file) throws IOException {
        
        final int bufferSize = 8192;
        byte[] buffer = new byte[bufferSize];
        FileInputStream is = null;
        ZipOutputStream zos = null;
        
        /*
         * The log file is closed while packing; no log may be written meanwhile.
         */
        synchronized(Log.class) {
        try {
            FileOutputStream fos = null;
            // Closing writes out any buffered entries and may rotate the file. The archive then
            // holds every entry logged so far, and no other thread can append meanwhile.
            closeLogFile();
            // false truncates an existing archive instead of appending to it.
            fos = new FileOutputStream(file, false);
            zos = new ZipOutputStream(new BufferedOutputStream(fos));
            
            if(mContext.getFileStreamPath(LOG_FILE_NAME).exists()) {
            	zos.putNextEntry(new ZipEntry(LOG_FILE_NAME));
	            is = mContext.openFileInput(LOG_FILE_NAME);
	            int len = 0;
	            while((len = is.read(buffer)) > 0) {
	                zos.write(buffer, 0, len);
	            }
	
	            zos.flush();
	            zos.closeEntry();
	            if(is != null) {
	                is.close();
	                is = null;
	            }
            }
            
            if(mContext.getFileStreamPath(OLD_LOG_FILE_NAME).exists()) {
            	zos.putNextEntry(new ZipEntry(OLD_LOG_FILE_NAME));
	            is = mContext.openFileInput(OLD_LOG_FILE_NAME);
	            int len = 0;
	            while((len = is.read(buffer)) > 0) {
	                zos.write(buffer, 0, len);
	            }
	
	            zos.flush();
	            zos.closeEntry();
	            if(is != null) {
	                is.close();
	                is = null;
	            }
            }
            
            /*
             * Get current logcat.
             */
            try {
                // A logcat failure is only logged. The archive is still finished without this
                // entry.
                InputStream logcat = Runtime.getRuntime().exec("logcat -d -v threadtime").getInputStream();
                zos.putNextEntry(new ZipEntry("logcat.log"));
                int len = 0;
                while ((len = logcat.read(buffer)) > 0) {
                    zos.write(buffer, 0, len);
                }
                
                zos.flush();
                zos.closeEntry();
            } catch (IOException ex) {
                com.garsadex.bugreport.logger.Log.error(TAG, "Unable to get system logcat.", ex);
            }
            
            /*
             * About this user device.
             */
            String deviceInfo = getDeviceInfo();
            if(deviceInfo != null) {
                zos.putNextEntry(new ZipEntry("DeviceInfo.log"));
                zos.write(deviceInfo.getBytes());
                zos.flush();
                zos.closeEntry();
            }
            
            /* Finally: finish the archive */
            zos.finish();
            zos.close();
            zos = null;
            
            // File logging resumes only after the archive is fully written and closed.
            openLogFile(LOG_FILE_NAME);
        } 
        catch(IOException ex) {
            com.garsadex.bugreport.logger.Log.error(TAG, "Unable to pack log files!", ex);
            // closeLogFile() leaves mLogFile non-null if its close failed. In that case the
            // existing stream is kept, not replaced.
            if(mLogFile == null) {
                try {
                    openLogFile(LOG_FILE_NAME);
                } catch(FileNotFoundException e) {
                    com.garsadex.bugreport.logger.Log.warn(TAG, "Unable to reopen log file!", e);
                }
            }
            // The error is rethrown after logging has been restored, so the caller still sees the
            // failure.
            throw ex;
        }
        finally {
            
            // zos is set to null after a successful close, so this only runs on the error path.
            if(zos != null) {
                zos.close();
            }
            
            if(is != null) {
                is.close();
            }
        }
        }
    }
    
    /**
     * Open the log file.
     * 
     * @throws FileNotFoundException If failed to create and open log file.
     */
    private static void openLogFile(String fileName) throws FileNotFoundException {
        // The size is always read from LOG_FILE_NAME, not from fileName. Every caller passes
        // LOG_FILE_NAME, so both refer to the same file. With MODE_APPEND, earlier content is kept
        // across restarts and counts toward the limit.
        mLogFileSize = mContext.getFileStreamPath(LOG_FILE_NAME).length();
        mLogFile = mContext.openFileOutput(fileName, Context.MODE_APPEND);
    }
    
    /**
     * Close current log file after doing a final log file flush.
     * 
     * Before close, here we close mLogFile before rename LOG_FILE_NAME.
     * If rename LOG_FILE_NAME while mLogFile is opened, the file descriptor 
     * is still valid and will write to the old LOG_FILE_NAME
     */
    private static void closeLogFile() {
        
        try { 
        	// Without an open file, rotation below is skipped as well.
        	if(mLogFile == null) {
        	    com.garsadex.bugreport.logger.Log.warn(TAG, "Trying to close file pointer null, not initialized?!");
        		return;
        	}
        	
        	if(mLogBuffer.length() > 0) {
    	        mLogFile.write(mLogBuffer.toString().getBytes());
    	        mLogFileSize += mLogBuffer.length();
    	        mLogBuffer.setLength(0);
    	        mBufferCount = 0;
    	    }
        	
        	mLogFile.flush();
        	mLogFile.close();
        	mLogFile = null;
        }
        catch(IOException ex) {
            com.garsadex.bugreport.logger.Log.warn(TAG, "Unable to close log file!", ex);
        }
        
        // Rotating at close means the next openLogFile() starts a fresh file. In packLogs() this
        // happens before archiving, so both files are picked up.
        if(mLogFileSize >= LOG_SIZE_LIMIT) {
            mContext.deleteFile(OLD_LOG_FILE_NAME);
            mContext.getFileStreamPath(LOG_FILE_NAME).renameTo(mContext.getFileStreamPath(OLD_LOG_FILE_NAME));
        }
    }
    
	public static void SCOV() {
	}
}
