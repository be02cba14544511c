/*
 * Records an uncaught exception to a log file, then kills the process. uncaughtException turns the
 * stack trace into text and passes it to writeLog, and it ends the process even when writing
 * fails. writeLog appends to a shared buffer and writes the whole buffer to a new file, clearing
 * the buffer only after a successful write, so text from a failed write is carried into the next
 * file.
 */
package com.selranex.util;

import android.text.TextUtils;

import com.selranex.storage.AppStorage;
import com.galradex.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * crash处理
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String logDir = AppStorage.FILES_DIR;
    private static StringBuilder logBuffer = new StringBuilder(2048);

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            System.gc();
            writeLog(stackTraceToString(ex), "crash.log");
        } catch (Throwable t) {

        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public static void writeLog(String sb, String filename) {

        if (TextUtils.isEmpty(filename)) {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss",
                    Locale.CHINA);
            filename = df.format(new Date());
        }
        // Each call creates a new file named directory plus current millis plus filename, e.g.
        // FILES_DIR + "12345crash.log"; an empty filename is replaced by a date-time string.
        String savePath = logDir + System.currentTimeMillis() + filename;
        // Line ends become CRLF before the text is buffered.
        String strData = sb.replaceAll("\n", "\r\n");
        try {
            logBuffer.append("\r\n").append(strData);

        } catch (Throwable t) {
            // 不写
        }
        try {
            OutputStream os = new FileOutputStream(new File(savePath));
            try {
                writeTo(os, logBuffer.toString());
            } finally {
                os.close();
            }
            logBuffer.delete(0, logBuffer.length());
        } catch (Throwable t) {
            // 不写
        }
    }

    public static String stackTraceToString(Throwable ex) {
        // Returned when building the trace text throws, such as when memory runs out.
        String result = "No Memory, throwable2String failed";
        try {
            StringWriter writer = new StringWriter();
            ex.printStackTrace(new PrintWriter(writer));
            Logger.error(writer.toString());
            result = writer.toString();
        } catch (Throwable t) {
            // 不写
        }

        return result;
    }

    public static void writeTo(OutputStream out, String content)
            throws IOException {
        // Uses the platform default charset.
        byte[] buffer = content.getBytes();
        out.write(buffer);
        out.flush();
    }

}
