/*
 * Reads and writes the TI-83 Plus link file layout: a fixed header, a 42-byte NUL-padded comment,
 * a two-byte little-endian word, then a run of variable records, each a short header (length
 * words, type byte, 8-byte name, optional version and flag bytes) followed by a data block, closed
 * by a two-byte checksum. load parses a stream into TI83PlusDatum objects held in the inherited
 * data list and comment field, after calling clear(). store writes that same state back in the
 * same order. getDataType and getFilenameExtension classify what was loaded.
 */
package com.ti.eps.awt.imageIO.iof.TI83Plus;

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

public class TI83PlusDataFile extends TiGLAbstractDataFile {

    /**
     * Fixed byte width of the comment field; store pads short comments with NULs and truncates
     * long ones so at least one NUL remains.
     */
    private static final int FILE_COMMENT_LEN = 42;

    /**
     * Smallest file load(File) accepts; shorter files are rejected before the file is opened.
     */
    private static final int FILE_MIN_SIZE = 72;

    /**
     * Width of the name field in each record header: names are cut at the first NUL on read and
     * NUL-padded or truncated to this width on write.
     */
    private static final int OBJECT_NAME_LEN = 8;

    /**
     * Calculator type code given to every datum load creates; it is the only code
     * supportedCalcType accepts.
     */
    private static final int CALC_TYPE = 131;

    public TI83PlusDataFile() {
        super();
    }

    public TI83PlusDataFile(final File f)
            throws IllegalArgumentException, IOException {
        super();
        load(f);
    }

    public TI83PlusDataFile(final InputStream in) throws IOException {
        super();
        load(in);
    }

    public int load(final File f) throws IOException {

        if (!f.exists()) {
            throw new FileNotFoundException(f.toString());
        }

        final int maxLength = (int) f.length();
        if (maxLength < TI83PlusDataFile.FILE_MIN_SIZE) {
            throw new IllegalArgumentException(f + " size, " + maxLength
                    + ", to small to be TI-83+ file (minimun " + FILE_MIN_SIZE
                    + ")");
        }

        // The stream is closed in finally whether parsing succeeds or throws.
        final InputStream in =
                new BufferedInputStream(new FileInputStream(f));
        try {
            return load(in);
        } finally {
            in.close();
        }
    }

    @Override
    public int load(final InputStream in)
            throws IllegalArgumentException, IOException {

        clear();

        final byte[] typeBuf = new byte[TI83PlusDataTypes.HEADER.length];
        final byte[] typeVal = IOUtil.fill(in, typeBuf, 0, typeBuf.length);

        if (!Arrays.equals(TI83PlusDataTypes.HEADER, typeVal)) {
            throw new IllegalArgumentException("Not a TI-83+ graph link file");
        }

        final byte[] commentBuf = new byte[FILE_COMMENT_LEN];
        final byte[] commentVal =
                IOUtil.fill(in, commentBuf, 0, commentBuf.length);

        // The comment ends at the first NUL, so a field whose first byte is NUL yields a null
        // comment rather than an empty string.
        int cLen = 0;
        while (cLen < commentVal.length && commentVal[cLen] != 0) {
            cLen++;
        }

        if (cLen > 0) {
            this.comment = new String(commentVal, 0, cLen);
        } else {
            this.comment = null;
        }

        // two-byte field following the comment; read but not used
        int headerWord = 0;
        headerWord |= in.read() & 0xff;
        headerWord |= (in.read() & 0xff) << 8;

        boolean hasVersion = false;
        int version = 0;
        boolean hasFlag = false;
        int flag = 0;
        int count = 0;

        // Each pass reads one record, and the loop ends only when the byte after a length word is
        // end of stream, so the trailing two checksum bytes are read as a length word and counted
        // before the break.
        for (;;) {

            int totLen = 0;
            totLen |= in.read() & 0xff;
            totLen |= (in.read() & 0xff) << 8;
            count += 2;

            int type = in.read();
            if (type < 0) {
                break;
            }

            // The record header must hold at least the data-length word, the type byte and the
            // 8-byte name, which is 11 bytes.
            if (totLen < 3 + OBJECT_NAME_LEN) {
                throw new IllegalArgumentException("Variable header length, "
                        + totLen + ", too small (minimum "
                        + (3 + OBJECT_NAME_LEN) + ")");
            }

            // The first header byte was already read to test for end of stream, so it goes into
            // index 0 and only the remaining bytes are read. Layout: bytes 0-1 data length, byte 2
            // type, bytes 3-10 name, byte 11 version, byte 12 flags.
            final byte[] buf = new byte[totLen];
            buf[0] = (byte) (type & 0xff);
            final byte[] val = IOUtil.fill(in, buf, 1, buf.length - 1);

            count += totLen;

            int off = 0;
            hasVersion = false;
            hasFlag = false;

            type = val[off + 2] & 0xff;

            int nEnd = off + 3;
            while (nEnd < off + 3 + OBJECT_NAME_LEN && val[nEnd] != 0) {
                nEnd++;
            }

            // The name stays null when its first byte is NUL; otherwise it is copied up to the
            // first NUL or 8 bytes.
            byte[] objectName = null;
            if (nEnd - (off + 3) > 0) {

                objectName = new byte[nEnd - (off + 3)];
                System.arraycopy(val, off + 3, objectName, 0, objectName.length);
            }

            // The header length selects the optional fields: 11 means neither, 12 adds the
            // version, and 13 or more adds the flags as well.
            if (totLen > 11) {
                hasVersion = true;
                version = val[off + 11] & 0xff;

                if (totLen > 12) {
                    hasFlag = true;
                    flag = val[off + 12] & 0xff;
                }
            }

            // The data length is taken from this second word, not from bytes 0-1 of the header
            // buffer.
            totLen = 0;
            totLen |= in.read() & 0xff;
            totLen |= (in.read() & 0xff) << 8;
            count += totLen + 2;

            final byte[] dataBuf = new byte[totLen];
            final byte[] dataVal =
                    IOUtil.fill(in, dataBuf, 0, dataBuf.length);

            final CalcDatum tmp =
                    new TI83PlusDatum(CALC_TYPE, objectName, type, dataVal);

            if (hasVersion) {
                tmp.setVersion(version);
            }

            if (hasFlag) {
                tmp.setFlags(flag);
            }

            this.data.add(tmp);
        }

        // Total bytes consumed after the word that follows the comment, including the two bytes
        // read at end of stream.
        return count;
    }

    @Override
    public int getCalcType() {
        return CALC_TYPE;
    }

    @Override
    public void store(final OutputStream out) throws IOException {

        final int cntOfData = this.data.size();

        // An empty object list is rejected before any bytes are written.
        if (cntOfData <= 0) {
            throw new IllegalStateException("No calculator data objects");
        }

        out.write(TI83PlusDataTypes.HEADER);

        byte[] c;

        if (this.comment != null) {
            c = comment.getBytes("ISO-8859-1");

        } else {
            // With no comment, a "Picture File" text plus the current date, in the default locale
            // and charset, is written instead.
            c = ("Picture File " + DateFormat.getDateInstance().format(
                    Calendar.getInstance().getTime())).getBytes();
        }

        if (c == null) {
            for (int i = 0; i < FILE_COMMENT_LEN; i++) {
                out.write(0);
            }

        } else {
            // Example: a 50-byte comment writes 41 bytes plus one NUL, and a 2-byte comment writes
            // 2 bytes plus 40 NULs; both fill exactly 42 bytes.
            if (c.length >= (FILE_COMMENT_LEN - 1)) {
                out.write(c, 0, (FILE_COMMENT_LEN - 1));
                out.write(0);

            } else {
                out.write(c);
                final int numb0s = FILE_COMMENT_LEN - c.length;
                for (int i = 0; i < numb0s; i++) {
                    out.write(0);
                }
            }
        }

        // First pass sums the length of the record section: 15 fixed bytes per record (header
        // length word, data length word, type, 8-byte name, second data length word) plus size()
        // and one byte each for version and flags. Example: size 758 with a version and no flags
        // gives 15 + 758 + 1 = 774.
        int totLen = 0;

        for (int slot = 0; slot < cntOfData; slot++) {

            final TI83PlusDatum tmp = (TI83PlusDatum) this.data.get(slot);

            totLen += 15;
            totLen += tmp.size();

            if (tmp.hasVersion()) {
                totLen++;
            }

            if (tmp.hasFlags()) {
                totLen++;
            }

            // Summing stops once the total passes 0xffff, and the section length word is then
            // written as zero.
            if (totLen > 0xffff) {
                break;
            }
        }

        if (totLen > 0xffff) {
            out.write(0);
            out.write(0);

        } else {
            out.write(totLen & 0xff);
            out.write((totLen >> 8) & 0xff);
        }

        // Only the record bytes pass through the checksumming wrapper; the header, comment and
        // section length go straight to out and are not included.
        final Checksum16BitOutputStream cksumOut =
                new Checksum16BitOutputStream(out);

        for (int slot = 0; slot < cntOfData; slot++) {

            final TI83PlusDatum tmp = (TI83PlusDatum) this.data.get(slot);

            totLen = tmp.size();

            // Header length is 11 plus one each for version and flags, matching the 11/12/13 rule
            // load uses to find those fields.
            int overHead = 11;
            if (tmp.hasVersion()) {
                overHead++;
            }

            if (tmp.hasFlags()) {
                overHead++;
            }

            cksumOut.write(overHead & 0xff);
            cksumOut.write((overHead >> 8) & 0xff);

            // The data length is written twice, once inside the header and once before the data;
            // load takes its value from the second copy.
            cksumOut.write(totLen & 0xff);
            cksumOut.write((totLen >> 8) & 0xff);

            cksumOut.write(tmp.getType());

            final byte[] n = tmp.getName();

            if (n != null) {
                if (n.length < OBJECT_NAME_LEN) {
                    cksumOut.write(n);

                    for (int i = n.length; i < OBJECT_NAME_LEN; i++) {
                        cksumOut.write(0);
                    }

                } else {
                    cksumOut.write(n, 0, OBJECT_NAME_LEN);
                }

            } else {
                // A null name still fills the full 8-byte field with a fixed byte sequence.
                cksumOut.write(0x60);
                cksumOut.write(1);

                for (int i = 0; i < 6; i++) {
                    cksumOut.write(0);
                }
            }

            if (tmp.hasVersion()) {
                cksumOut.write(tmp.getVersion());
            }

            if (tmp.hasFlags()) {
                cksumOut.write(tmp.getFlags());
            }

            cksumOut.write(totLen & 0xff);
            cksumOut.write((totLen >> 8) & 0xff);

            final byte[] dd = tmp.getData();
            if (dd != null) {
                cksumOut.write(dd);
            }
        }

        // The checksum follows the last record, low byte first.
        final short checksum = cksumOut.getChecksum();
        out.write(checksum & 0xff);
        out.write((checksum >> 8) & 0xff);
        out.flush();

        cksumOut.close();
    }

    @Override
    public int getDataType() {

        // Returns -1 unless exactly one object is held; otherwise returns that object's type.
        final int cntOfData = this.data.size();

        if (cntOfData == 0) {
            return -1;

        } else if (cntOfData > 1) {
            return -1;
        }

        return ((TI83PlusDatum) this.data.get(0)).getType();
    }

    @Override
    public String getFilenameExtension() {

        final int cntOfData = this.data.size();

        if (cntOfData == 0) {
            return null;

        } else {

            // Several objects always give 8XG; a single object whose type has no case here falls
            // through to "8X?". Type 7 maps to 8XI, the suffix the image reader registers.
            if (cntOfData > 1) {
                return "8XG";
            }

            switch (((TI83PlusDatum) this.data.get(0)).getType()) {

                case 0:
                    return "8XN";

                case 1:
                case 13:
                    return "8XL";

                case 2:
                    return "8XM";

                case 3:
                case 11:
                    return "8XE";

                case 4:
                    return "8XS";

                case 5:
                case 6:
                    return "8XP";

                case 7:
                    return "8XI";

                case 8:
                    return "8XD";

                case 12:
                    return "8XC";

                case 15:
                    return "8XW";

                case 16:
                    return "8XZ";

                case 17:
                    return "8XT";

                case 21:
                    return "8XV";

                case 23:
                    return "8XG";

                case 35:
                    return "8XU";

                case 36:
                    return "8XK";

                case 37:
                    return "8XQ";
            }
        }

        return "8X?";
    }

    @Override
    protected boolean supportedCalcType(final int type) {
        return type == CALC_TYPE;
    }

    /**
     * Parses a file from standard input and writes it back to standard output through store.
     */
    public static void main(final String[] args) throws Exception {
        new TI83PlusDataFile(System.in).store(System.out);
    }
}
