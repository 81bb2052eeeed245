package com.ti.eps.awt.imageIO.iof.TIVoyage200;

import com.ti.eps.awt.imageIO.iof.share.IOUtil;
import com.ti.eps.awt.imageIO.iof.share.TIGenericDevice.CalcDatum;
import com.ti.eps.awt.imageIO.iof.share.TIGenericDevice.TiGLAbstractDataFile;
import com.ti.eps.awt.imageIO.iof.share.UnsupportedTypeException;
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
 * This class defines the methods and objects needed to create a TI TI-Voyage200
 * file.
 *
 */
public class TiVoyage200DataFile extends TiGLAbstractDataFile {

    /**
     * String answered by getFolderName() if that is the name of folder od data
     */
    protected String folderName;
    private static final int FOLDER_NAME_LEN = 8;
    private static final int FILE_COMMENT_LEN = 40;
    private static final int FILE_MIN_SIZE = 72; // minimum file size
    private static final int OBJECT_NAME_LEN = 8;
    /**
     * skip between data start adress and data lenght field
     */
    private static final int BEGINNING_OF_DATA_SKIP = 4;
    private static final int DATA_BLOCK_CHECKSUM_LENGTH = 2;
    private static final int OFFSET_TO_END_OF_FILE_SIZE = 4;
    private static final int EXPECTED_VALUE_VERIFICATION_SIZE = 2;
    private static final int FILE_DESCRIPTION_SIZE = 60; // size of the file description block
    /**
     * Each index entry is 16 bytes: a 4-byte address, an 8-byte name, then type, flag, version and
     * one reserved byte.
     */
    private static final int ENTRY_HEADER_SIZE = 4 + OBJECT_NAME_LEN + 4; // object size + headers

    public TiVoyage200DataFile() {

    }

    /**
     * Loads this DataFile from the specified file.
     */
    public TiVoyage200DataFile(File f) throws FileNotFoundException, IOException, IllegalArgumentException {

        // Throws IllegalArgumentException for files under 72 bytes or with a wrong header.
        load(f);
    }

    /**
     * Loads this DataFile from the specified stream.
     */
    public TiVoyage200DataFile(InputStream in) throws IOException {
        load(in);
    }

    /**
     * Loads (or minimally loads) this DataFile from the specified stream.
     */
    public TiVoyage200DataFile(InputStream in, boolean headerOnly) throws IOException {

        load(in, headerOnly);
    }

    public int load(File f) throws FileNotFoundException, IOException {

        if (!f.exists()) {
            throw new FileNotFoundException(f.toString());
        }
        // Files larger than Integer.MAX_VALUE bytes overflow this cast.
        int filesize = (int) f.length();

        if (filesize < FILE_MIN_SIZE) {
            throw new IllegalArgumentException(f + " size, " + filesize + ", to small to be TI-Voyage200 file (minimun 72)");
        }

        InputStream in = new BufferedInputStream(new FileInputStream(f));
        // The stream is closed even when load throws.
        try {
            return load(in);
        } finally {
            in.close();
        }
    }

    public int load(InputStream in) throws IllegalArgumentException, IOException {
        return load(in, false);
    }

    /**
     * @param headerOnly load only header to verify
     */
    public int load(InputStream in, boolean headerOnly) throws IllegalArgumentException, IOException {

        // discard current elements
        clear();

        // read file header and verify
        byte[] header = new byte[TiVoyage200DataTypes.HEADER.length];
        // The header must match byte for byte. Anything else is rejected before any field is read.
        byte[] dataHead = IOUtil.fill(in, header, 0, header.length);
        if (!Arrays.equals(TiVoyage200DataTypes.HEADER, dataHead)) {
            throw new IllegalArgumentException("Not a TI-Voyage200 graph link file");
        }

        // read folder name.
        byte[] folderNameBuffer = new byte[FOLDER_NAME_LEN];
        byte[] folderNameBytes = IOUtil.fill(in, folderNameBuffer, 0, folderNameBuffer.length);
        int folderNameSize = 0;
        // The folder name ends at the first NUL within its 8 bytes. If none of the 8 bytes is NUL,
        // all 8 are used. A leading NUL gives a null folder name.
        while (folderNameSize < folderNameBytes.length && folderNameBytes[folderNameSize] != 0) {
            folderNameSize++;
        }
        if (folderNameSize > 0) {
            setFolderName(new String(folderNameBytes, 0, folderNameSize));
        } else {
            setFolderName(null);
        }

        // read file comment.
        byte[] commentBuffer = new byte[FILE_COMMENT_LEN];
        byte[] commentBytes = IOUtil.fill(in, commentBuffer, 0, commentBuffer.length);
        int commentSize = 0;
        while (commentSize < commentBytes.length && commentBytes[commentSize] != 0) {
            commentSize++;
        }
        if (commentSize > 0) {
            comment = new String(commentBytes, 0, commentSize); //  comment set in superclass
        } else {
            comment = null;
        }

        // read number of data item
        int numEntries = 0x0;
        // The entry count is a 16-bit little-endian value from 0 to 65535. At end of stream read()
        // returns -1, and masking with 0xff turns that into 0xff.
        numEntries |= (in.read() & 0xff); // little endian
        numEntries |= ((in.read() & 0xff) << 8);

        long[] dataStart = new long[numEntries];
        for (int i = 0; i < numEntries; i++) {
            // read 32 bit start address
            long firstShortOfStartAdress = (in.read() & 0xff);
            firstShortOfStartAdress |= ((in.read() & 0xff) << 8);
            long secondShortOfStartAdress = (in.read() & 0xff);
            secondShortOfStartAdress |= ((in.read() & 0xff) << 8);
            secondShortOfStartAdress = secondShortOfStartAdress << 16;
            long startAddr = 0x0;
            startAddr |= firstShortOfStartAdress;
            startAddr |= secondShortOfStartAdress;
            dataStart[i] = startAddr;

            // read object name
            byte[] objectNameBuffer = new byte[OBJECT_NAME_LEN];
            byte[] objectNameBytes = IOUtil.fill(in, objectNameBuffer, 0, objectNameBuffer.length);

            // read type entry
            int typeEntry = in.read();
            int flagEntry;
            // Only type 16 is accepted. Any other type aborts the whole load with
            // UnsupportedTypeException.
            switch (typeEntry) {
                case 16: // picture
                    flagEntry = in.read();
                    break;
                default:
                    throw new UnsupportedTypeException("Only PICTURES are supported for this device");
            }

            // read version entry
            int versionEntry = 0;
            versionEntry |= in.read() & 0xff;

            // reserved
            in.read();

            // 153 is the same code that getCalcType returns.
            TIVoyage200Datum calcData = new TIVoyage200Datum(153, objectNameBytes, typeEntry, versionEntry, flagEntry);
            data.add(calcData);
        }

        // In header-only mode the datums carry index fields but no pixel data.
        if (headerOnly) {
            return numEntries;
        }

        // Skip the end-of-file offset (4 bytes) and the two verification bytes.
        in.read();
        in.read();
        in.read();
        in.read();
        in.read();
        in.read();

        for (int i = 0; i < numEntries; i++) {
            // Skip the four zero bytes preceding each data block.
            in.read();
            in.read();
            in.read();
            in.read();
            // This must stay above the local array named data further down. That array shadows the
            // list field from its declaration onward.
            CalcDatum extractedData = data.get(i);
            // read 16 bit type identifier
            long firstShortOfTypeIdentifier = (in.read() & 0xff);
            firstShortOfTypeIdentifier = firstShortOfTypeIdentifier << 8;
            long secondShortOfTypeIdentifier = (in.read() & 0xff);
            long typeIdentifier = 0x0;
            typeIdentifier |= firstShortOfTypeIdentifier;
            typeIdentifier |= secondShortOfTypeIdentifier;

            //read 16bit height and 16bit width
            int height = 0;
            height |= (in.read() & 0xff) << 8;
            height |= (in.read() & 0xff);
            int width = 0;
            width |= (in.read() & 0xff) << 8;
            width |= (in.read() & 0xff);
            // Each row takes one bit per pixel, rounded up to whole bytes. For example, width 10
            // and height 3 give 2*3 = 6 bytes, and the buffer is 6 + 6 + 1 = 13 bytes.
            int rowBytes = ((width + 7) / 8) * height;
            byte[] data = new byte[6 + rowBytes + 1];
            //prefix with 16bit typeIdentifier, 16bit height, 16bit width              
            data[0] = (byte) ((typeIdentifier >> 8) & 0xff);
            data[1] = (byte) (typeIdentifier & 0xff);
            data[2] = (byte) ((height >> 8) & 0xff);
            data[3] = (byte) (height & 0xff);
            data[4] = (byte) ((width >> 8) & 0xff);
            data[5] = (byte) (width & 0xff);
            // The 6-byte prefix stays in the stored data, so store() can write getData() back as a
            // single block.
            byte[] sprite = IOUtil.fill(in, data, 6, data.length - 6);
            extractedData.setData(extractedData.getType(), sprite);
            // Skip the 2 checksum bytes following each data block.
            in.read();
            in.read();
        }

        return numEntries;
    }

    public int getCalcType() {
        return 153;
    }

    /**
     * Writes the contents to the specified stream.
     *
     * @param out the stream to write the file bytes.
     * @throws IOException
     * @throws IllegalStateException if there is no data to write.
     */
    public void store(OutputStream out) throws IOException {

        int i, j;

        int numEntries = data.size();

        // Ensure we have data to write
        if (numEntries <= 0) {
            throw new IllegalStateException("No calculator data objects");
        }

        out.write(TiVoyage200DataTypes.HEADER);

        // Write folder name, use up to 7 chars, the rest must be NULLs
        byte[] folderNameBytes;
        if (getFolderName() != null) {
            folderNameBytes = folderName.getBytes("ISO-8859-1");
        } else {
            // A null folder name is stored as "main", encoded with the platform default charset.
            folderNameBytes = "main".getBytes();
        }
        if (folderNameBytes == null) {
            for (j = 0; j < FOLDER_NAME_LEN; j++) {
                out.write('\0');
            }
        } else if (folderNameBytes.length >= FOLDER_NAME_LEN - 1) {
            out.write(folderNameBytes, 0, FOLDER_NAME_LEN - 1);
            out.write('\0');
        } else {
            out.write(folderNameBytes);
            // Pad the folder name with NULLs
            for (j = 0; j < FOLDER_NAME_LEN - folderNameBytes.length; j++) {
                out.write('\0');
            }
        }

        // Write comment.  Use up to COMMENT_LEN - 1 chars, the rest must be NULLs
        byte[] commentBytes;
        if (comment != null) {
            commentBytes = comment.getBytes("ISO-8859-1");
        } else {
            // The default comment holds today's date in the default locale. Any comment longer
            // than 39 bytes is truncated.
            commentBytes = ("Picture File " + DateFormat.getDateInstance().format(Calendar.getInstance().getTime())).getBytes();
        }
        if (commentBytes == null) {
            for (i = 0; i < FILE_COMMENT_LEN; i++) {
                out.write('\0');
            }
        } else if (commentBytes.length >= FILE_COMMENT_LEN - 1) {
            out.write(commentBytes, 0, FILE_COMMENT_LEN - 1);
            out.write('\0');
        } else {
            out.write(commentBytes);
            // Pad the comment with NULLs
            for (j = 0; j < FILE_COMMENT_LEN - commentBytes.length; j++) {
                out.write('\0');
            }
        }

        // Write number of data objects (2-byte short)
        out.write(numEntries & 0xff);
        out.write((numEntries >> 8) & 0xff);

        // size of header part: 60 + 16 for each entry + 4 for the 0 bytes + 2 for checksum
        int currentDataAddr = FILE_DESCRIPTION_SIZE + (numEntries * ENTRY_HEADER_SIZE) + BEGINNING_OF_DATA_SKIP + DATA_BLOCK_CHECKSUM_LENGTH;

        // Write the index entries
        for (i = 0; i < numEntries; i++) {
            CalcDatum entry = data.get(i);
            // write 32 bit start addr
            out.write(currentDataAddr & 0xff);
            out.write((currentDataAddr >> 8) & 0xff);
            out.write((currentDataAddr >> 16) & 0xff);
            out.write((currentDataAddr >> 24) & 0xff);

            // Write entry name, use first 7 chars. Last is NULL
            byte[] objectNameBytesBytes;
            if (entry.getName() != null) {
                objectNameBytesBytes = entry.getName();
            } else {
                objectNameBytesBytes = "pict1".getBytes();
            }
            if (objectNameBytesBytes == null) {
                for (j = 0; j < OBJECT_NAME_LEN; j++) {
                    out.write('\0');
                }
            } else if (objectNameBytesBytes.length >= OBJECT_NAME_LEN - 1) {
                out.write(objectNameBytesBytes, 0, OBJECT_NAME_LEN - 1);
                out.write('\0');
            } else {
                out.write(objectNameBytesBytes);
                // Pad the name with NULLs
                for (j = 0; j < OBJECT_NAME_LEN - objectNameBytesBytes.length; j++) {
                    out.write('\0');
                }
            }

            // write type entry
            out.write(entry.getType());

            // write flag entry
            if (entry.hasFlags()) {
                out.write(entry.getFlags());
            } else {
                out.write(0);
            }

            // write version entry
            if (entry.hasVersion()) {
                out.write(entry.getVersion());
            } else {
                out.write(0);
            }

            // The 4th bytes is 0
            out.write(0);

            // advance past the 4 zero bytes, the data and its checksum
            currentDataAddr = currentDataAddr + 4 + entry.size() + DATA_BLOCK_CHECKSUM_LENGTH;

        }

        //Write the index of last address.
        out.write(currentDataAddr & 0xff);
        out.write((currentDataAddr >> 8) & 0xff);
        out.write((currentDataAddr >> 16) & 0xff);
        out.write((currentDataAddr >> 24) & 0xff);

        out.write(0xa5);
        out.write(0x5a);

        // Set up a Checksum16BitOutputStream - it wraps the OutputStream and keeps a checksum
        // of the bytes written through it
        Checksum16BitOutputStream cksum_out = new Checksum16BitOutputStream(out);

        // Write out the actual data
        for (int dataIndex = 0; dataIndex < numEntries; dataIndex++) {
            CalcDatum entry = data.get(dataIndex);
            entry.size();

            cksum_out.write(0);
            cksum_out.write(0);
            cksum_out.write(0);
            cksum_out.write(0);

            // Write the data block followed by the checksum (little endian).
            cksum_out.write(entry.getData());
            short checksum = cksum_out.getChecksum();
            out.write(checksum & 0xff);
            // The mask keeps bits 8 to 15 and drops the sign extension from the short.
            out.write(checksum >> 8 & 0xff);
        }
        out.flush();
        cksum_out.close(); // closing to force flush()
    }

    /**
     * Returns the type of data in this datafile (matches type in each data
     * object).
     *
     * @return -1 if the datafile is empty or holds more than one object,
     * otherwise the type of data contained in the file
     */
    public int getDataType() {
        // -1 covers both an empty file and a file with several objects.
        int size = data.size();
        if (size == 0) {
            return -1;
        } else if (size > 1) {
            return -1;
        } else {
            return data.get(0).getType();
        }
    }

    /**
     * Gets a reasonable filename extension given the data type.
     *
     * @return null no data
     * @return the filename extension for this type of file
     */
    public String getFilenameExtension() {
        int size = data.size();
        if (size == 0) {
            return null;
        } else {
            if (size > 1) {
                // Any file with several objects gets the group extension, whatever their types.
                return "Voyage200G";
            }
        }

        switch (data.get(0).getType()) {
            case 0:
                return "Voyage200N";
            case 4:
                return "Voyage200L";
            case 6:
                return "Voyage200M";
            case 12:
                return "Voyage200S";
            case 13:
                return "Voyage200D";
            case 16:
                return "Voyage200I";
            case 28:
                return "Voyage200Y";
            case 35:
                return "Voyage200U";
            case 36:
                return "Voyage200K";
            case 37:
                return "Voyage200Q";
            default:
                return "Voyage200?";
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * Checks if this DataFile supports the specifed calculator data type.
     *
     * @return true if the data type is supported.
     */
    protected boolean supportedCalcType(int type) {
        // Only code 153 is accepted, the same code used by load and getCalcType.
        return type == 153;
    }

    /**
     * Setter for bean property.
     *
     * @param folderNameValue default variable folder name. Up to 8 ASCII
     * characters. If null, "main" is written by store().
     */
    public void setFolderName(String folderNameValue) {
        folderName = folderNameValue;
    }

    public String getFolderName() {
        return folderName;
    }

    /**
     * Main routine, used ONLY for testing this class
     */
    public static void main(String[] args) throws Exception {
        // Round trip: the file is read from standard input and rewritten to standard output.
        TiVoyage200DataFile pgf = new TiVoyage200DataFile(System.in, false);
        pgf.store(System.out);
    } // main()
}
