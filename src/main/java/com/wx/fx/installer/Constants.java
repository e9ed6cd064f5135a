/*
 * Defines the fixed names the installer uses: a content directory, a properties file and an icon
 * file, property key strings, a numeric group value and a resource bundle base name.
 */
package com.wx.fx.installer;

public class Constants
{

    public static final String DIR_NAME_CONTENT = "APP";
    public static final String FILE_NAME_PROPERTIES = "APP.properties";
    public static final String FILE_NAME_ICON = "Icon.png";

    public static final String PROP_APP_NAME = "name";
    public static final String PROP_SHOW_WARNING = "show_time_warning";
    public static final String PROP_ICON_WINDOWS = "windows.icon";
    public static final String PROP_ICON = "icon";
    public static final String PROP_LAUNCHER_NAME = "launcher_file_name";
    public static final int INSTALLER_GROUP = 214421;
    public static final String RESOURCE_BUNDLE = "exporter";

    /**
     * The private constructor keeps instances from being created, so only the static fields are
     * used.
     */
    private Constants()
    {
    }
}
