/*
 * Opens a new output stream on each call; ResourcePage.save calls it once per save to write the
 * whole page.
 */
package com.wx.properties.page;

import java.io.IOException;
import java.io.OutputStream;

@FunctionalInterface
public interface OutputLink
{

    OutputStream open() throws IOException;
}
