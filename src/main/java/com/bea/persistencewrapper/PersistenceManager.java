package com.bea.persistencewrapper;

import com.bea.persistencewrapper.beans.config.OpenConfigPropertyResourceConfigurer;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.springframework.context.ConfigurableApplicationContext;

/**
 * Abstract class that gets the infrastructure/server/platform specific values via the
 * <tt>OpenConfigPropertyResourceConfigurer</tt> (and hence the Open Kernel <tt>OpenConfig</tt>)
 * classes. 
 * This class implements the <tt>javax.servlet.ServletContextListener</tt> interface
 * and thus can be registered in the web.xml 
 */
public abstract class PersistenceManager implements ServletContextListener
{
	// default port, used unless the configuration overrides it
	public static final String DB_PORT_SETTING = "DBPort";
	/**
	 * Used when DBPort is absent from the configuration or cannot be read.
	 */
	public static final Integer DB_PORT_DEFAULT = Integer.valueOf(20090);
	
	public static final String DB_HOST_SETTING = "DBHost";
	public static final String DB_HOST_DEFAULT = "0.0.0.0";
	
	
	// Spring loader used for reading the Openconfig values 
	private SpringBeanLoader loader = null;
	
    
    // private members
    private OpenConfigPropertyResourceConfigurer okConfigReader = null;
    /**
     * Stay 0 and null until loadSpringBeanLoader runs; the getters return them as they are.
     */
    private int DBPort = 0;
    private String DBHost = null;
    
    
    /**
     * Begin the Spring bean loader with the supplied Spring beans definition file
     * 
     * @param springContextLocation path of the main spring beans definition file
     */
	public void loadSpringBeanLoader(String springContextLocation)
	{
		Logger.getInstance().log("PersistenceManager: springContextLocation is: "+springContextLocation);
        // The loader must exist before getOKConfigReader is called, because that method reads from
        // it.
        loader = new SpringBeanLoader(springContextLocation);
        
        DBPort = getOKConfigReader().getIntProperty(DB_PORT_SETTING, DB_PORT_DEFAULT);
        DBHost = getOKConfigReader().getStringProperty(DB_HOST_SETTING, DB_HOST_DEFAULT);
	}
	
	/**
	 * Close the Spring application context opened by loadSpringBeanLoader, and its beans
	 */
	public void unloadSpringBeanLoader()
	{
		if ( loader != null ) {
			((ConfigurableApplicationContext) loader.getContext()).close();
			loader = null;
		}
	}
    
    
	/**
	 * @return	The <tt>OpenConfigPropertyResourceConfigurer</tt> object for supporting Openconfig 
	 * settings reading. This class extends the Spring <tt>org.springframework.beans.factory.config.PropertyPlaceholderConfigurer</tt>
	 * thus allowing use of ${xyz} in Spring beans definition files to retrieve value 
	 * for the "xyz" setting.
	 */
    public OpenConfigPropertyResourceConfigurer getOKConfigReader(){
    	
    	// Fetched once and cached; a later call to loadSpringBeanLoader does not replace the
    	// cached configurer.
    	if( okConfigReader == null) {
    		okConfigReader =	loader.getOpenConfigPropertyResourceConfigurer();
    	}
    	return okConfigReader;
    }
        
    public int getDBPort()
    {
        return DBPort;
    }
    
    public String getDBHost()
    {
        return DBHost;
    }

	/**
	* Utility method to obtain the servlet context
	*/
	public ServletContext getServletContext(ServletContextEvent evt)
	{
		return evt.getServletContext();
	}
	
	
}
