package com.ti.eps.awt.screenUtilities;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JPopupMenu;

/**
 * Popup menu whose show() shifts the requested position so the menu stays inside the usable area
 * of the first screen device.
 */
public class OnScreenPopupMenu extends JPopupMenu {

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
        // Shrinks the device bounds by the OS insets; for bounds 0,0,1920x1080 and a 40 pixel
        // bottom taskbar this gives 0,0,1920x1040.
        s_screen = new Rectangle(localScreen.x + screenSpaceTaken.left,
                localScreen.y + screenSpaceTaken.top, localScreen.width
                        - screenSpaceTaken.left - screenSpaceTaken.right,
                localScreen.height - screenSpaceTaken.top
                        - screenSpaceTaken.bottom);

    }

    //
    // Init Methods
    //

    public OnScreenPopupMenu() {
        super();

    }

    public OnScreenPopupMenu(String label) {
        super(label);

    }

    //
    // Public Methods
    //

    /**
     * Displays the popup menu at the desired point, without the popup being
     * displayed off-screen
     * 
     * @param component
     *                   the component to display relative to
     * @param x
     *                   the x coordinate for the popup menu
     * @param y
     *                   the y coordinate for the popup menu
     */
    @Override
	public void show(Component component, int x, int y) {
        // pack() first so the preferred size used below reflects the current menu items.
        pack();

        int newX = x;
        int newY = y;
        Rectangle menuBounds = new Rectangle(newX, newY, (int) this
                .getPreferredSize().getWidth(), (int) this.getPreferredSize()
                .getHeight());
        // The x and y arguments are relative to the component, so every comparison adds this
        // screen offset; the component must be showing or this call throws.
        Point onScreenOffset = component.getLocationOnScreen();

        // if we are going to display off of the screen,
        // redisplay on the top of the component with the
        // bottom aligned with the component
        calculateScreenSize();
        
        // Right edge overflow: slide left so the menu's right edge meets the screen's right edge.
        if ((menuBounds.getWidth() + newX + onScreenOffset.getX()) > (s_screen.x + s_screen.width)) {
            newX = (int) (s_screen.x + s_screen.width - menuBounds.getWidth() - onScreenOffset
                    .getX());

        }
        // Left check runs after the right check so a menu wider than the screen ends up aligned to
        // the left edge.
        if (((newX + onScreenOffset.getX())) < s_screen.x) {
            newX = (int) (s_screen.x - onScreenOffset.getX());
        }

        if ((menuBounds.getHeight() + newY + onScreenOffset.getY()) > (s_screen.y + s_screen.height)) {
            // Bottom overflow flips the menu upward by its own height rather than clamping, so it
            // ends just above the requested point.
            newY = (int) (newY - menuBounds.getHeight());
        }

        // Top clamp runs last so a flipped menu that would start above the screen is pushed back
        // down.
        if ((newY + onScreenOffset.getY()) < s_screen.y) {
            newY = (int) (s_screen.y - onScreenOffset.getY());
        }

        super.show(component, newX, newY);
    }
    
}
