package javaLogging;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Sends the project's logger to a log file. Hive calls a UDF once per row, so setup runs once per
 * row: the first call creates the file and its handler, later calls reuse them.
 */
public class MyLogger {

	static final Logger LOGGER = Logger.getLogger("javaLogging");
	private static FileHandler fileHandler;

	/**
	 * folder defaults to java.io.tmpdir and fileName to getGenAddress.log when null.
	 */
	public static synchronized void setup(String folder, String fileName) throws IOException {
		if (fileHandler != null)
			return;
		if (folder == null)
			folder = System.getProperty("java.io.tmpdir");
		if (fileName == null)
			fileName = "getGenAddress.log";
		fileHandler = new FileHandler(new File(folder, fileName).getPath(), true);
		fileHandler.setFormatter(new SimpleFormatter());
		LOGGER.addHandler(fileHandler);
	} // setup()

}// end of MyLogger class
