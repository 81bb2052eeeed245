package com.ti.eps.nav.host.service;

public class VarInfo {
    /**
     * TI-Nspire file type (primarily variables)
     */
    private int type;
    
    /**
     * TI-Nspire file name
     */
    private String name;
    
    /**
     * File size
     */
    private int size;
    
    /**
     * Indicate if variable is stored in an archived folder or unarchived
     */
    private boolean archive;
    
    /**
     * Retrieve the variable info from the byte array
     */
    public static VarInfo fromByteArray(byte[] buffer) {
        // Fourteen bytes is the minimum layout read below: one skipped byte, type, an 8-byte name,
        // one skipped byte, a 2-byte size and the archive flag (indices 0 to 13).
        if (buffer.length < 14) {
            throw new IllegalArgumentException("byte buffer not a valid request to send var buffer");
        }
        
        VarInfo varInfo = new VarInfo();
        
        //Index starts from 1, skipping the first byte
        int index = 1;
        // The type byte is sign-extended, so values above 0x7F come out negative.
        varInfo.type = buffer[index++];
        
        varInfo.name = parseName(buffer, index);
        // The name always occupies 8 bytes here, however short the parsed name is.
        index += 8;
        
        // Skip one more byte after the 8-byte name field
        index++;
        
        // Size is little-endian over two bytes, e.g. 0x34 then 0x12 gives 0x1234 = 4660; the
        // maximum is 65535.
        varInfo.size = buffer[index++] & 0xFF;
        varInfo.size |= (buffer[index++] & 0xFF) << 8;
        
        // Only exactly 1 counts as archived; any other value means unarchived.
        varInfo.archive = buffer[index] == 1; 
        
        return varInfo;
    }
    
    private static String parseName(byte[] buffer, int offset) {
        StringBuffer nameBuffer = new StringBuffer(8); 
        int stopPosition = 0xFFFF;
        // The scan stops at the first zero byte or at the end of the 8-byte field, whichever
        // comes first.
        for (int i = offset; i < buffer.length && i < offset + 8; i++) {
            char c = (char) buffer[i];
            if (c != 0) {
                nameBuffer.append(c);
            } else {
                break;
            }
        }
        return nameBuffer.toString();
    }

    /**
     * @return the file type
     */
    public int getType() {
        return type;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the size
     */
    public int getSize() {
        return size;
    }

    /**
     * @return the archive
     */
    public boolean isArchive() {
        return archive;
    }
}
