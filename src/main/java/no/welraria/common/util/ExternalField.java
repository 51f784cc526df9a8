package no.welraria.common.util;

import java.awt.geom.Rectangle2D;
import java.io.EOFException;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

/**
Externalizable framework for more flexible object serialization - resulting in version tolerant and compact serialized object data.<br>
<p>
<b>ID usage convention</b><br>
All IDs start with no gaps at 0(zero) and ascends for each field position. Only the bare minimum of fields should be included e.g. avoid fields equal with default values.<br>
It is strongly recommended to use the same external field instance for all serialization of a class.<br>
<p>
<b>ID definition</b><br>
ID class is encapsulating a byte as a mean for simplified ID file management.<br>
<p>
<b>Setup and serialize</b><br>
Setup in project is defined as field position IDs which here indicate what type of field is to be serialized.
The external field classes (polymorphism) are then instantiated for serializing fields with the values contained in the target class.
<br>
<p>
<b>Version tolerance</b><br>
Serializing data only as field ID and field list enables this serialization objects to read other records where the deserializing serializer has
fewer or greater field lists.
<br>
<p>
<b>Superficial example</b><br>
The obvious goodnes is fields can be removed by removing instances of external fields from the class and the subsequent serializing fields will reside right.<br>
<p>
Setting up the serialization:<br>
<code>private static final ExternalField.Obj F_ContainedObj = new ExternalField.Obj(0, "Object Contained by class. Old convention: mContainObj");<br>
...</code>
<p>
When serializing:<br>
<code>oos = new ObjectOutputStream(out);<br>
eid = new ExternalField.ID();<br>
...<br>
F_ContainedObj.write(mContainObj, oos, eid);<br>
...<br>
ExternalField.writeEndMark(oos);<br>
</code>
<p>
Deserializing and instantiate an object:
<br>
<code>
ois = new ObjectInputStream(in);<br>
targObj = new TargetObject();<br>
...<br>
locID = ExternalField.ID.startRead(ois);<br>
// repeat this section for all fields from 0:<br>
if (locID.equals(F_ContainedObj.getFID())) { targObj.mContainObj = (ContainObject)F_ContainedObj.read(ois, locID); }<br>
...<br>
// finish the section for the last field:<br>
 locID.readNext(ois);<br>
 locID.checkEndMark(); // no more records<br>
...<br>
</code>
<p>
*/
public class ExternalField {

  /**
   * field id storen in one byte.<br>
   * values from Byte.MIN_VALUE to Byte.MAX_VALUE except Byte.MAX_VALUE is avilable (therefore externalfields with this id cant be serialized)
   */
  public static class ID implements Externalizable {

    private byte mId = Byte.MIN_VALUE;

    public ID() {
    }

    /**
     * @param aId max 127
     */
    public ID(int aId) {
      if (aId < Byte.MIN_VALUE || aId > Byte.MAX_VALUE) {
        throw new IllegalArgumentException("id not byte size");
      }
      mId = (byte) aId;
    }

    /**
     * Reads first (start) ID in a field sequence from an input stream.
     * @param in a stream is needed because of forward only site limitation
     * @return read id reference
     * @throws IOException
     */
    public static ID startRead(ObjectInput in) throws IOException, ClassNotFoundException {
      ID id = new ID();
      id.readExternal(in);
      return id;
    }

    /** writes an endmark to stream */
    public void writeEndMark(ObjectOutput out) throws IOException {
      if(mId>=FieldEndMark.mId) throw new IllegalStateException("id too big");
      FieldEndMark.writeExternal(out);
    }
    /**
     * checks if read ID equals end mark
     * @return true if at end
     */
    public boolean isEndMark() {
      return equals(FieldEndMark);      
    }

    /**
     * checks if read ID equals end mark
     * @throws IOException if not at end
     */
    public void checkEndMark() throws IOException {
      if (!isEndMark()) {
        throw new IOException("no record end marker");
      } 
    }


    public byte getId() {
      return mId;
    }

    public void setId(byte aId) {
      mId = aId;
    }

    /**
     * increase ID to aID
     * used for field sequence check.
     * @param aID larger ID value
     * @throws IllegalStateException if written field id is smaller than previous field id
     */
    public void increaseTo(ID aID) throws IOException {
      byte id = aID.getId();
      if(id<mId) {
        assert false;
        throw new IllegalStateException("bad field order. prev id:"+id+", id:"+mId);  
      } 
      mId = id;
    }

    public void writeExternal(ObjectOutput out) throws IOException {
      out.writeByte(mId);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
      mId = in.readByte();
    }

    /**
     * read the next field ID.
     * Throws IllegalStateException if red ID is smaller than current ID.
     * Throws EOFException if end of input file reached.
     * @param in stream
     * @throws IllegalStateException if field sequence is bad (prev field id > current field id)
     */
    public void readNext(ObjectInput in) throws IOException, ClassNotFoundException {
      byte id = in.readByte();
      if(id<mId) {
        assert false;
        throw new IllegalStateException("bad field order"); 
      } 
      mId = id;
    }

    public boolean equals(Object o) {
      if (this == o)
        return true;
      if (!(o instanceof ID)) {
        return false;
      }
      ID fieldID = (ID) o;
      if (mId != fieldID.mId)
        return false;
      return true;
    }

    public int hashCode() {
      return (int) mId;
    }

  } // class

  /** Read the end mark or throw exception
   * @param id the id to check
   * @throws IOException if not endmark
   */
  public static void checkEndMark(ID id) throws IOException {
    boolean ok = id.equals(FieldEndMark);
    if (!ok)
      throw new IOException("no record end marker");
  }
  
  public static void writeEndMark(ObjectOutput out) throws IOException {
    FieldEndMark.writeExternal(out);
  }

  /**
   * End of field marker
   */
  public static final ID FieldEndMark = new ID(Byte.MAX_VALUE);
  
  /**
   * ID of this field in the stream.
   */
  protected final ID mFID;
  protected final String mName;

  /**
   * @param aId max values 127
   * @param aName the field "name" is used for description
   * @throws IllegalArgumentException if aId too high
   */
  public ExternalField(int aId, String aName) {
    mName = aName;
    if (aId >= FieldEndMark.getId()) {
      throw new IllegalArgumentException("id too high");
    }
    mFID = new ID(aId);
  }

  public ID getFID() {
    return mFID;
  }

  public String getName() {
    return mName;
  }

  /**
   * Objects are written with writeObject().<br>
   */
  public static class Obj extends ExternalField {

    public Obj(int aId, String aName) {
      super(aId, aName);
    }

    /**
     * Writes field if Object is not null.<br>
     * writes FID.<br>
     * writes object
     * @param o Object written
     * @param out
     * @param aId may be null, then no field order check is done
     * @throws IOException
     */
    public void write(Object o, ObjectOutput out, ID aId) throws IOException {
      if (o == null) {
        return;
      }
      if (aId != null) {
        aId.increaseTo(mFID);
      }
      mFID.writeExternal(out);
      out.writeObject(o);
    }

    /**
     * read object if FieldID equals this fid of this field.<br>
     * Return null if not.<br>
     * @param in
     * @param aId aID for reading and calculating next field id
     * @return object
     */
    public Object read(ObjectInput in, ID aId) throws IOException, ClassNotFoundException {
      if (!aId.equals(mFID))
        return null; 
      Object o = in.readObject();
      aId.readNext(in);
      return o;
    }

  } // class

  /**
   * minumum int value is {@link Integer#MIN_VALUE}
   */
  public static class Int extends ExternalField {

    public Int(int aId, String aName) {
      super(aId, aName);
    }

    public void write(int val, ObjectOutput out, ID aId) throws IOException {
      aId.increaseTo(mFID);
      mFID.writeExternal(out);
      out.writeInt(val);
    }

    public int read(ObjectInput in, ID aId) throws IOException, ClassNotFoundException {
      if (!aId.equals(mFID))
        throw new IOException("id:"+aId.getId()+" , expected "+mFID.getId()); 
      int v = in.readInt();
      aId.readNext(in);
      return v;
    }

  } // class

  public static class Dbl extends ExternalField {

    public Dbl(int aId, String aName) {
      super(aId, aName);
    }

    public void write(double val, ObjectOutput out, ID aId) throws IOException {
      aId.increaseTo(mFID);
      mFID.writeExternal(out);
      out.writeDouble(val);
    }

    public double read(ObjectInput in, ID aId) throws IOException, ClassNotFoundException {
      if (!aId.equals(mFID))
        throw new IOException("id:"+aId.getId()+" , expected "+mFID.getId()); 
      double v = in.readDouble();
      aId.readNext(in);
      return v;
    }

  } // class

  public static class Flt extends ExternalField {

    public Flt(int aId, String aName) {
      super(aId, aName);
    }

    public void write(float val, ObjectOutput out, ID aId) throws IOException {
      aId.increaseTo(mFID);
      mFID.writeExternal(out);
      out.writeFloat(val);
    }

    public float read(ObjectInput in, ID aId) throws IOException, ClassNotFoundException {
      if (!aId.equals(mFID))
        throw new IOException("id:"+aId.getId()+" , expected "+mFID.getId()); 
      float v = in.readFloat();
      aId.readNext(in);
      return v;
    }

  } // class

  public static class Lng extends ExternalField {

    public Lng(int aId, String aName) {
      super(aId, aName);
    }

    public void write(long val, ObjectOutput out, ID aId) throws IOException {
      aId.increaseTo(mFID);
      mFID.writeExternal(out);
      out.writeLong(val);
    }

    public long read(ObjectInput in, ID aId) throws IOException, ClassNotFoundException {
      if (!aId.equals(mFID))
        throw new IOException("id:"+aId.getId()+" , expected "+mFID.getId()); 
      long v = in.readLong();
      aId.readNext(in);
      return v;
    }

  } // class

  public static class Byt extends ExternalField {

    public Byt(int aId, String aName) {
      super(aId, aName);
    }

    public void write(byte val, ObjectOutput out, ID aId) throws IOException {
      aId.increaseTo(mFID);
      mFID.writeExternal(out);
      out.writeByte(val);
    }

    public byte read(ObjectInput in, ID aId) throws IOException, ClassNotFoundException {
      if (!aId.equals(mFID))
        throw new IOException("id:"+aId.getId()+" , expected "+mFID.getId()); 
      byte v = in.readByte();
      aId.readNext(in);
      return v;
    }

  } // class

  public static class Rect2D extends ExternalField {

     public Rect2D(int aId, String aName) {
      super(aId, aName);
    }

    /**
     * Writes field if Rectangle2D is not null.<br>
     * writes FID.<br>
     * writes id (ExternalField.ID) of Rectangle2D.Float, or of Rectangle2D.Double for any other<br>
     * writes values<br>
     * writes end mark<br>
     * ex:<br>
     * 0, F_Rect-ID, double, double, double, double<br>
     * 0, F_Rect-ID<br>
     * @param aRect2D Rectangle2D written
     * @param out
     * @param aId
     * @throws IOException
     */
    public void write(Rectangle2D aRect2D, ObjectOutput out, ID aId) throws IOException {
      if (aRect2D == null) {
        return;
      }
      aId.increaseTo(mFID);
      mFID.writeExternal(out);
      double x = aRect2D.getX();
      double y = aRect2D.getY();
      double w = aRect2D.getWidth();
      double h = aRect2D.getHeight();

      if (!(aRect2D instanceof Rectangle2D.Float)) {
        F_DoubleRect.getFID().writeExternal(out);
        out.writeDouble(x);
        out.writeDouble(y);
        out.writeDouble(w);
        out.writeDouble(h);
      } else if (aRect2D instanceof Rectangle2D.Float) {
        F_FloatRect.getFID().writeExternal(out);
        out.writeFloat((float) x);
        out.writeFloat((float) y);
        out.writeFloat((float) w);
        out.writeFloat((float) h);
      }
      writeEndMark(out);
    }

    /**
     * read rectangle if ID equals this fid of this field.<br>
     * @param in
     * @param aId aID for reading and calculating next field id
     * @return rectangle2D
     */
    public Rectangle2D read(ObjectInput in, ID aId) throws IOException, ClassNotFoundException {
      if (!aId.equals(mFID))
        return null;

      Rectangle2D r2d = null;
      ID locID = ID.startRead(in);
      if (locID.equals(F_DoubleRect.getFID())) {
        double x = in.readDouble();
        double y = in.readDouble();
        double w = in.readDouble();
        double h = in.readDouble();
        r2d = new Rectangle2D.Double(x, y, w, h);
      } else if (locID.equals(F_FloatRect.getFID())) {
        float x = in.readFloat();
        float y = in.readFloat();
        float w = in.readFloat();
        float h = in.readFloat();
        r2d = new Rectangle2D.Float(x, y, w, h);
      }
      locID.readNext(in);
      locID.checkEndMark();
      try {
        aId.readNext(in);
      }
      catch(EOFException eof) {} // end of stream is allowed after the last field
      return r2d;
    }

    private final static ExternalField F_DoubleRect = new ExternalField(6, "Rectangle2D.Double");
    private final static ExternalField F_FloatRect = new ExternalField(7, "Rectangle2D.Float");
  } // class

  /**
   * Class writes and reads a single Externalizable, stored with its class name.
   */
  public static class Extern extends ExternalField {

    public Extern(int aId, String aName) {
      super(aId, aName);
    }

    public void write(Externalizable ext, ObjectOutput out, ID aId) throws IOException {
      if (ext == null) {
        return;
      }
      aId.increaseTo(mFID);
      mFID.writeExternal(out);
      writeExternalObject(ext, out);
    }

    /**
     * @return null if FieldID is not equal to the fID of this field.
     */
    public Externalizable read(ObjectInput in, ID aId) throws IOException, ClassNotFoundException {
      if (!aId.equals(mFID))
        return null;
      Externalizable ex = readExternalObject(in);
      aId.readNext(in);
      return ex;
    }
  } // class

  /**
   * Class writes and reads Externalizable references (virtue of ExternalObjectRef class).<br>
   * but only singulary<br>
   */
  public static class ExtRef extends ExternalField {

    public ExtRef(int aId, String aName) {
      super(aId, aName);
    }

    public void write(ExternalObjectRef.Obj obj, ExternalObjectRef aRef, ObjectOutput out, ID aId) throws IOException {
      if (obj == null) {
        return;
      }
      aId.increaseTo(mFID);
      mFID.writeExternal(out);
      if (aRef == null) {
        aRef = new ExternalObjectRef();
        throw new IllegalArgumentException("no ref handler (ExternalObjectRef)");
      }
      aRef.write(obj, out); // calls ExternalObjectRef.write();
    }

    /**
     * @param o object filled from the stream when the referenced object itself is stored there
     * @return Externalizable
     */
    public ExternalObjectRef.Obj read(ExternalObjectRef.Obj o, ExternalObjectRef aRef, ObjectInput in, ID aId)
        throws IOException, ClassNotFoundException {
      if (!aId.equals(mFID))
        return null;
      if (aRef == null) {
        aRef = new ExternalObjectRef();
        throw new IllegalArgumentException("no ref handler (ExternalObjectRef)");
      }
      ExternalObjectRef.Obj res = aRef.read(o, in);
      aId.readNext(in);
      return res;
    }
  } // class

  /**
   * Class writes and reads arrays of Externalizable, each stored with its class name.
   */
  public static class ExtArr extends ExternalField {

    public ExtArr(int aId, String aName) {
      super(aId, aName);
    }

    public void write(Externalizable arr[], ObjectOutput out, ID aId) throws IOException {
      if (arr == null) {
        return;
      }
      aId.increaseTo(mFID);
      mFID.writeExternal(out);
      for (int i = 0; i < arr.length; i++) {
        Externalizable ext = arr[i];
        mFID.writeExternal(out);
        writeExternalObject(ext, out);
      }
      aId.writeEndMark(out);
    }

    /**
     * Read Externalizable as an array.<br>
     * but only one level of an array...<br>
     * @param aId current field ID
     * @return null if FieldID  if not equals this fID of this field.
     */
    public Externalizable[] read(ObjectInput in, ID aId) throws IOException, ClassNotFoundException {
      return read(in, aId, null);
    }
    
    /**
     * Read Externalizable as an array.<br>
     * but only one level of an array...<br>
     * @param aId current field ID
     * @param aExtArr is used for adjusting object class for insertion in the list.<br>
     * If not set an object in the read list will fail casting.<br>
     * @return null if FieldID  if not equals this fID of this field.
     */
    public Externalizable[] read(ObjectInput in, ID aId, Externalizable[] aExtArr) throws IOException, ClassNotFoundException {
      if (!aId.equals(mFID))
        return null;
      ArrayList list = new ArrayList();
      aId.readExternal(in);
      while (aId.equals(mFID)) {
        Externalizable ex = readExternalObject(in);
        list.add(ex);
        aId.readExternal(in);
      }
      aId.checkEndMark();
      
      aId.readExternal(in);
      if (aExtArr == null)
        aExtArr = new Externalizable[0];
      return (Externalizable[]) list.toArray(aExtArr);
    }
  } // class
  
  
  // --- utility ---

  /**
   * serializing Externalizable, method used by Extern and ExtArr:<br>
   * This method serializes Externalizable as a serializable object, i.e. classname written first.<br>
   * classname is stored to allow instantiation during deserializing.<br>
   */
  private static void writeExternalObject(Externalizable ex, ObjectOutput out) throws IOException {
    String name = ex.getClass().getName();
    Class c;
    Externalizable ex2;
    try {
      c = Class.forName(name);
      ex2 = (Externalizable) c.newInstance();
    }
    catch (Exception e) {
      throw new IOException("not deserializable. Exception: " + e);
    }
    out.writeObject(name);
    ex.writeExternal(out);
  }

  private static Externalizable readExternalObject(ObjectInput in) throws IOException, ClassNotFoundException {
    String name = (String) in.readObject();
    Class c = Class.forName(name, false, ExternalField.class.getClassLoader());
    if (!Externalizable.class.isAssignableFrom(c)) {
      throw new IOException("not externalizable: " + name);
    }
    try {
      Externalizable ex = (Externalizable) c.newInstance();
      ex.readExternal(in);
      return ex;
    }
    catch (InstantiationException e) {
      throw new IOException(e.getMessage());
    }
    catch (IllegalAccessException e) {
      throw new IOException(e.getMessage());
    }
  }

}
