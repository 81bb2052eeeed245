package com.ti.eps.awt.screenUtilities;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Static helpers for measuring the usable screen area and testing window sizes against it.
 */
public class ScreenUtilities {

    /**
     * Returns the union of every device's bounds after removing OS insets. The union also covers
     * gaps between monitors that are not arranged in a rectangle.
     */
    public static Rectangle calculateScreenSize() {

        // Starts as a non-existent rectangle so the first union simply takes the first monitor's bounds.
        Rectangle localScreen = new Rectangle(0, 0, -1, -1);

        GraphicsEnvironment ge = GraphicsEnvironment
                .getLocalGraphicsEnvironment();
        GraphicsDevice[] gds = ge.getScreenDevices();

        for (int i = 0; i < gds.length; i++) {
            GraphicsConfiguration[] gcs = gds[i].getConfigurations();
            Rectangle monitorBounds = gcs[0].getBounds();

            // deduct any screen space taken up by the OS
            Insets screenSpaceTaken = Toolkit.getDefaultToolkit()
                    .getScreenInsets(gcs[0]);
            monitorBounds = new Rectangle(monitorBounds.x
                    + screenSpaceTaken.left, monitorBounds.y
                    + screenSpaceTaken.top, monitorBounds.width
                    - screenSpaceTaken.left - screenSpaceTaken.right,
                    monitorBounds.height - screenSpaceTaken.top
                            - screenSpaceTaken.bottom);

            localScreen = localScreen.union(monitorBounds);
        }

        return localScreen;
    }

    /**
     * Centers window on screen
     * 
     * @param window
     *                   window to center
     */
    public static void centerWindow(Window window) {
        // Centers on the default toolkit screen size, which is the primary screen and ignores
        // insets; the result can be negative if the window is larger than the screen.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int frameWidth = window.getSize().width;
        int frameHeight = window.getSize().height;
        int x = (screenSize.width - frameWidth) / 2;
        int y = (screenSize.height - frameHeight) / 2;
        window.setLocation(x, y);

    }

    /**
     * Checks to see if a component is too big for the screen
     * 
     * @param requestedSize
     *                   the requested bounds
     * @return true if the component does not fit on the screen, false otherwise
     */
    public static boolean isWindowSizeTooBig(Rectangle requestedSize) {

        // Compares against the full primary screen size, not the multi-monitor area, so a window
        // sized to span two monitors counts as too big.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        if ((requestedSize.getWidth() > screenSize.getWidth())
                || (requestedSize.getHeight() > screenSize.getHeight())) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Checks to see if a window is too big for the screen
     * 
     * @param window
     *                   the window to check
     * @return true if the window does not fit on the screen, false otherwise
     */
    public static boolean isWindowTooBig(Window window) {

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        Rectangle requestedSize = window.getBounds();

        if ((requestedSize.getWidth() > screenSize.getWidth())
                || (requestedSize.getHeight() > screenSize.getHeight())) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Checks to see if the given bounds lie outside the usable screen area
     * 
     * @param requestedBounds
     *                   the bounds to check
     * @return true if the bounds are not fully on the screen, false otherwise
     */
    public static boolean isWindowOffScreen(Rectangle requestedBounds) {

        // Unlike the size checks, this uses the inset-reduced union of all monitors, so a window
        // partly under a taskbar counts as off-screen.
        Rectangle currentScreenSize = calculateScreenSize();

        if (currentScreenSize.contains(requestedBounds)) {
            return false;
        } else {
            return true;
        }

    }
    
    

}
