/*
 * Reads and writes unsigned 16-bit and 32-bit big-endian integers at an offset in a byte array,
 * high byte first.
 */
package com.ti.eps.nav.host.service;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static int readUShort(byte[] bytes, int index) {
        // Masking with 0xFF drops each byte's sign, so {0x01, 0x02} gives 0x0102 = 258.
        int a = bytes[index++] & 0xFF;
        int b = bytes[index] & 0xFF;
        return a << 8 | b;
    }

    public static long readUInt(byte[] bytes, int index) {
        int a = bytes[index++] & 0xFF;
        int b = bytes[index++] & 0xFF;
        int c = bytes[index++] & 0xFF;
        int d = bytes[index] & 0xFF;
        // mask so a set top bit does not sign-extend into the long
        return (a << 24 | b << 16 | c << 8 | d) & 0xFFFFFFFFL;
    }

    /**
     * Same combination as readUInt but without the long mask, so FF FF FF FF reads as -1 instead
     * of 4294967295.
     */
    public static int readInt(byte[] bytes, int index) {
        int a = bytes[index++] & 0xFF;
        int b = bytes[index++] & 0xFF;
        int c = bytes[index++] & 0xFF;
        int d = bytes[index] & 0xFF;
        return a << 24 | b << 16 | c << 8 | d;
    }
    
    public static void writeUShort(byte[] bytes, int index, int value) {
        bytes[index++] = (byte) (value >> 8 & 0xFF);
        bytes[index] = (byte) (value & 0xFF);
    }

    /**
     * Keeps only the low 32 bits of value, and index through index+3 must lie inside the array.
     */
    public static void writeUInt(byte[] bytes, int index, long value) {
        int a = (int) (value >> 24 & 0xFF);
        bytes[index++] = (byte) a;
        int b = (int) (value >> 16 & 0xFF);
        bytes[index++] = (byte) b;
        int c = (int) (value >> 8 & 0xFF);
        bytes[index++] = (byte) c;
        int d = (int) (value & 0xFF);
        bytes[index] = (byte) d;
    }
}
