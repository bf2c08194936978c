/*
 * Appends one line of text to a log file in the external storage root, named from the app id, and
 * creates the file if it is absent. Any failure is only logged.
 */
package com.netease.dega.data;

import android.os.Environment;

import com.netease.dega.DataEaseGA;
import com.netease.dega.usual.Logger;

import java.io.File;
import java.io.FileWriter;

public class TextLogger {
	
	public static void writeLogToFile(String content) {
	    String logFilePath = Environment.getExternalStorageDirectory() + File.separator + "_dega_" + DataEaseGA.getAppId() + ".log";
	    File logFile = new File(logFilePath);
	    try {
	        if (!logFile.exists()) {
	            Logger.d("Create new logFile:" + logFilePath);
	            logFile.createNewFile();
	        }
	        // The true flag opens the file in append mode, so earlier lines are kept. The finally
	        // block closes the writer even if the write fails.
	        FileWriter writer = new FileWriter(logFilePath, true);
	        try {
	            writer.write(content + "\n");
	        } finally {
	            writer.close();
	        }
	    } catch (Exception ex) {
	        Logger.e("TextLogger.writeLogToFile() Exception: ", ex.toString());
	    }
	}
}
