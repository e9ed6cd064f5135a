/*
 * Opens a new input stream on each call; ResourcePage reads a page through it.
 */
package com.wx.properties.page;

import java.io.IOException;
import java.io.InputStream;

@FunctionalInterface
public interface InputLink
{

    InputStream open() throws IOException;
}
