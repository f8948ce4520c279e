/*
 * Installs itself as the process's default uncaught-exception handler when constructed, keeping
 * the previous handler. On a crash it appends a timestamped stack trace, followed by each cause,
 * to crash-file.txt in the given directory through FileUtil with a size limit. It then hands the
 * exception on to the previous handler.
 */
package com.bk.android.app;

import android.text.TextUtils;

import com.bk.android.util.FileUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private String logDir;
    private Thread.UncaughtExceptionHandler defaultHandler;
    public CrashHandler(String logDir) {
        this.logDir = logDir;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    
    private String getCrashFilePath() {
        return TextUtils.isEmpty(logDir) ? null : (logDir + "crash-file.txt");
    }
    
    private String writeCrashLog(Throwable ex) {
        StringWriter strWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(strWriter);
        ex.printStackTrace(writer);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(writer);
            cause = cause.getCause();
        }
        String result = strWriter.toString();
        writer.close();
        String time = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss").format(new Date());
        String fileName = getCrashFilePath();
        // 512 << 10 is 524288, the limit passed to appendTextLimited. The file path is returned
        // when the append succeeds, and null otherwise.
        return FileUtil.appendTextLimited(time + "\n" + result + "\n\n\n", fileName, 512 << 10)
                ? fileName : null;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        writeCrashLog(ex);
        // Passing the exception on keeps the previous handler's behaviour after logging; if no
        // handler was set before, nothing further happens here.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
