package com.ti.eps.awt.imageIO.iof.TI83;

import com.ti.eps.awt.imageIO.iof.share.IOUtil;
import com.ti.eps.awt.imageIO.iof.share.TIGenericDevice.CalcDatum;
import com.ti.eps.awt.imageIO.iof.share.TIGenericDevice.TiGLAbstractDataFile;
import com.ti.eps.awt.imageIO.iof.util.Checksum16BitOutputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Reads and writes a graph link file: fixed header, 42-byte comment, 16-bit length, a run of
 * objects, then a 16-bit checksum over the objects. All 16-bit fields are low byte first.
 */
public class TI83DataFile extends TiGLAbstractDataFile {
    //
    // Private constants
    //
    private static final int FILE_MIN_SIZE = 72;
    private static final int FILE_COMMENT_LEN = 42;
    private static final int OBJECT_NAME_LEN = 8;



    //
    // Default constructor.
    //
    public TI83DataFile() {
        //
        // No brains.
        //
    }



    //
    // Constructs a TI83DataFile and initializes by loading a data file.
    //
    public TI83DataFile(File input) throws IllegalArgumentException,
                                           IOException {
        load(input);
    }



    //
    // Constructs a TI83DataFile and initializes by reading from an input stream.
    //
    public TI83DataFile(InputStream input) throws IOException {
        load(input);
    }



    //
    // Load data file into object.
    //
    public int load(File input) throws IOException {
        if (!input.exists()) {
            throw new FileNotFoundException (input.toString());
        }
        // The size is checked before the file is opened, so a file shorter than FILE_MIN_SIZE
        // bytes fails with IllegalArgumentException rather than an I/O error.
        int inputFileLen = (int) input.length();
        if (inputFileLen < FILE_MIN_SIZE) {
            throw new IllegalArgumentException (
                    input + " size, " + inputFileLen +
                         ", to small to be TI-83 file (minimun " + FILE_MIN_SIZE + ")");
        }
        try (InputStream stream = new BufferedInputStream(new FileInputStream(input))) {
            return load(stream);
        }
    }



    //
    // Load TI-83 file from supplied input stream.
    //
    @Override
    public int load(InputStream input) throws IllegalArgumentException, IOException {
        int dataLen = 0;
        int objectType = 0;
        byte objectName[] = null;
        int version = 0;
        int flags = 0;
        int objectLen = 0;
        // Objects from any earlier load are discarded, so loading replaces the contents rather
        // than appending to them.
        clear();

        //
        // First up - check that the header is as expected.
        //
        byte header[] = new byte[TI83DataTypes.HEADER.length];
        byte temp[] = IOUtil.fill(input, header, 0, header.length);
        if (!Arrays.equals(TI83DataTypes.HEADER, temp)) {
            throw new IllegalArgumentException("Not a TI-83 graph link file");
        }

        //
        // Next, find the null terminated comment string
        //
        byte comment[] = new byte[FILE_COMMENT_LEN];
        temp = IOUtil.fill(input, comment, 0, comment.length);
        int end = 0;
        // The comment ends at the first zero byte or after all 42 bytes; an empty comment is
        // stored as null.
        while (end < temp.length && temp[end] != 0) { end++; }
        if (end > 0) {
            this.comment = new String(temp, 0, end);
        } else {
            this.comment = null;
        }

        //
        // Fetch the two byte length field (not used)
        //
        objectLen = 0;
        objectLen |= input.read() & 0xFF;
        objectLen |= (input.read() & 0xFF) << 8;
        objectLen &= 0xFFFF;

        //
        // Process all entries found in file.
        //
        int bytesLoaded = 0;
        // Each object is a 16-bit header length, the header, a 16-bit data length and the data.
        // Header bytes are 0-1 the data length, 2 the type, 3-10 the name, and 11 and 12 the
        // version and flags when present.
        do {
            objectLen = 0;
            objectLen |= input.read() & 0xFF;
            objectLen |= (input.read() & 0xFF) << 8;
            bytesLoaded += 2;

            //
            // Find start of next object or find end marker.
            //
            objectType = input.read();
            // The byte read here is the low byte of the data length, not the type, and only
            // detects end of input. After the last object the trailing checksum is read as a
            // header length, and this read then hits end of input.
            if (objectType < 0) {
                break;
            }
            // At least 11 header bytes are needed to reach the end of the name field.
            if (objectLen < 11) {
                throw new IllegalArgumentException(
                        "Invalid TI-83 object header length " + objectLen);
            }

            //
            // Read in object
            //
            byte tiObjectBuf[] = new byte[objectLen];
            // Puts back the byte already read so the header offsets above still hold.
            tiObjectBuf[0] = (byte)(objectType & 0xFF);
            temp = IOUtil.fill(input, tiObjectBuf, 1, objectLen-1);
            bytesLoaded += objectLen;

            //
            // Extract the information from the object.
            //
            boolean gotVersionInfo = false;
            boolean gotFlagsInfo = false;
            // The type is taken again from its real position in the header.
            objectType = temp[2] & 0xFF;

            end = 3;
            // The name is zero-terminated within its 8 bytes. Eight non-zero bytes give an 8-byte
            // name, and a leading zero gives null.
            while (end < 11 && temp[end] != 0) { end++; }
            if (end == 3) {
                objectName = null;
            } else {
                objectName = new byte[end - 3];
                System.arraycopy(temp, 3, objectName, 0, objectName.length);
            }
            // Version and flags exist only when the header is longer than 11 bytes. The got flags
            // are reset for each object, so values left over from an earlier object are never
            // applied.
            if (objectLen > 11) {
                gotVersionInfo = true;
                version = temp[11] & 0xFF;

                if (objectLen > 12) {
                    gotFlagsInfo = true;
                    flags = temp[12] & 0xFF;
                }
            }

            //
            // Find the length of the object's data.
            //
            dataLen = 0;
            // This second copy of the data length, 0 to 65535, is the one that sizes the data
            // read.
            dataLen |= input.read() & 0xFF;
            dataLen |= (input.read() & 0xFF) << 8;
            dataLen &= 0xFFFF;
            // Example: header length 13 and 768 data bytes add 2 + 13 + 768 + 2 = 785. The total
            // leaves out the file header, comment and length field, but includes the 2 checksum
            // bytes read just before the loop ends.
            bytesLoaded += dataLen + 2;

            //
            // Read the data for the object.
            //
            byte data[] = new byte[dataLen];
            temp = IOUtil.fill(input, data, 0, data.length);

            //
            // The object has been read in - do something
            // with it.
            //
            CalcDatum var = new TI83Datum (
                    131, objectName,
                    objectType, temp);
            if (gotVersionInfo) {
                var.setVersion(version);
            }
            if (gotFlagsInfo) {
                var.setFlags(flags);
            }
            this.data.add(var);

            //
            // Read from input until EOF.
            //
        } while (true);

        //
        // Return number of bytes loaded
        //
        return bytesLoaded;
    }



    //
    // getCalcType()
    //
    @Override
    public int getCalcType() {
        return 131;
    }



    //
    // Store data file to supplied output stream.
    //
    @Override
    public void store(OutputStream out) throws IOException {
        byte[] temp;
        int n;
        int size = data.size();

        //
        // The data has to make sense - and that means
        // it has to have variables...
        //
        if (size <= 0) {
            // At least one object is required; an empty file is refused before anything is
            // written.
            throw new IllegalStateException("No calculator data objects");
        }

        //
        // Write header
        //
        out.write(TI83DataTypes.HEADER);

        //
        // Write comment field
        //
        if (comment != null) {
            temp = comment.getBytes("ISO-8859-1");
        } else {
            // The default comment uses the default locale's date format and the platform charset.
            String defaultComment = "Picture File " +
               DateFormat.getDateInstance().format(Calendar.getInstance().getTime());
            temp = defaultComment.getBytes();
        }
        if (temp == null) {
            for (n=0; n<FILE_COMMENT_LEN; n++) {
                out.write(0);
            }
        } else {
            // The field is always exactly 42 bytes. Longer comments are cut to 41 bytes plus a
            // zero, and shorter ones are padded, e.g. 10 bytes plus 32 zeros.
            if (temp.length >= FILE_COMMENT_LEN-1) {
                out.write(temp, 0, FILE_COMMENT_LEN-1);
                out.write(0);
            } else {
                out.write(temp);
                int count = FILE_COMMENT_LEN - temp.length;
                for (n=0; n<count; n++) {
                    out.write(0);
                }
            }
        }

        //
        // Figure out the length of the output
        //
        int fileBytesLeft = 0;
        // Every element must be a TI83Datum, or the cast throws ClassCastException.
        for (int k=0; k<size; k++) {
            TI83Datum d = (TI83Datum) data.get(k);

            //
            // Add in size of object.
            //
            int objectSize = 15;
            // 15 is the 2-byte header length, 11 fixed header bytes and the 2-byte data length.
            // Example: 768 data bytes with version and flags give 15 + 768 + 2 = 785.
            objectSize = objectSize + d.size();
            if (d.hasVersion()) { objectSize += 1; }
            if (d.hasFlags()) { objectSize += 1; }
            fileBytesLeft += objectSize;

            //
            // Limit maximum size of single file to 0xFFFF.
            //
            if (fileBytesLeft > 0xFFFF) {
                // Summing stops once the total passes 0xFFFF, since the total is not written then.
                break;
            }
        }

        //
        // Only store for output files <= 0xFFFF bytes long.
        // Larger files are simply tagged as the size not being known.
        //
        if (fileBytesLeft > 0xFFFF) {
            // A zero length is written when the objects exceed 0xFFFF bytes; load ignores this
            // field either way.
            out.write(0);
            out.write(0);
        } else {
            out.write(fileBytesLeft& 0xFF);
            out.write((fileBytesLeft >> 8) & 0xFF);
        }

        //
        // Write the objects - using a wrapper to checksum the output
        //
        Checksum16BitOutputStream sout = new Checksum16BitOutputStream(out);
        // Only bytes written through sout enter the checksum. The header, comment and length field
        // are excluded, and the checksum itself goes straight to out.
        for (int idx=0; idx<size; idx++) {
            TI83Datum var = (TI83Datum) data.get(idx);

            //
            // Find length of object and variable
            //
            int objectSize = 11;
            // 11 covers the data-length copy, the type and the 8-byte name. Version and flags add
            // one byte each, matching what load expects.
            int prglen = 0;
            prglen += var.size();
            if (var.hasVersion()) { objectSize += 1; }
            if (var.hasFlags()) { objectSize += 1; }

            //
            // Now send the object
            //
            sout.write(objectSize & 0xFF);
            // Sizes are written as 16 bits, so larger values keep only their low 16 bits.
            sout.write((objectSize >> 8) & 0xFF);
            sout.write(prglen & 0xFF);
            sout.write((prglen >> 8) & 0xFF);
            sout.write(var.getType());
            temp = var.getName();
            if (temp != null) {
                // The name field is always 8 bytes: shorter names are zero-padded and longer ones
                // truncated.
                if (temp.length < OBJECT_NAME_LEN) {
                    sout.write(temp);
                    for (int k=temp.length; k<OBJECT_NAME_LEN; k++) {
                        sout.write(0);
                    }
                } else {
                    sout.write(temp, 0, OBJECT_NAME_LEN);
                }
            } else {
                // With no name, a fixed 8-byte default name is written so the header keeps its
                // length.
                sout.write(0x60);
                sout.write(1);
                for (n=0; n<6; n++) {
                    sout.write(0);
                }
            }
            if (var.hasVersion()) {
                sout.write(var.getVersion());
            }
            if (var.hasFlags()) {
                sout.write(var.getFlags());
            }
            // The data length appears again just before the data; load reads both copies.
            sout.write(prglen & 0xFF);
            sout.write((prglen >> 8) & 0xFF);
            temp = var.getData();
            if (temp != null) {
                sout.write(temp);
            }
        }

        //
        // Send the checksum.
        //
        int checksum = sout.getChecksum();
        out.write(checksum & 0xFF);
        out.write((checksum >> 8) & 0xFF);
        //
        // Finished.
        //
        out.flush();
        sout.close();
    }



    //
    // Return primary data type stored
    //
    @Override
    public int getDataType() {
        int result;

        //
        // If the file does not have any varibles assoicated
        // with it then do not know its type - most likely it
        // is an empty and uninitialized object.
        //
        int size = data.size();
        // Callers testing for one specific type therefore only ever match single-object files.
        if (size == 0) {
            result = -1;

        //
        // If the file contains more than one variable then
        // treat it as a group.
        //
        } else if (size> 1) {
            result = -1;
        } else {
            TI83Datum var = (TI83Datum) data.get(0);
            result = var.getType();
        }
        return result;
    }




    //
    // getFilenameExtension()
    //
    // Returns the filename extension for the object stored.
    //
    // If the file has multiple objects then always assume
    // a .8XG file.  Otherwise the extension is determined
    // by data type contained in the file.
    //
    @Override
    public String getFilenameExtension()
    {
        String extension = null;
        int size = data.size();

        // An empty file gives null, several objects give 8XG, and unknown types give 8X?. Type 23
        // also maps to 8XG.
        if (size == 0) {

            //
            // No file so no extension
            //
            extension = null;

        } else if (size > 1) {

            //
            // A group file is a series of objects bundled together as one file.
            // Since it is a series of different objects it can not match any one
            // specific variable.  It is a generic composit case.
            //
            extension = "8XG";
        } else {
            TI83Datum var = (TI83Datum) data.get(0);
            switch (var.getType()) {
                case 0:
                extension = "8XN";
                break;

                case 1:
                case 13:
                extension = "8XL";
                break;

                case 2:
                extension = "8XM";
                break;

                case 3:
                case 11:
                extension = "8XE";
                break;

                case 4:
                extension = "8XS";
                break;

                case 5:
                case 6:
                extension = "8XP";
                break;

                case 7:
                extension = "8XI";
                break;

                case 8:
                extension = "8XD";
                break;

                case 12:
                extension = "8XC";
                break;

                case 15:
                extension = "8XW";
                break;

                case 16:
                extension = "8XZ";
                break;

                case 17:
                extension = "8XT";
                break;

                case 21:
                extension = "8XV";
                break;

                case 23:
                extension = "8XG";
                break;

                case 35:
                extension = "8XU";
                break;

                case 36:
                extension = "8XK";
                break;

                case 37:
                extension = "8XQ";
                break;

                default:
                extension = "8X?";
            }
        }
        return extension;
    }


    //
    // Return true if builder supports builds files for supplied calc type.
    //
    @Override
    protected boolean supportedCalcType(int calcType) {
        // Only 131, the value getCalcType returns and load stores in every object.
        return calcType == 131;
    }


    //
    // Conversion program where input and output files are standard streams.
    // Usefull for testing results of conversion - invoke from shell prompt
    // as follows:
    //
    // prompt> java -cp $CLASSPATH TI83DataFile < foo.83p > foo2.83p
    //
    public static void main (String args[]) throws Exception {
        // All of stdin is parsed before anything is written. The output is re-encoded with a
        // recomputed length and checksum.
        TI83DataFile f = new TI83DataFile(System.in);
        f.store(System.out);
    }
}
