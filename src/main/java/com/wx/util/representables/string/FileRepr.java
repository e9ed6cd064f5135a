/*
 * Stores a file as its path text, relative or absolute as given, and builds a File from that text
 * again.
 */
package com.wx.util.representables.string;

import java.io.File;

public class FileRepr implements Caster<File>
{

    @Override
    public String castIn(File value)
    {
        return value.getPath();
    }

    @Override
    public File castOut(String text)
    {
        return new File(text);
    }
}
