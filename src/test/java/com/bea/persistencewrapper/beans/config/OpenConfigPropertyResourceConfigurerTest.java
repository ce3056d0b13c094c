/*
 * Checks placeholder resolution against components of test-config/openconfig.xml. The beans in
 * test-context.xml receive resolved values, and the oracle and override components are resolved
 * directly. Typed reads fall back to their defaults when a setting is absent, does not parse, or
 * its component is missing.
 */
package com.bea.persistencewrapper.beans.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bea.persistencewrapper.SpringBeanLoader;

import java.util.Map;

import org.junit.Test;

public class OpenConfigPropertyResourceConfigurerTest
{
	/**
	 * Placeholder keys handed to resolvePlaceholder: three ask for generated connection values,
	 * the last for the decrypted password.
	 */
	private static final String URL = "database-connection:generated:server.portal.db.url.str";
	private static final String DRIVER = "database-connection:generated:server.portal.db.driver.classname.str";
	private static final String DIALECT = "database-connection:generated:server.hibernate.dialect.str";
	private static final String PASSWORD = "database-connection:encrypted-password";
	
	/**
	 * Builds a new configurer reading one named component of test-config/openconfig.xml.
	 */
	private static OpenConfigPropertyResourceConfigurer configurer(String componentName)
	{
		OpenConfigPropertyResourceConfigurer c = new OpenConfigPropertyResourceConfigurer();
		c.setResourcesSubdir("test-config");
		c.setResourcesFilepath("openconfig.xml");
		c.setPropertyComponentName(componentName);
		return c;
	}
	
	@Test
	public void beansFilePlaceholdersGetMssqlValuesPasswordSettingAndFallback()
	{
		// The map bean "values" is filled by test-context.xml; besides the generated values it
		// checks the password, a literal entry and a fallback entry.
		Map<?, ?> values = (Map<?, ?>) new SpringBeanLoader("test-context.xml").getContext().getBean("values");
		
		assertEquals("jdbc:plumtree:sqlserver://db1:1433;DatabaseName=sales", values.get("url"));
		assertEquals("com.plumtree.jdbc.sqlserver.SQLServerDriver", values.get("driver"));
		assertEquals("org.hibernate.dialect.SQLServerDialect", values.get("dialect"));
		assertEquals("secret", values.get("password"));
		assertEquals("plain value", values.get("plain"));
		assertEquals("from properties", values.get("fallback"));
	}
	
	@Test
	public void oracleGeneratesItsOwnValuesAndUndecryptablePasswordIsNull()
	{
		OpenConfigPropertyResourceConfigurer c = configurer("oracle");
		
		// Same keys as in the beans file, but the oracle component yields its own URL form, driver
		// and dialect.
		assertEquals("jdbc:plumtree:oracle://db2:1521;SID=ORCL", c.resolvePlaceholder(URL, null));
		assertEquals("com.plumtree.jdbc.oracle.OracleDriver", c.resolvePlaceholder(DRIVER, null));
		assertEquals("org.hibernate.dialect.Oracle9Dialect", c.resolvePlaceholder(DIALECT, null));
		// A password that cannot be decrypted resolves to null rather than throwing.
		assertNull(c.resolvePlaceholder(PASSWORD, null));
	}
	
	@Test
	public void overrideUrlWinsForTheUrlOnly()
	{
		OpenConfigPropertyResourceConfigurer c = configurer("override");
		
		// Only the URL takes the override; the driver is still the component's generated value.
		assertEquals("jdbc:derby://localhost:20190/sales", c.resolvePlaceholder(URL, null));
		assertEquals("com.plumtree.jdbc.sqlserver.SQLServerDriver", c.resolvePlaceholder(DRIVER, null));
	}
	
	@Test
	public void typedReadsReturnTheSettingOrTheDefault()
	{
		OpenConfigPropertyResourceConfigurer c = configurer("derby-test");
		assertEquals("localhost", c.getStringProperty("DBHost", "0.0.0.0"));
		assertEquals(Integer.valueOf(20190), c.getIntProperty("DBPort", 20090));
		assertTrue(c.getBooleanProperty("Enabled", false));
		
		// absent
		assertEquals("default", c.getStringProperty("Missing", "default"));
		assertEquals(Integer.valueOf(7), c.getIntProperty("Missing", 7));
		assertTrue(c.getBooleanProperty("Missing", true));
		
		// unreadable: a DBPort of "abc", and a component that is not in the file
		assertEquals(Integer.valueOf(20090), configurer("oracle").getIntProperty("DBPort", 20090));
		assertEquals("0.0.0.0", configurer("no-such-component").getStringProperty("DBHost", "0.0.0.0"));
	}
}
