/*
 * Static helpers that send packet bytes, raw byte ranges and system properties to a Logger for
 * debugging. Each helper returns at once unless the needed level is loggable. It builds one string
 * with a bracketed header, and adds a hex dump only when FINEST is loggable. It then hands the
 * whole string to the logger at FINEST. Hex dumps show two lowercase digits per byte, separated by
 * spaces, with a CRLF after every eighth index.
 */
package com.ti.eps.nav.host;

import com.ti.eps.nav.host.navnet.NavnetPacket;
import com.ti.eps.nav.host.navnet.NavnetSocketAddress;

import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class DebugUtils {
    private DebugUtils() {

    }

    public static void debugPacket(Logger inLogger, NavnetSocketAddress anAddr,
            NavnetPacket aPkt) {

        // Skip all string building when packet tracing is off.
        if (!inLogger.isLoggable(Level.FINER)) {
            return;
        }

        // pre-build a buffer so that we get a single write and the output file
        // is much more legible
        StringBuffer sb = new StringBuffer(aPkt.getLength());

        sb.append("NavstackPacket");
        sb.append(" [src: ");
        sb.append(anAddr);
        sb.append(", dest: ");
        sb.append(aPkt.getSocketAddress().toString());
        sb.append(", len: ");
        sb.append(String.valueOf(aPkt.getLength()));
        sb.append("]");

        if (inLogger.isLoggable(Level.FINEST)) {

            sb.append("\r\n");

            byte[] b = aPkt.getData();
            for (int i = 0; i < aPkt.getLength(); i++) {
                // Pad single-digit bytes, so 0x0a prints as "0a" rather than "a".
                if ((b[i] & 0xff) < 0x10) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(b[i] & 0xff));
                sb.append(" ");

                // Break after indices 7, 15, 23 and so on, giving eight bytes per line.
                if ((i + 1) % 8 == 0) {
                    sb.append("\r\n");
                }
            }

        }

        inLogger.finest(sb.toString());
    }

    /**
     * Like the overload above, but the header has no separate source and labels the packet's own
     * address as src.
     */
    public static void debugPacket(Logger inLogger, NavnetPacket aPkt) {

        if (!inLogger.isLoggable(Level.FINER)) {
            return;
        }

        // pre-build a buffer so that we get a single write and the output file
        // is much more legible
        StringBuffer sb = new StringBuffer(aPkt.getLength());

        sb.append("NavstackPacket");
        sb.append(" [src: ");
        sb.append(aPkt.getSocketAddress().toString());
        sb.append(", len: ");
        sb.append(String.valueOf(aPkt.getLength()));
        sb.append("]");

        if (inLogger.isLoggable(Level.FINEST)) {

            sb.append("\r\n");

            byte[] b = aPkt.getData();
            for (int i = 0; i < aPkt.getLength(); i++) {
                if ((b[i] & 0xff) < 0x10) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(b[i] & 0xff));
                sb.append(" ");

                if ((i + 1) % 8 == 0) {
                    sb.append("\r\n");
                }
            }
        }

        inLogger.finest(sb.toString());
    }

    public static void debugByteBuffer(Logger inLogger, byte[] aBuffer,
            int aOffset, int aLen) {
        if (!inLogger.isLoggable(Level.FINER)) {
            return;
        }

        // The header holds only the length.
        StringBuffer sb = new StringBuffer("Len:" + aLen);

        if (inLogger.isLoggable(Level.FINEST)) {

            sb.append("\r\n");

            // Runs i from aOffset to aLen - 1, so aLen works as an end index, and line breaks
            // follow the absolute index; with offset 4, the first break comes after index 7, i.e.
            // after four bytes.
            for (int i = aOffset; i < aLen; i++) {
                if ((aBuffer[i] & 0xff) < 0x10) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(aBuffer[i] & 0xff));
                sb.append(" ");

                if ((i + 1) % 8 == 0) {
                    sb.append("\r\n");
                }
            }
        }

        inLogger.finest(sb.toString());
    }

    /**
     * Logs every system property as key=value, one FINEST record each.
     */
    public static void dumpProperties(Logger aLogger) {
        if (!aLogger.isLoggable(Level.FINEST)) {
            return;
        }

        Properties p = System.getProperties();

        Enumeration<?> e = p.propertyNames();

        while (e.hasMoreElements()) {
            // propertyNames also yields keys from default properties; each value is re-read
            // through System.getProperty.
            String key = (String) e.nextElement();
            aLogger.finest(key + "=" + System.getProperty(key));
        }

    }
}
