/*
 * Appends timestamped lines to a daily log file in a given directory.
 */
package app.logging;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Date;

/**
 * 记录器类
 */
public class LogWriter {

	/**
	 * 新增日志，默认每天一个文件
	 */
	public static void writeDailyLog(String dir, String text) throws FileNotFoundException {
		Date now = new Date();
		String fileName = DateUtils2.format2(now, "yyyy-MM-dd") + ".log";
		File file = new File(dir);
		// If the directory cannot be created, the FileOutputStream below throws
		// FileNotFoundException.
		if (!file.exists())
			file.mkdirs();
		String filePath = dir + "/" + fileName;

		text = DateUtils2.format2(now, "HH:mm:ss") + " - " + text;
		appendLine(filePath, text);
	}

	/**
	 * 追加一行到指定的文件中，若文件不存在则新建
	 */
	public static void appendLine(String target, String line) throws FileNotFoundException {
		PrintWriter writer;
		// Opens in append mode. close flushes the buffer. PrintWriter does not throw write errors;
		// it only records them.
		writer = new PrintWriter(new BufferedOutputStream(new FileOutputStream(target, true)));
		writer.write(line);
		writer.write("\r\n"); // 换行符
		writer.close();
	}
}
