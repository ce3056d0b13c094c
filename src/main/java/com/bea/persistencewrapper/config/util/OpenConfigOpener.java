package com.bea.persistencewrapper.config.util;

import com.bea.persistencewrapper.Logger;
import com.plumtree.openkernel.config.IOKComponent;
import com.plumtree.openkernel.config.XMLConfigComponent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Finds the OpenConfig settings file and opens one component of it.
 * The file is resourcesSubdir/resourcesFilepath inside the folder named by the java property
 * javaProperty, else by the environment variable environmentVariable; when neither names a
 * folder, it is loaded from the classpath.
 */
public class OpenConfigOpener
{
	private String componentName = null;
	private String componentURI = null;
	private String environmentVariable = null;
	private String javaProperty = null;
	private String resourcesSubdir = null;
	private String resourcesFilepath = null;
	
	/**
	 * Opened on the first call to getOpenConfig and returned by every later call.
	 */
	private IOKComponent component = null;
	
	
	public OpenConfigOpener(String _componentName, String _componentURI)
	{
		componentName = _componentName;
		componentURI = _componentURI;
	}
	
	public void setEnvironmentVariable(String _environmentVariable)
	{
		environmentVariable = _environmentVariable;
	}
	
	public void setJavaProperty(String _javaProperty)
	{
		javaProperty = _javaProperty;
	}
	
	public void setResourcesSubdir(String _resourcesSubdir)
	{
		resourcesSubdir = _resourcesSubdir;
	}
	
	public void setResourcesFilepath(String _resourcesFilepath)
	{
		resourcesFilepath = _resourcesFilepath;
	}
	
	
	/**
	 * @return the component; throws an unchecked exception naming the file or the component
	 * when either is missing
	 */
	public synchronized IOKComponent getOpenConfig()
	{
		if (component == null) {
			component = doGetOpenConfig();
		}
		
		return component;
	}
	
	
	private IOKComponent doGetOpenConfig()
	{
		String path = (resourcesSubdir == null) ? resourcesFilepath : resourcesSubdir + "/" + resourcesFilepath;
		String folder = getConfigFolder();
		String source = (folder == null) ? "classpath:" + path : new File(folder, path).getPath();
		Logger.getInstance().log("OpenConfigOpener: reading component "+componentName+" from "+source);
		
		try (InputStream in = (folder == null) ? OpenConfigOpener.class.getClassLoader().getResourceAsStream(path)
				: new FileInputStream(source)) {
			if (in == null) {
				throw new IllegalStateException("settings file not found");
			}
			return XMLConfigComponent.open(in, source, componentName, componentURI);
		}
		catch (Exception e) {
			throw new IllegalStateException("OpenConfigOpener: unable to open component "+componentName+" of "+source+": "+e, e);
		}
	}
	
	
	/**
	 * @return the folder named by the java property, else by the environment variable, else null
	 */
	private String getConfigFolder()
	{
		String folder = (javaProperty == null) ? null : System.getProperty(javaProperty);
		if ((folder == null || folder.length() == 0) && environmentVariable != null) {
			folder = System.getenv(environmentVariable);
		}
		
		return (folder == null || folder.length() == 0) ? null : folder;
	}
	
}
