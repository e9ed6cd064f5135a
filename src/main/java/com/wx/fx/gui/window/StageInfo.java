package com.wx.fx.gui.window;

public interface StageInfo
{

    boolean isModal();

    String location();

    /**
     * Returns the name of a resource bundle, that should be loaded when running a new window.
     * @return The name of the bundle.
     */
    default String getBundleBase()
    {
        // Null by default: no bundle name is given.
        return null;
    }

    /**
     * Returns the group of this stage.
     * @return The group of this stage.
     */
    default int stageGroup()
    {
        // Stages that don't override this all share group -1.
        return -1;
    }
}
