/*
 * Sets the display-cutout layout mode on window layout parameters by changing the passed object in
 * place.
 */
package net.welmenix.xtreme;

import android.view.WindowManager;

public abstract class WindowCutoutHelper {

    public static void setCutoutMode(WindowManager.LayoutParams attributes,
                                         int mode) {

        attributes.layoutInDisplayCutoutMode = mode;
    }
}
