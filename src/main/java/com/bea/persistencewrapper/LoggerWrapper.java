package com.bea.persistencewrapper;

import java.io.Writer;

/**
 * A <tt>java.io.Writer</tt> over the Logger: each complete line written to it goes to
 * <tt>Logger.log</tt>, and on flush or close what is left of the last line.
 * Used as the console of the Apache Derby network server.
 */
public class LoggerWrapper extends Writer
{
	private Logger logger = null;
	private StringBuilder line = new StringBuilder();
	
	
	public LoggerWrapper(Logger _logger)
	{
		logger = _logger;
	}
	
	
	public synchronized void write(char[] cbuf, int off, int len)
	{
		for (int i = off; i < off + len; i++) {
			if (cbuf[i] == '\n') {
				logLine();
			}
			else if (cbuf[i] != '\r') {
				line.append(cbuf[i]);
			}
		}
	}
	
	public synchronized void flush()
	{
		if (line.length() > 0) {
			logLine();
		}
	}
	
	public void close()
	{
		flush();
	}
	
	private void logLine()
	{
		logger.log(line.toString());
		line.setLength(0);
	}
	
}
