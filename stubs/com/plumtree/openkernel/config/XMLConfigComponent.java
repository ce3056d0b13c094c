// Stand-in: the com.plumtree library is served by no registry; this reads the settings file with the JDK's parser.
package com.plumtree.openkernel.config;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One component read from an XML settings file: a root holding
 * <tt>&lt;component name="..." uri="..."&gt;</tt> elements, each holding <tt>&lt;setting name="..."&gt;value&lt;/setting&gt;</tt>.
 */
public class XMLConfigComponent implements IOKComponent
{
    private final Map<String, String> settings = new HashMap<String, String>();

    /**
     * Reads the component named <tt>name</tt> (and <tt>uri</tt>, when not null) from the settings file.
     *
     * @param fileName names the file in the error for a missing component
     */
    public static IOKComponent open(InputStream in, String fileName, String name, String uri) throws Exception
    {
        NodeList components = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                .getElementsByTagName("component");
        for (int i = 0; i < components.getLength(); i++) {
            Element component = (Element) components.item(i);
            if (name.equals(component.getAttribute("name"))
                    && (uri == null || uri.equals(component.getAttribute("uri")))) {
                XMLConfigComponent result = new XMLConfigComponent();
                NodeList settings = component.getElementsByTagName("setting");
                for (int j = 0; j < settings.getLength(); j++) {
                    Element setting = (Element) settings.item(j);
                    result.settings.put(setting.getAttribute("name"), setting.getTextContent().trim());
                }
                return result;
            }
        }
        throw new IllegalArgumentException("No component " + name + (uri == null ? "" : " (uri " + uri + ")") + " in " + fileName);
    }

    public String getSettingValue(String name, String defaultValue)
    {
        return settings.containsKey(name) ? settings.get(name) : defaultValue;
    }

    public int getSettingValue(String name, int defaultValue)
    {
        return settings.containsKey(name) ? Integer.parseInt(settings.get(name)) : defaultValue;
    }

    public boolean getSettingValue(String name, boolean defaultValue)
    {
        return settings.containsKey(name) ? Boolean.parseBoolean(settings.get(name)) : defaultValue;
    }

    public Setting getSetting(String name)
    {
        String value = getSettingValue(name, "");
        return () -> value;
    }
}
