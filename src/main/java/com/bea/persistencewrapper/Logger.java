package com.bea.persistencewrapper;

/**
 * Utility class for creating Log output in a single convenience location
 * note: singleton
 *
 */
public class Logger
{
    /**
     * One shared instance, created when the class loads; the private constructor stops any others.
     */
    private static Logger instance = new Logger();
    /**
     * log and err share this counter, so line numbers run across both kinds of output.
     */
    private int logline = 0;
	
    
    private Logger() { }
    
    
    public static Logger getInstance()
    {
        return instance;
    }
    
    
   	public void log(String logmsg)
    {
	    logline++;
	    System.out.println( " [ LOG "+logline+" ] "+logmsg );
    }
    
    
    public void err(String logmsg)
    {
	    logline++;
	    System.out.println( " [** ERR "+logline+" **] "+logmsg );
    }
    
}
