/*
 * Reads texts from a resource bundle, either as they are or as a MessageFormat pattern filled in
 * with the bundle's locale.
 */
package com.wx.properties;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The texts of a bundle.
 */
public class PropertiesManager
{

    private final ResourceBundle bundle;

    public PropertiesManager(ResourceBundle bundle)
    {
        this.bundle = bundle;
    }

    public String getString(String key)
    {
        return bundle.getString(key);
    }

    /**
     * @return the text with the arguments put in its places {0}, {1}…
     */
    public String getString(String key, Object... args)
    {
        // MessageFormat treats a single quote as an escape, so a literal apostrophe must be
        // written twice in the text. Numbers are formatted for the locale.
        return new MessageFormat(getString(key), bundle.getLocale()).format(args);
    }
}
