/*
 * Formats byte sizes and fractions as short texts for display.
 */
package com.wx.util;

import java.util.Locale;

public class Format
{

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private Format()
    {
    }

    /**
     * @return the size in the largest unit of 1024 that fits, for example "1.5 MB"
     */
    public static String formatSize(long bytes)
    {
        double size = bytes;
        int unit = 0;
        // The size is divided by 1024 per step and stops at TB. 1536 gives one step, so "1.5 KB";
        // 2048 TB stays "2048.0 TB".
        while (size >= 1024 && unit < UNITS.length - 1)
        {
            size /= 1024;
            unit++;
        }
        // Below 1024 the exact count is shown, as in "512 B". Locale.ROOT keeps the dot as the
        // decimal sign.
        return unit == 0 ? bytes + " B" : String.format(Locale.ROOT, "%.1f %s", size, UNITS[unit]);
    }

    /**
     * @return the fraction as a whole percentage: 0.42 gives "42%"
     */
    public static String formatPercentage(double fraction)
    {
        // Math.round rounds halves up: 0.125 gives 12.5, then "13%".
        return Math.round(fraction * 100) + "%";
    }
}
