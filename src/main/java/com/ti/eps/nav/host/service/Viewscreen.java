/*
 * Renders a 240x128 one-bit image and pushes it over UDP to an address held in a static field.
 * Drawing into the BufferedImage writes straight into the packed byte array, and sendFrame wraps
 * that array row by row with two header bytes before sending one datagram to port 22475. The
 * address is shared by all instances, and isViewscreenEnabled reports whether setViewscreenAddress
 * has stored a non-null one.
 */
package com.ti.eps.nav.host.service;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Viewscreen {
    private static final Logger LOGGER = Logger.getLogger(Viewscreen.class.getName());

    private static final int PORT = 22475;
    public static final int IMAGE_WIDTH = 240;
    public static final int IMAGE_HEIGHT = 128;
    public static String ipAddress = null;

    private final byte[] dataArray;
    private final BufferedImage image;

    public Viewscreen() {
        // 240 * 128 / 8 = 3840 bytes, so each 240-pixel row takes 30 bytes.
        this.dataArray = new byte[IMAGE_WIDTH * IMAGE_HEIGHT / 8]; // 8 pixels per byte
        final DataBufferByte dbb = new DataBufferByte(dataArray, dataArray.length);

        // The packed raster uses one bit per pixel over dataArray, with the leftmost pixel of each
        // byte in its highest bit.
        WritableRaster raster = Raster.createPackedRaster(dbb, IMAGE_WIDTH, IMAGE_HEIGHT, 1, null);

        // Manually create a monochrome ColorModel
        final byte[] component = { (byte) 0x00, (byte) 0xFF };
        // Palette index 0 is black and index 1 is white, so a set bit is a white pixel.
        final IndexColorModel colorModel = new IndexColorModel(1, 2, component, component, component);

        final Hashtable<String, Object> properties = new Hashtable<String, Object>();
        image = new BufferedImage(colorModel, raster, true, properties);
    }

    public static void setViewscreenAddress(String ipAddress) {
        Viewscreen.ipAddress = ipAddress;
    }

    public static boolean isViewscreenEnabled() {
        return ipAddress != null;
    }

    public int getWidth() {
        return IMAGE_WIDTH;
    }

    public int getHeight() {
        return IMAGE_HEIGHT;
    }

    public BufferedImage getBufferedImage() {
        return image;
    }

    public void sendFrame() {
        sendFrame(dataArray);
    }

    /**
     * Prints one text line per 30-byte row, highest bit first, with X for a set bit and _ for a
     * clear one.
     */
    public String dumpFrame() {
        StringBuffer out = new StringBuffer();
        int j = 0;
        for (int i = 0; i < dataArray.length; i++) {
            byte b = dataArray[i];
            if (i % 30 == 0) {
                out.append("\n" + (j++) + ": ");
            }
            for (int c = 7; c >= 0; c--) {
                int d = (b & 0xFF & (0x1 << c));
                if (d > 0) {
                    out.append("X");
                } else {
                    out.append("_");
                }
            }
        }
        return out.toString();
    }

    public static void sendFrame(byte[] dataArray) {
        try {
            int rows = Viewscreen.IMAGE_HEIGHT;
            // Each of the 128 rows gains two header bytes, so 3840 + 256 = 4096 bytes go out and
            // row i starts at i * 32.
            byte[] sendData = new byte[dataArray.length + rows + rows];
            int rowLength = Viewscreen.IMAGE_WIDTH / 8;
            for (int i = 0; i < rows; i++) {
                // Row 1 carries 3 in both header bytes; every other row carries 2.
                sendData[i * (rowLength + 2)] = (byte) (i == 1 ? 3 : 2);
                sendData[i * (rowLength + 2) + 1] = (byte) (i == 1 ? 3 : 2);
                System.arraycopy(dataArray, i * rowLength, sendData, i * (rowLength + 2) + 2,
                        rowLength);
            }

            InetAddress ipAddress = InetAddress.getByName(Viewscreen.ipAddress);

            DatagramSocket clientSocket = new DatagramSocket();
            DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length);
            sendPacket.setAddress(ipAddress);
            sendPacket.setPort(PORT);
            clientSocket.send(sendPacket);
            clientSocket.close();
        } catch (Exception e) {
            LOGGER.log(Level.FINE, e.getMessage(), e);
        }
    }
}
