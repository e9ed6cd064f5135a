package com.wx.fx.gui.window;

import com.wx.properties.PropertiesManager;

import javafx.stage.Stage;

/**
 * All methods default to no-ops, so an implementation overrides only the hooks it needs.
 */
public interface StageController
{

    /**
     * override this method if you need to get access to the stage and the bundle at creation time.
     * @param stage The stage that will get shown.
     * @param bundle The bundle that contains the locale control.
     */
    default void setContext(Stage stage, PropertiesManager bundle)
    {
    }

    /**
     * Sets an array of arguments
     * @param args the arguments we should set. Arguments might be of any type.
     */
    default void setArguments(Object... args)
    {

    }

    default void closing()
    {

    }
}
