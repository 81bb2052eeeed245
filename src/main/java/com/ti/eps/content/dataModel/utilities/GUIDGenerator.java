package com.ti.eps.content.dataModel.utilities;

import com.ti.eps.content.dataModel.CardDataModel;
import com.ti.eps.content.dataModel.ContainerDataModel;
import com.ti.eps.content.dataModel.DataModel;
import com.ti.eps.content.dataModel.StackDataModel;

import java.security.MessageDigest;
import java.util.Date;
import java.util.Iterator;

public final class GUIDGenerator {

    /**
     * Shared by all calls and incremented once per generateGUID, so two models with equal fields
     * hashed in the same millisecond still get different input.
     */
    private static int counter = 0;

    private static String convertToHex(byte[] data) {

        StringBuffer buf = new StringBuffer();
        for (byte b : data)
            buf.append(getHex(b));
        return buf.toString();
    }

    private static void fillerUp(byte[] btBuf, byte btFill) {

        for (int i = 0; i < btBuf.length; i++)
            btBuf[i] = btFill;
    }

    /**
     * Creates a (probably) unique ID from the
     * current date, current counter, total number of items,
     * author, title and copyright owner
     */
    public static String generateGUID(DataModel model) {

        StringBuffer strToHash = new StringBuffer();
        strToHash.append((new Date()).getTime());
        strToHash.append(counter++);
        if (model instanceof StackDataModel) {
            strToHash.append(((StackDataModel) model).getTotalNumberItems());
        } else if (model instanceof CardDataModel) {
            strToHash.append(((CardDataModel) model).getTotalNumberItems());
        }
        strToHash.append(model.getAuthor());
        strToHash.append(model.getTitle());
        strToHash.append(model.getCopyrightOwner());
        return convertToHex(getHash(strToHash.toString(), 16));
    }

    private static byte[] getHash(String in, int len) {

        byte[] digest = null;
        byte[] out = new byte[len];
        try {
            MessageDigest sha;
            sha = MessageDigest.getInstance("SHA");
            digest = sha.digest(in.getBytes("UTF-8"));
            // SHA yields 20 bytes, so with len 16 only the first 16 are kept; a len above the
            // digest length is padded with zeros.
            for (int i = 0; i < len; i++) {
                if (i < digest.length) {
                    out[i] = digest[i];
                } else {
                    out[i] = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure leaves out filled with zero bytes instead of throwing.
            fillerUp(out, (byte) 0);
        }
        return out;
    }

    private static String getHex(int v) {

        // Masking with 0xf0 and 0x0f drops the sign extension of a negative byte: byte -1 arrives
        // as int -1, giving high 15 and low 15, so "FF"; 48 and 65 are the ASCII codes of '0' and
        // 'A'.
        int highInt = v & 0x0f0;
        highInt /= 16;
        int lowInt = v & 0x0f;

        Character charH = new Character((char)((highInt <= 9) ? (48 + highInt) : (65 + highInt - 10)));
        Character charL = new Character((char)((lowInt <= 9) ? (48 + lowInt) : (65 + lowInt - 10)));
        return charH.toString() + charL.toString();
    }

    public static void guidify(DataModel dm) {

        // Errors while reading or setting the GUID are swallowed, and the children are still
        // visited.
        try {
            String guid = dm.getGUID();
            if ((guid == null) || (guid.length() == 0)) {
                dm.setGUID(generateGUID(dm));
            }
        } catch (Exception exc) {
            // that's ok...
        }

        if (dm instanceof ContainerDataModel) {
            Iterator i = ((ContainerDataModel) dm).getChildIterator();
            while (i.hasNext()) {
                DataModel child = (DataModel) i.next();
                guidify(child);
            }
        }
    }

    private GUIDGenerator() {
    }

    public static void main(String[] args) {
    }
}
