/*
 * Loads each window from its FXML, with an optional bundle, and gives the controller its stage,
 * texts and arguments. Each stage and its controller are recorded in SHOWN so closeAll can reach
 * every window shown. closeAll tells each controller, then closes its stage, in the order shown,
 * and finally empties the record.
 */
package com.wx.fx.gui.window;

import com.wx.fx.Lang;
import com.wx.properties.PropertiesManager;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * Shows the windows, each from its FXML, and closes them all.
 */
public class StageManager
{

    /**
     * Insertion-ordered. An entry stays until closeAll runs, even after its window has been closed
     * some other way.
     */
    private static final Map<Stage, StageController> SHOWN = new LinkedHashMap<>();

    private StageManager()
    {
    }

    /**
     * Loads the window's view with its bundle in Lang's locale, hands the controller its context, then the
     * arguments, and shows the window. Call it on the JavaFX thread.
     */
    public static void show(StageInfo info, Object... args) throws IOException
    {
        // Without a bundle base there is no bundle, and the controller gets null for its texts.
        ResourceBundle bundle = info.getBundleBase() == null ? null : ResourceBundle.getBundle(info.getBundleBase(), Lang.getLocale());
        FXMLLoader loader = new FXMLLoader(StageManager.class.getResource(info.location()), bundle);
        Parent root = loader.load();
        Stage stage = new Stage();
        if (info.isModal())
        {
            stage.initModality(Modality.APPLICATION_MODAL);
        }
        stage.setScene(new Scene(root));
        StageController controller = loader.getController();
        // The context is set before the arguments, so the controller already has its stage and
        // texts when it handles them.
        controller.setContext(stage, bundle == null ? null : new PropertiesManager(bundle));
        controller.setArguments(args);
        SHOWN.put(stage, controller);
        stage.show();
    }

    /**
     * Closes every window shown, telling each controller first.
     */
    public static void closeAll()
    {
        SHOWN.forEach((stage, controller) -> {
            controller.closing();
            stage.close();
        });
        SHOWN.clear();
    }
}
