package javaLogging;

import java.util.logging.Level;

/**
 * The logger that MyLogger.setup sends to its log file.
 */
public class UseLogger {

	public void setLevel(Level level) {
		MyLogger.LOGGER.setLevel(level);
	} // setLevel()

}// end of UseLogger class
