/*
 * Routes System.out into a buffer and checks that log, err and lines written through LoggerWrapper
 * share one running counter, each with its own prefix.
 */
package com.bea.persistencewrapper;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;

import org.junit.Test;

public class LoggerTest
{
	@Test
	public void logErrAndLoggerWrapperLinesShareOneCounter()
	{
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured, true));
		try {
			Logger.getInstance().log("first");
			Logger.getInstance().err("second");
			PrintWriter console = new PrintWriter(new LoggerWrapper(Logger.getInstance()));
			// LoggerWrapper logs "third" at the newline; "four" is logged only by the flush below.
			console.print("third\nfour");
			console.flush();
		}
		finally {
			System.setOut(out);
		}
		
		String[] lines = captured.toString().split("\n");
		// The counter's start depends on earlier logging, so it is read from the first line:
		// stripping non-digits turns " [ LOG 5 ] first" into 5.
		int n = Integer.parseInt(lines[0].replaceAll("\\D", ""));
		assertArrayEquals(new String[] {
				" [ LOG " + n + " ] first",
				" [** ERR " + (n + 1) + " **] second",
				" [ LOG " + (n + 2) + " ] third",
				" [ LOG " + (n + 3) + " ] four" }, lines);
	}
}
