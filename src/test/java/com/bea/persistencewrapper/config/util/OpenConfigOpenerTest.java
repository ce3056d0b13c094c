/*
 * Checks how OpenConfigOpener finds test-config/openconfig.xml. It reads from the classpath while
 * the java property is unset and from the property's folder once it is set. The component is
 * opened once and then reused. Failures raise an IllegalStateException naming the missing
 * component, URI or file.
 */
package com.bea.persistencewrapper.config.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OpenConfigOpenerTest
{
	private static final String PROPERTY = "persistencewrapper.test.config.home";
	
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	
	/**
	 * The property is JVM-wide, so it is cleared after each test; a test that never sets it reads
	 * from the classpath.
	 */
	@After
	public void clearProperty()
	{
		System.clearProperty(PROPERTY);
	}
	
	private static OpenConfigOpener opener(String componentName, String componentURI)
	{
		OpenConfigOpener o = new OpenConfigOpener(componentName, componentURI);
		o.setJavaProperty(PROPERTY);
		o.setResourcesSubdir("test-config");
		o.setResourcesFilepath("openconfig.xml");
		return o;
	}
	
	@Test
	public void readsFromTheFolderOfTheJavaPropertyElseFromTheClasspath() throws Exception
	{
		// No property is set yet and no environment variable is configured, so this read comes
		// from the classpath; urn:test must match the uri of derby-test there.
		assertEquals("localhost", opener("derby-test", "urn:test").getOpenConfig().getSettingValue("DBHost", ""));
		
		File file = new File(tmp.getRoot(), "test-config/openconfig.xml");
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), "<settings><component name='derby-test'><setting name='DBHost'>from-folder</setting></component></settings>");
		System.setProperty(PROPERTY, tmp.getRoot().getPath());
		OpenConfigOpener o = opener("derby-test", null);
		
		// The folder copy holds "from-folder", so this shows the property's folder replaces the
		// classpath.
		assertEquals("from-folder", o.getOpenConfig().getSettingValue("DBHost", ""));
		// Later calls return the cached component instead of reopening the file.
		assertSame(o.getOpenConfig(), o.getOpenConfig());
	}
	
	@Test
	public void missingComponentOrFileEndsInAnErrorNamingIt()
	{
		assertError(opener("no-such-component", null), "no-such-component");
		// derby-test exists, but a non-null URI must match too, so urn:other fails.
		assertError(opener("derby-test", "urn:other"), "urn:other");
		System.setProperty(PROPERTY, tmp.getRoot().getPath());
		// The temporary folder has no settings file, so opening fails and the error names the full
		// path.
		assertError(opener("derby-test", null), new File(tmp.getRoot(), "test-config/openconfig.xml").getPath());
	}
	
	private static void assertError(OpenConfigOpener o, String named)
	{
		try {
			o.getOpenConfig();
			fail("no error for " + named);
		}
		catch (IllegalStateException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(named));
		}
	}
}
