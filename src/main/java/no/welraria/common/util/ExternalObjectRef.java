package no.welraria.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * An object reference (de)serializing machinery.<br>
 * objects (in an object reference graph) are identified by ID (int type saved in stream).<br>
 * Used to prevent that the same object is serialized multiple times.<br>
 * <p>
 * <b>Objects written are (must be) externalizeable.</b>
 * <br>
 * To be effective (kind of) only one instance of the same object should be serialized together with all it's references (ExternalObjectRef is one for each target object).
 * This can be achieved by wrap varying kind of object graphs in one class instance and then serialize it. Or simply by having a graph of objects as one obejct.<br>
 * <p>
 * This is important e.g. when serializing several objects to the same stream then it would not be efficient to write
 * e.g. a huge predicates object many times for several jobCards.<br>
 * <p>
 *
 */
public class ExternalObjectRef {
  
public static abstract class Obj implements Externalizable {
  public int hashCode() {
    throw new RuntimeException("hashCode() not overrided");
  }
  public boolean equals(Object obj) {
    throw new RuntimeException("equals() not overrided");
  }
  
}

  private static class ID implements Externalizable {
    int mId;
    public ID() {
    }
    public ID(int aId) {
      mId = aId;
    }
    public ID nextID() {
      if(mId==Integer.MAX_VALUE) throw new IllegalStateException("id == max");
      return new ID(++mId);
    }
    public void writeExternal(ObjectOutput out) throws IOException {
      out.writeInt(mId);
    }
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
      mId=in.readInt();
    }
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof ID)) {
        return false;
      }
      ID id = (ID) o;
      if (mId != id.mId) return false;
      return true;
    }
    public int hashCode() {
      return mId;
    }
    
  }
  private final static ExternalField.ID F_OBJ = new ExternalField.ID(12);
  private ID mCurrId = new ID(0);
  private HashMap mWriteObjIdMap = new HashMap();
  /**
   * map of read objects
   */
  private HashMap mReadIdObjMap = new HashMap();
  
  /**
   * @return array of Obj objects having serialized an ID
   */
  public Obj[] getWriteObjs() {
    return (Obj[])mWriteObjIdMap.keySet().toArray(new Obj[0]);
  }
  
  /**
   * @return array of Obj objects read from a stream
   */
  public Obj[] getReadObjs() {
    return (Obj[])mReadIdObjMap.values().toArray(new Obj[0]);
  }
  
  public void write(Obj obj, ObjectOutput out) throws IOException {
    ID id = (ID)mWriteObjIdMap.get(obj);
    if(id==null) {
      id = mCurrId.nextID();
      mWriteObjIdMap.put(obj, id);
      id.writeExternal(out);
      F_OBJ.writeExternal(out);
      obj.writeExternal(out);
    }
    else {
      id.writeExternal(out);
    }
    ExternalField.writeEndMark(out);
  }

  public Obj read(Obj aObj, ObjectInput in) throws IOException, ClassNotFoundException {
    Obj obj = null;
    ID id = new ID();
    id.readExternal(in);
    ExternalField.ID f_cod = ExternalField.ID.startRead(in);
    if(f_cod.equals(F_OBJ)) {
      aObj.readExternal(in);
      f_cod.readNext(in);
      obj = aObj;
      mReadIdObjMap.put(id, aObj);
    }
    else {
      obj = (Obj)mReadIdObjMap.get(id);
    }
    f_cod.checkEndMark();
    return obj;
  }
  
  /// test ------------
  private static class TestObj extends Obj {
    int mI;
    public TestObj() { }
    public TestObj(int aI) {
      mI = aI;
    }
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TestObj)) {
          return false;
        }
        TestObj testObj = (TestObj) o;
        if (mI != testObj.mI) return false;
        return true;
    }
    public int hashCode() {
      return mI;
    }
    public void writeExternal(ObjectOutput out) throws IOException {
      out.writeInt(mI);
    }
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
      mI = in.readInt();
    }
  };
  static void prl(String s) {
    System.out.println(s);
  }
  public static void main(String args[]) {
    ExternalObjectRef oref = new ExternalObjectRef();
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    List deserialized = new ArrayList();

    TestObj[] objs = new TestObj[]{
      new TestObj(1),
      new TestObj(2),
      new TestObj(3),
      new TestObj(1),
      new TestObj(1) };
    try {
      ObjectOutput out = new ObjectOutputStream(bos);
      prl("serialize:");
      for (int i = 0; i < objs.length; i++) {
        TestObj obj = objs[i];
        oref.write(obj, out);
        prl(" "+obj.mI);
      }
      out.close();
      byte[] bytes = bos.toByteArray();
      ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
      ObjectInput in = new ObjectInputStream(bis);
      while(true) {
        TestObj tobj = (TestObj)oref.read(new TestObj(),in);
        if(tobj==null) break;
        deserialized.add(tobj);
      }
    }
    catch(EOFException e) {
      // end of stream ends reading
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    prl("deserialized:");
    for (int i = 0; i < deserialized.size(); i++) {
      TestObj t_obj = (TestObj)deserialized.get(i);
      prl(" "+t_obj.mI);
    }
    prl("getWriteObjs:");
    Obj[] w_objs = oref.getWriteObjs();
    for (int i = 0; i < w_objs.length; i++) {
      TestObj t_obj = (TestObj)w_objs[i];
      prl(" "+t_obj.mI);
    }
    prl("getReadObjs:");
    Obj[] r_objs = oref.getReadObjs();
    for (int i = 0; i < r_objs.length; i++) {
      TestObj t_obj = (TestObj)r_objs[i];
      prl(" "+t_obj.mI);
    }
  }
}
