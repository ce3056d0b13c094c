/*
 * Checks the servlet-context lifecycle of ApacheDerbyDBManager. Deploying with a beans file must
 * leave Derby answering pings on localhost port 20190, with derby.system.home set to the
 * bid.application folder. Undeploying must stop it, and a missing beans file must end deployment
 * in an unchecked exception.
 */
package com.bea.persistencewrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.InetAddress;

import javax.servlet.ServletContextEvent;

import org.apache.derby.drda.NetworkServerControl;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockServletContext;

public class ApacheDerbyDBManagerTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	
	/**
	 * Both properties are JVM-wide, so they are cleared after every test to keep one test's values
	 * from reaching the next.
	 */
	@After
	public void clearProperties()
	{
		System.clearProperty("derby.system.home");
		System.clearProperty("bid.application");
	}
	
	private static ServletContextEvent deploy(String contextConfigLocation)
	{
		MockServletContext context = new MockServletContext();
		context.addInitParameter("contextConfigLocation", contextConfigLocation);
		return new ServletContextEvent(context);
	}
	
	@Test
	public void deployStartsDerbyOnConfiguredHostAndPortAndUndeployStopsIt() throws Exception
	{
		File home = tmp.newFolder("bid");
		// Cleared first, so the assertion below passes only when contextInitialized sets
		// derby.system.home itself.
		System.clearProperty("derby.system.home");
		System.setProperty("bid.application", home.getPath());
		ServletContextEvent evt = deploy("test-context.xml");
		ApacheDerbyDBManager manager = new ApacheDerbyDBManager();
		NetworkServerControl client = new NetworkServerControl(InetAddress.getByName("localhost"), 20190);
		
		manager.contextInitialized(evt);
		try {
			client.ping();
			assertEquals(home.getPath(), System.getProperty("derby.system.home"));
		}
		finally {
			manager.contextDestroyed(evt);
		}
		// After contextDestroyed a ping must throw; the empty catch is the passing path.
		try {
			client.ping();
			fail("Derby still answers after contextDestroyed");
		}
		catch (Exception expected) {
		}
	}
	
	@Test(expected = RuntimeException.class)
	public void deployFailsWhenTheBeansFileIsMissing()
	{
		new ApacheDerbyDBManager().contextInitialized(deploy("no-such-context.xml"));
	}
}
