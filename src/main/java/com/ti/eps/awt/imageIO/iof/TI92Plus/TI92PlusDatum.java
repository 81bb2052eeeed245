package com.ti.eps.awt.imageIO.iof.TI92Plus;

import com.ti.eps.awt.imageIO.iof.share.TIGenericDevice.CalcDatum;

/**
 * The TI92PlusDatum class incorporates the basic datum structure for the TI-92 Plus calculator.
 */
public class TI92PlusDatum extends CalcDatum
{
    /** Required for Serializable interface. */
    private static final long serialVersionUID = 1;

    /** The object count. */
    private int m_objectCount;

    /**
     * Constructor for existing data.
     * 
     * @param calcType The calculator type.
     * @param name The datum name.
     * @param dataType The data type.
     * @param data The data.
     */
    public TI92PlusDatum(int calcType, byte[] name, int dataType, byte[] data)
    {
        super(calcType, name, dataType, data);
        // Unlike the constructor taking version and flags, this one always records version 1 and
        // leaves the flags to whatever the base class sets.
        setVersion(1);
    }

    /**
     * Constructor for existing data.
     * 
     * @param calcType The calculator type.
     * @param name The datum name.
     * @param dataType The data type.
     * @param data The data.
     * @param version The datum version.
     * @param flags The datum access flag.
     */
    public TI92PlusDatum(int calcType, byte[] name, int dataType, byte[] data, int version, int flags)
    {
        super(calcType, name, dataType, data, version, flags);
    }

    /**
     * Constructor for existing data.
     * 
     * @param calcType The calculator type.
     * @param name The datum name.
     * @param dataType The data type.
     * @param data The data.
     * @param version The datum version.
     * @param flags The datum access flag.
     */
    public TI92PlusDatum(int calcType, byte[] name, int dataType, byte[] data, Integer version, Integer flags)
    {
        // Nulls here mean "not given", so a missing version falls back to 1 and missing flags keep
        // the base class default instead of failing on unboxing.
        super(calcType, name, dataType, data);
     
        if (version != null)
        {
            setVersion(version);
        }
        else
        {
            setVersion(1);
        }
        
        if (flags != null)
        {
            setFlags(flags);
        }
    }

    /**
     * Constructor for new data.
     * 
     * @param calcType The calculator type.
     * @param name The datum name.
     * @param dataType The data type.
     * @param dataLength The data length.
     * @param flags The datum access flag.
     */
    public TI92PlusDatum(int calcType, byte[] name, int dataType, int dataLength, int flags)
    {
        // Flags are always set for new data, so a caller must pass the intended access flags
        // explicitly.
        super(calcType, name, dataType, dataLength);
        setFlags(flags);
    }
    
    /**
     * Store the passed in object count.
     *
     * @param objectCount The given object count.
     */
    public void setObjectCount(int objectCount)
    {
        // Plain holder with no range check; nothing in this class reads the count itself.
        m_objectCount = objectCount;
    }
    
    /**
     * Get the object count.
     *
     * @return the object count.
     */
    public int getObjectCount()
    {
        return m_objectCount;
    }
}
