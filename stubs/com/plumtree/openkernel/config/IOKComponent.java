// Stand-in: the com.plumtree library is served by no registry; this holds only the members the project calls.
package com.plumtree.openkernel.config;

/**
 * The settings of one component of a settings file.
 * Each getSettingValue returns the setting's value, or the given default when the component has no such setting.
 */
public interface IOKComponent
{
    String getSettingValue(String name, String defaultValue);

    int getSettingValue(String name, int defaultValue);

    boolean getSettingValue(String name, boolean defaultValue);

    /**
     * @return the setting; its string value is "" when the component has no such setting
     */
    Setting getSetting(String name);

    interface Setting
    {
        String getStringValue();
    }
}
