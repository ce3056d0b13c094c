package com.bea.persistencewrapper.beans.config;

import com.bea.persistencewrapper.Logger;
import com.bea.persistencewrapper.config.util.OpenConfigOpener;
import com.plumtree.openfoundation.security.XPAESCrypto;
import com.plumtree.openfoundation.security.XPCryptoType;
import com.plumtree.openfoundation.util.XPStringUtility;
import com.plumtree.openkernel.config.IOKComponent;

import java.util.Properties;

import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

/**
 * 
 * Extended from PropertyPlaceholderConfigurer object which is used to place
 * place holders in the Spring bean xml. This object parses OpenConfig object for values
 */

public class OpenConfigPropertyResourceConfigurer extends PropertyPlaceholderConfigurer {

	/**
	 * supporting the application specific config file
	 */
    protected OpenConfigOpener configComponent = null;

    /**
     * Built on first use from whatever setter values exist at that moment; setter calls made
     * afterwards do not reach an opener that is already built.
     */
    private OpenConfigOpener getOpenConfigOpener()
    {
        if (configComponent == null) {
            configComponent =   doGetOpenConfigOpener();
        }
        
        return configComponent;
    }
    
    private OpenConfigOpener doGetOpenConfigOpener()
    {
        // Fields that no setter filled reach the opener as null.
        OpenConfigOpener t = new OpenConfigOpener(propCompName, propCompURI);
       
        t.setEnvironmentVariable(envVar);
    	t.setJavaProperty(javaProp);
    	t.setResourcesSubdir(resSubdir);
    	t.setResourcesFilepath(resFilePath);
		
		return t;
    }
    
    
	private String envVar = null;
	private String javaProp = null;
	private String resSubdir = null;
	private String resFilePath = null;
	private String propCompName = null;
	private String propCompURI = null;
	
	/**
	 * Each setter ignores null or empty input and keeps the previous value, so a blank Spring
	 * property cannot clear a setting.
	 */
	public void setEnvironmentVariable(String _envVar)
	{
		if ( null != _envVar && _envVar.length() > 0 )
				envVar = _envVar;
	}
	
	public void setJavaProperty(String _javaProp)
	{
		if ( null != _javaProp && _javaProp.length() > 0 )
			javaProp = _javaProp;
	}
	
	public void setResourcesSubdir(String _resourcesSubDir)
	{
		if ( null != _resourcesSubDir && _resourcesSubDir.length() > 0 )
			resSubdir = _resourcesSubDir;
	}
	
	public void setResourcesFilepath(String _resourcesFilepath)
	{
		if ( null != _resourcesFilepath && _resourcesFilepath.length() > 0 )
			resFilePath = _resourcesFilepath;
	}
	
	public void setPropertyComponentName(String _propertyComponentName)
	{
		if ( null != _propertyComponentName && _propertyComponentName.length() > 0 )
			propCompName = _propertyComponentName;
	}
	
	public void setPropertyComponentURI(String _propertyComponentURI)
	{
		if ( null != _propertyComponentURI && _propertyComponentURI.length() > 0 )
			propCompURI = _propertyComponentURI;
	}


	/**
     * 
     * @return	OpenConfig component
     */
    public IOKComponent getOpenConfig() { 
    	
        return getOpenConfigOpener().getOpenConfig();
    }

    /**
     * Returns the same component as getOpenConfig.
     */
    public IOKComponent getExtendedOpenConfig() {
        return getOpenConfigOpener().getOpenConfig();
    }
    
    
	/**
	 * Spring calls this for each ${...} placeholder. Checks run in order: override-url for the
	 * database URL, generated values for mssql or oracle, the decrypted password, the OpenConfig
	 * setting, then props. Unmatched generated placeholders fall through to the plain OpenConfig
	 * lookup.
	 */
	protected String resolvePlaceholder(String placeholder, Properties props) {
		
		// All five settings are read on every call, whatever placeholder is requested.
		String dbType = getOpenConfig().getSettingValue("database-connection:dbtype",
                (String) null);
		String oracleSID = getOpenConfig().getSettingValue("database-connection:oracle-sid",
                "PLUM10");
		String hostName = getOpenConfig().getSettingValue("database-connection:dbhost",
                "localhost");
		String dbName = getOpenConfig().getSettingValue("database-connection:dbname",
		        "");
		
		String dbOverrideUrl = getOpenConfig().getSettingValue("database-connection:override-url",
                "");		
		
		// First check if the requested property is the server.portal.db.url.str AKA database url
		if (XPStringUtility.Compare(placeholder, "database-connection:generated:server.portal.db.url.str") == 0){
			// Check if there is override-url setting 
			if (dbOverrideUrl != null && !"".equals(dbOverrideUrl)){
				return dbOverrideUrl;
			}
		}	
		
		
		// dbType may be null; equalsIgnoreCase called on the literal then returns false instead of
		// throwing.
		if ("mssql".equalsIgnoreCase(dbType)){
			
			// The port defaults to 1433 here and to 1521 for oracle.
			int hostPort = getOpenConfig().getSettingValue("database-connection:port", 1433);
			
			String dbString = "";
            // Example: dbname sales gives ";DatabaseName=sales"; an empty name leaves that part
            // out of the URL.
            if(dbName.length() > 0)
            	dbString = ";DatabaseName=" + dbName;

            // Check if the requested property is the server.hibernate.dialect.str AKA hibernate dialect
			if (XPStringUtility.Compare(placeholder, "database-connection:generated:server.hibernate.dialect.str") == 0){
				return "org.hibernate.dialect.SQLServerDialect";
			}
			else if (XPStringUtility.Compare(placeholder, "database-connection:generated:server.portal.db.driver.classname.str") == 0){
				return "com.plumtree.jdbc.sqlserver.SQLServerDriver";
			}
			else if (XPStringUtility.Compare(placeholder, "database-connection:generated:server.portal.db.url.str") == 0){
				// Example: host db1, port 1433 and dbname sales give the prefix followed by
				// //db1:1433;DatabaseName=sales.
				return "jdbc:plumtree:sqlserver://" + hostName + ":" + hostPort + dbString;
			}
			
		}
		else if ("oracle".equalsIgnoreCase(dbType)){
			
			int hostPort = getOpenConfig().getSettingValue("database-connection:port", 1521);
			
            // Check if the requested property is the server.hibernate.dialect.str AKA hibernate dialect
			if (XPStringUtility.Compare(placeholder, "database-connection:generated:server.hibernate.dialect.str") == 0){
				return "org.hibernate.dialect.Oracle9Dialect";
			}
			else if (XPStringUtility.Compare(placeholder, "database-connection:generated:server.portal.db.driver.classname.str") == 0){
				return "com.plumtree.jdbc.oracle.OracleDriver";
			}
			else if (XPStringUtility.Compare(placeholder, "database-connection:generated:server.portal.db.url.str") == 0){
				// Example: host db1, port 1521 and SID ORCL give the prefix followed by
				// //db1:1521;SID=ORCL.
				return "jdbc:plumtree:oracle://" + hostName + ":" + hostPort + ";SID=" + oracleSID;
			}
		}
		// Check if the requested property is the database-connection:encrypted-password
		if (XPStringUtility.Compare(placeholder, "database-connection:encrypted-password") == 0){
			
			// When the setting is absent, the empty string is passed to decryptPassword.
			String dbPassword = getOpenConfig().getSettingValue("database-connection:encrypted-password", "");	
		    return decryptPassword(dbPassword);
		}
		
		// If no match found so far
		String openConfigValue = getOpenConfig().getSetting( placeholder ).getStringValue();
		
		// First, check OpenConfig for the value
		if( XPStringUtility.Compare( openConfigValue, "" ) != 0 )
			return openConfigValue;
		
		// OpenConfig returned an empty value, fall back to the supplied properties
		if ( null != props)	
			return props.getProperty(placeholder);

		// Reached only when OpenConfig returned an empty value and props is null; null marks the
		// placeholder as unresolved.
		return null;
	}

	
	/**
	 * Returns null instead of throwing when decryption fails, so the placeholder then resolves to
	 * null.
	 */
	private String decryptPassword(String encryptedPassword){
		
		// placeholder key
		byte[] AES_128_KEY = {(byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 
						  (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
        				  (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, 
        				      (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00};
		try {
			// AES-128 takes a 16-byte key, which matches the length of the array above.
			XPAESCrypto crypto = new XPAESCrypto(XPCryptoType.AES_128);	
				return crypto.Decrypt(encryptedPassword, AES_128_KEY);
		}
		catch(Exception e){
			return null;
		}
	}

	 
	/**
	 * Utility method.
	 * Get the value for the supplied key from the OpenConfig
	 * If a value does not exist, return the supplied default value
	 */
	public String getStringProperty(String propertyName, String defaultVaule){
		
		// Any failure, Errors included, is logged and the default is returned, so callers never
		// get an exception from here.
		try {
			String r = getOpenConfigOpener().getOpenConfig().getSettingValue(propertyName, defaultVaule);
			Logger.getInstance().log("  ***  CONFIG READER: getStringProperty: reading property: "+propertyName+" as value: "+r);
			return r;
		}
		catch(Throwable t)
		{
			Logger.getInstance().err("  ***  CONFIG READER: getStringProperty: ERROR while reading property: "+propertyName+", Exception: "+t.toString());
		}
		
		return defaultVaule;
	}
	
	/**
	 * Utility method.
	 * Get the value for the supplied key from the OpenConfig
	 * If a value does not exist, return the supplied default value
	 */
	public Integer getIntProperty(String propertyName, Integer defaultVaule){
  		
		try {
			// defaultVaule must be non-null, because intValue is called on it before the lookup.
			Integer r = getOpenConfigOpener().getOpenConfig().getSettingValue(propertyName, defaultVaule.intValue());
			Logger.getInstance().log("  ***  CONFIG READER: getIntProperty: reading property: "+propertyName+" as value: "+r);
			return r;
		}
		catch(Throwable t)
		{
			Logger.getInstance().err("  ***  CONFIG READER: getIntProperty: ERROR while reading property: "+propertyName+", Exception: "+t.toString());
		}
		
		return defaultVaule;
	}
	
	/**
	 * Utility method.
	 * Get the value for the supplied key from the OpenConfig
	 * If a value does not exist, return the supplied default value
	 */
	public boolean getBooleanProperty(String propertyName, boolean defaultVaule){
		
		try { 
			boolean r = getOpenConfigOpener().getOpenConfig().getSettingValue(propertyName, defaultVaule);
			Logger.getInstance().log("  ***  CONFIG READER: getBooleanProperty: reading property: "+propertyName+" as value: "+r);
			return r;
		}
		catch(Throwable t)
		{
			Logger.getInstance().err("  ***  CONFIG READER: getBooleanProperty: ERROR while reading property: "+propertyName+", Exception: "+t.toString());
		}
		
		return defaultVaule;
	}
	
	
	
}
