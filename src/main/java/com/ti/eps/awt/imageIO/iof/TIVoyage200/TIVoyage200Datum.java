/*
 * Holds one entry of a Voyage 200 data file by passing its type, name, length and bytes to
 * CalcDatum, then setting a version or flags depending on the constructor. The image writer builds
 * one through the boxed-value constructor and adds it to a TiVoyage200DataFile.
 */
package com.ti.eps.awt.imageIO.iof.TIVoyage200;

import com.ti.eps.awt.imageIO.iof.share.TIGenericDevice.CalcDatum;

public class TIVoyage200Datum
    extends CalcDatum
{
    private static final long serialVersionUID = 1l;

    public TIVoyage200Datum(int calcType, byte[] name, int length, byte[] data)
    {
        super(calcType, name, length, data);
        setVersion(1);
    }

    public TIVoyage200Datum(int calcType, byte[] name, int length,
        byte[] data, int version, int flags)
    {
        super(calcType, name, length, data, version, flags);
    }

    /**
     * A null version falls back to 1, as in the first constructor; null flags leave the flags
     * unset.
     */
    public TIVoyage200Datum(int calcType, byte[] name, int length,
        byte[] data, Integer version, Integer flags)
    {
        super(calcType, name, length, data);
        if (version != null)
            setVersion(version);
        else
            setVersion(1);
        if (flags != null)
            setFlags(flags);
    }
    
    public TIVoyage200Datum(int calcType, byte[] name, int length, int objCount, int flags)
    {
        super(calcType, name, length, objCount);
        setFlags(flags);
    }
    
    /**
     * This count is kept apart from the objCount handed to the super constructor by the
     * object-count constructor; only this setter changes it.
     */
    public void setObjectCount(int objectCount)
    {
        this.m_objectCount = objectCount;
    }
    
    public int getObjectCount()
    {
        return this.m_objectCount;
    }

    private int m_objectCount;
}
