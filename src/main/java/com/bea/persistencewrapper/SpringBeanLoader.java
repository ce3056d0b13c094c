package com.bea.persistencewrapper;

import com.bea.persistencewrapper.beans.config.OpenConfigPropertyResourceConfigurer;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 
 * This class is responsible for loading the Spring beans context file. On initialization, 
 * this class uses the Spring APIs to instantiate and initialize the
 * <tt>com.bea.persistencewrapper.beans.config.OpenConfigPropertyResourceConfigurer</tt> bean.
 *   
 * Provides accessors to the bean for use in the hosting application.
 */
public class SpringBeanLoader
{	
	/**
	 * The Spring context file must define a bean with this id; the constructor casts it to
	 * OpenConfigPropertyResourceConfigurer.
	 */
	public static final String PROPTERTY_CONFIGURER_BEAN_NAME = "propertyConfigurer" ;

    protected ApplicationContext context = null;
    protected String springApplicationContextLocation = null;
	protected OpenConfigPropertyResourceConfigurer openConfigPropertyResourceConfigurerBean = null; 
	
	/**
	 * Constructor. Reads the supplied Spring beans context configuration file from the classpath
	 * and gets the <tt>OpenConfigPropertyResourceConfigurer</tt> bean by the id "propertyConfigurer".
	 * 
	 * @param	_springApplicationContextLocation	classpath location of the Spring beans context file
	 */
	public SpringBeanLoader(String _springApplicationContextLocation)
	{
		// Must be set before getContext runs, because loading the file reads this location.
		this.springApplicationContextLocation = _springApplicationContextLocation;
		// get the application context (will load the context file if it has not already been loaded)
        ApplicationContext context = getContext();
        // getContext has logged why the load failed
        if (null == context)
        	throw new IllegalStateException("SpringBeanLoader: unable to load the Spring context file: "+_springApplicationContextLocation);
		
        // get the property place holder configurer
		this.openConfigPropertyResourceConfigurerBean  = (OpenConfigPropertyResourceConfigurer) context.getBean(PROPTERTY_CONFIGURER_BEAN_NAME);
	}
	
	
	OpenConfigPropertyResourceConfigurer getOpenConfigPropertyResourceConfigurer()
	{
		return openConfigPropertyResourceConfigurerBean;
	}
	
    /**
     * Accessor method.
     * @return the Spring application context, loaded on first use; null if loading failed
     */
	public synchronized ApplicationContext getContext()
	{
        // Built on the first call; synchronized so concurrent first calls cannot build two
        // contexts. A failed load leaves it null, so the next call tries again.
        if (null == context) {
            context = doGetContext();
        }
        
        return context;
	}
    
    
	private ApplicationContext doGetContext()
	{
		try {	
            // The location is resolved against the classpath.
            return new ClassPathXmlApplicationContext(getSpringApplicationContextLocation());
     	}
        catch(Throwable t) {
			// Any load failure, Errors included, is logged and turned into a null return.
			Logger.getInstance().err("SpringBeanLoader: doGetContext: exception: "+t.toString());
		}
        
        return null;
	}

    
    private String getSpringApplicationContextLocation()
    {
    	return springApplicationContextLocation;
    }
    
}
