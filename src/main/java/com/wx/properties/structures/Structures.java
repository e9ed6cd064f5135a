/*
 * Names the ways a structure can be stored in a page; single-line sets are the only one.
 */
package com.wx.properties.structures;

public enum Structures
{
    /**
     * A set stored on one line, its values separated by commas.
     */
    set_single_line
}
