package com.ti.eps.awt.screenUtilities;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JWindow;

/**
 * Undecorated window whose show(x, y) keeps it inside the usable area of the first screen device.
 */
public class OnScreenPopupWindow extends JWindow {

	private static final long serialVersionUID = 1L;
    static Rectangle        s_screen = new Rectangle();

    static {
        calculateScreenSize();
    }

    /**
     * Determines the bounds where it will keep popup menus on-screen. The
     * bounds are determined by the first monitors bounds, minus any portion of
     * the screen taken up by OS menubars.
     */
    static void calculateScreenSize() {
        Rectangle localScreen = new Rectangle(0, 0, -1, -1);

        GraphicsEnvironment ge = GraphicsEnvironment
                .getLocalGraphicsEnvironment();
        GraphicsDevice[] gds = ge.getScreenDevices();
        GraphicsConfiguration[] gcs = gds[0].getConfigurations();
        localScreen = localScreen.union(gcs[0].getBounds());

        // deduct any screen space taken up by the OS
        Insets screenSpaceTaken = Toolkit.getDefaultToolkit().getScreenInsets(
                gcs[0]);
        s_screen = new Rectangle(localScreen.x + screenSpaceTaken.left,
                localScreen.y + screenSpaceTaken.top, localScreen.width
                        - screenSpaceTaken.left - screenSpaceTaken.right,
                localScreen.height - screenSpaceTaken.top
                        - screenSpaceTaken.bottom);

    }

    //
    // Public Methods
    //

    /**
     * Displays the popup window at the desired point, without the popup being
     * displayed off-screen
     * 
     * @param x
     *                   the x coordinate for the popup window
     * @param y
     *                   the y coordinate for the popup window
     */
    public void show(int x, int y) {
        // pack() before sizing so the preferred size matches the current content.
        pack();

        int newX = x;
        int newY = y;
        Rectangle menuBounds = new Rectangle(newX, newY, (int) this
                .getPreferredSize().getWidth(), (int) this.getPreferredSize()
                .getHeight());

        // if we are going to display off of the screen,
        // redisplay on the top of the component with the
        // bottom aligned with the component
        calculateScreenSize();
        // Here x and y are already screen coordinates, so no component offset is added.
        if (menuBounds.getWidth() + newX > s_screen.x + s_screen.width) {
            newX = (int) (s_screen.x + s_screen.width - menuBounds.getWidth());

        }
        if (newX < s_screen.x) {
            newX = s_screen.x;
        }

        if (menuBounds.getHeight() + newY > s_screen.y + s_screen.height) {
            // Vertical overflow flips the window up by its height; the later top clamp catches a
            // flip that goes past the top.
            newY = (int) (newY - menuBounds.getHeight());
        }

        if (newY < s_screen.y) {
            newY = s_screen.y;
        }

        // Location is set before setVisible so the window never appears at its old position.
        super.setLocation(newX, newY);
        super.setVisible(true);
    }


  
}
