/*
 * Keeps one process-wide locale, the default one at start, which setLocale replaces from a
 * language tag such as "fr" or "en-US".
 */
package com.wx.fx;

import java.util.Locale;

/**
 * The language that the windows' bundles are loaded in.
 */
public class Lang
{

    private static Locale locale = Locale.getDefault();

    private Lang()
    {
    }

    public static void setLocale(String language)
    {
        locale = Locale.forLanguageTag(language);
    }

    public static Locale getLocale()
    {
        return locale;
    }
}
