/*
 * Converts values to the text a page stores and back; castOut is meant to undo castIn.
 */
package com.wx.util.representables.string;

/**
 * Converts a value to its text and back.
 */
public interface Caster<E>
{

    String castIn(E value);

    E castOut(String text);
}
