package com.ti.eps.awt.imageIO.iof.TI89;

import com.ti.eps.awt.imageIO.iof.share.TIGenericDevice.CalcDatum;

/**
 Adds an object count to CalcDatum.
*/
public class TI89Datum extends CalcDatum {
  private static final long serialVersionUID = 1L;
  private int m_objectCount;

  /**
   Constructs TI89Datum out of the passed values.
  */
  public TI89Datum(int calcType, byte[] name,
                    int archived, byte[] data) {
    // Starts at version 1, the same default the Integer constructor uses when no version is given.
    super(calcType, name, archived, data);
    setVersion(1);
  }

  /**
   Constructs TI89Datum out of the passed values.
  */
  public TI89Datum(int calcType, byte[] name,
                    int archived, byte[] data,
                    int version, int flags) {
    super(calcType, name, archived, data, version, flags);
  }

  /**
   Constructs TI89Datum out of the passed values.
  */
  public TI89Datum(int calcType, byte[] name,
                    int archived, byte[] data,
                    Integer version, Integer flags) {
    // The boxed overload lets a null version or null flags mean "absent": version falls back to 1
    // and flags are left unset.
    super(calcType, name, archived, data);

    if (version != null) {
      setVersion(version.intValue());
    } else {
      setVersion(1);
    }

    if (flags != null) {
      setFlags(flags.intValue());
    }
  }

  /**
   Constructs TI89Datum out of the passed values.
  */
  public TI89Datum(int calcType, byte[] name,
                    int archived, int dataSize, int objectCount) {
    super(calcType, name, archived, dataSize);
    // The object count is passed to setFlags and does not go into m_objectCount, so getObjectCount
    // returns 0 after this constructor.
    setFlags(objectCount);
  }

  public void setObjectCount(int objectCount) {
    m_objectCount = objectCount;
  }

  public int getObjectCount() {
    return m_objectCount;
  }
}
