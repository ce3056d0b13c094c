package com.bea.persistencewrapper;

import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.apache.derby.drda.NetworkServerControl;

/**
 * This class extends the abstract PersistenceManager class
 * which implements the <tt>javax.servlet.ServletContextListener</tt> interface.
 * Thus, this can be registered in the web.xml and as such will be 
 * automatically invoked when the container launches the application.
 */
public class ApacheDerbyDBManager extends PersistenceManager
{
	/**
	 * Null until contextInitialized builds the network server; contextDestroyed calls shutdown on
	 * it.
	 */
	NetworkServerControl serverControl = null;
	private ServletContext servletContext = null;
	
	/**
	 * Override the <tt>javax.servlet.ServletContextListener</tt> interface method. 
	 * This method will be invoked by the container (JBoss, Tomcat, etc) when the application launch event happens.
	 * This method then calls <tt>ServletContextEvent.getServletContext()</tt> returns
	 * the servlet context for which this listener was notified.
	 * This method will load the configuration and launch the Apache Derby network server
	 */
	public void contextInitialized(ServletContextEvent evt)
	{
		Logger.getInstance().log("ApacheDerbyDBManager: Starting ApacheDerbyDBManager...");
        
		// Read the Openconfig files here...
		try
		{
			// Get the servlet context
			servletContext = getServletContext(evt);
			
			// Get ServletContext parameters (from web.xml)
			ServletContextParams params = new ServletContextParams(servletContext);
			
			// Load the Spring beans
			loadSpringBeanLoader(params.getParamValue("contextConfigLocation"));
		}
		catch (Throwable t) {
			Logger.getInstance().err("ApacheDerbyDBManager: Unable to create spring beans, exception is: "+t.toString());
			// Rethrown unchecked so the container sees the listener fail; without the Spring beans
			// the host and port would stay 0 and null.
			throw new RuntimeException(t);
		}
		
		// set the derby.system.home property
		boolean r = setDerbyHome();
    	// Derby is started only when derby.system.home has a value, because that property decides
    	// where its databases are stored.
    	if ( r ) {	
			try
			{
				Logger.getInstance().log("ApacheDerbyDBManager: Starting Derby server on host: "+this.getDBHost() +" and port: "+ this.getDBPort());
				serverControl = new NetworkServerControl(InetAddress.getByName(this.getDBHost()),this.getDBPort());
				// Server console output goes to the shared Logger through a PrintWriter; the log
				// line below treats start as returning before the server is fully up.
				serverControl.start(new PrintWriter(new LoggerWrapper(Logger.getInstance())));
				Logger.getInstance().log("ApacheDerbyDBManager: Derby is now in startup mode, should be up soon");
			}
			catch (UnknownHostException e) {
				Logger.getInstance().err("ApacheDerbyDBManager: Unable to start Apache Derby server, Exception is: UnknownHostException: "+e.toString());
				throw new RuntimeException(e);
			}
			catch (Exception e) {
				Logger.getInstance().err("ApacheDerbyDBManager: Unable to start Apache Derby server, Exception is: Exception: "+e.toString());
				throw new RuntimeException(e);
			}
    		catch(Throwable t)
    		{
    			Logger.getInstance().err("Exception caught while starting ApacheDS10Manager..."+t);
    			throw new RuntimeException(t);
    		}
			
            
			// A fixed 2000 ms pause gives the server time to come up before the ping; an interrupt
			// aborts initialization.
			try {
				Logger.getInstance().log("ApacheDerbyDBManager: Sleeping for 2 seconds to allow server to start completely");
				//we wait for the server to actually start.
				Thread.sleep(2000); 
				Logger.getInstance().log("ApacheDerbyDBManager: Resuming thread after sleep...");
	        }
	        catch (InterruptedException e) {
				throw new RuntimeException(e);
	        }
			
			// A failed ping is only logged, never rethrown, since the server may still finish
			// starting after the pause.
			try
			{
				// Verify whether the server is up
				Logger.getInstance().log("ApacheDerbyDBManager: Ping Derby server on host: "+this.getDBHost() +" and port: "+ this.getDBPort());
				if ( serverControl != null ) {
					serverControl.ping();
	       			Logger.getInstance().log("ApacheDerbyDBManager: Apache Derby server started");
				}
			}
			catch (Exception e) {
				Logger.getInstance().err("ApacheDerbyDBManager: Unable to ping Apache Derby server, Exception is: Exception: "+e.toString());
				Logger.getInstance().log("ApacheDerbyDBManager: Unable to ping Apache Derby server, but it should be up in a few seconds");
			}
    		catch(Throwable t)
    		{
    			Logger.getInstance().err("Exception caught while pinging ApacheDS10Manager..."+t);
    			Logger.getInstance().log("ApacheDerbyDBManager: Unable to ping Apache Derby server, but it should be up in a few seconds");
			}
        }
    	else {
    		// Nothing is thrown here, so the application keeps deploying without a running Derby
    		// server.
    		Logger.getInstance().err("ApacheDerbyDBManager: Unable to start Apache Derby server as the derby.system.home java property is unset and unsettable");
   		}
	}
	
	/**
	 * Override the <tt>javax.servlet.ServletContextListener</tt> interface method. 
	 * This method will be invoked by the container (JBoss, Tomcat, etc) when the application destroy event happens.
	 * This method will stop the Apache Derby network server and close the Spring beans
	 */
	public void contextDestroyed(ServletContextEvent evt)
	{
		// shutdown the Apache Derby server
		try
		{
			Logger.getInstance().log("ApacheDerbyDBManager: Stopping ApacheDerbyDBManager...");
			// Any failure while stopping is logged and swallowed so the rest of application
			// shutdown continues.
			serverControl.shutdown();
			Logger.getInstance().log("ApacheDerbyDBManager: Apache Derby server stopped");
		}
		catch (Exception e) {
			Logger.getInstance().err("ApacheDerbyDBManager: Unable to stop Apache Derby server, Exception is: Exception: "+e.toString());
		}
		
		// close the Spring beans loaded at startup
		unloadSpringBeanLoader();
	}
	
    /**
     * Ensures derby.system.home is set, in this order: an existing non-empty value, then
     * bid.application, then java.io.tmpdir. Returns false when none has a value or setting the
     * property throws.
     */
    private boolean setDerbyHome()
    {
    	try {		
            String homeName = "derby.system.home";
            
            // set the derby home directory -- where the database should be stored by Derby
            String defaultHome = System.getProperty(homeName);
           
            // An empty value is treated the same as an unset one.
            if ( defaultHome == null || defaultHome.equalsIgnoreCase("") ) {
            	Logger.getInstance().log("ApacheDerbyDBManager::setDerbyHome(): derby.system.home is unset, setting it now... ");
               
                // prefer the bid.application location
                String BIDHome = System.getProperty("bid.application");
                 
                if ( BIDHome != null && !BIDHome.equalsIgnoreCase("") ) {
                	Logger.getInstance().log("ApacheDerbyDBManager::setDerbyHome(): Found bid.application location: "+ BIDHome);
                    // This is a JVM-wide system property, seen by all other code in the same JVM.
                    System.setProperty(homeName, BIDHome);
                    return true;
                }
                else {
                	// fall back to the system temp directory
                	String tmpDir = System.getProperty("java.io.tmpdir");
                	if ( tmpDir != null && !tmpDir.equalsIgnoreCase("") ) {
                		Logger.getInstance().log("ApacheDerbyDBManager::setDerbyHome(): Found java.io.tmpdir location: "+ tmpDir);
                        System.setProperty(homeName, tmpDir);
                        return true;
                	}  
                } // -- end of else
            } // -- end of if
            else {// if not null, derby.system.home was already set, keep it
            	Logger.getInstance().log("ApacheDerbyDBManager::setDerbyHome(): derby.system.home is already set: "+defaultHome+", this is the location of any DBs created using this server");
            	return true;
            }		
		}
		catch (Exception e) {
			Logger.getInstance().err("ApacheDerbyDBManager::setDerbyHome(): Unable to set derby.system.home, Exception is: Exception: "+e.toString());
			return false;
		}
		
		// Reached only when bid.application and java.io.tmpdir are both null or empty.
		Logger.getInstance().err("ApacheDerbyDBManager::setDerbyHome(): Unable to set derby.system.home variable");
		return false;
    }
	
}
