/*
 * Models a WMS capabilities Extent: a name, a default string, a nearest-value flag, and data held
 * either as floats in mValues or as Dates in mDates. The data is kept either as a plain list or as
 * first/last/resolution triples. Constructors fill one array and set the mode. writeToXML turns
 * that array into strings, joined with "," between items and "/" inside a triple. parseXML reads
 * the attributes, then lets setExtentFromParsedData choose the mode and array type from the
 * element text. When both arrays are set, only mDates is written, and test round-trips instances
 * through writer and parser and prints whether equals holds.
 */
package no.welraria.common.wms.capabilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;

import no.welraria.common.util.CharArr;
import no.welraria.common.util.DateUtility;
import no.welraria.common.util.Utils;

import org.xmlpull.v1.XmlPullParserException;

/**
 * WMS Capabilities Extent element
 */
public class Extent implements XMLWriterInterface
{
// class names
public static final String TAG="Extent";

// Extent values may be written either as a list of extent values (one value per parameter),
// or in the format [first,last,resolution].
public static final String SEPCHAR_RESOLUTION_MODE="/";
public static final String SEPCHAR_LIST_MODE=",";

  private String mName = null;
  private String mDefault = null;
  private boolean mUseNearestValue = false;
  /**
   * Each constructor and the parser fill only one of the two data arrays; writeToXML checks mDates
   * first.
   */
  private float[] mValues;
  private Date[] mDates;
  /**
   * When true, the data array holds groups of three (first, last, resolution), so its length must
   * be a multiple of 3; writeToXML throws IOException otherwise.
   */
  private boolean mFirstLastResolutionMode = false;
  
  
/**
 * Leaves every field at its default; parseXML uses it and then sets the fields itself.
 */
public Extent()
    {
    }
  public Extent(String aName,String aDefault,boolean aUseNearestValue,float[] aValues)
    {
      mName=aName;
      mDefault=aDefault;
      mUseNearestValue=aUseNearestValue;
      mValues=aValues;
      mFirstLastResolutionMode=false;
    }
  /**
   * In resolution mode the length must divide by 3: 6 values give two triples and 7 throw. In list
   * mode aValues is stored without any check.
   */
  public Extent(String aName,String aDefault,boolean aUseNearestValue,float[] aValues,boolean aFirstLastResolutionMode)
    {
      if(aFirstLastResolutionMode && aValues.length%3!=0)
        {
          throw new IllegalArgumentException("Extent err: first/last/res listsize not a multiple of 3");
        }
      mName=aName;
      mDefault=aDefault;
      mUseNearestValue=aUseNearestValue;
      mValues=aValues;
      mFirstLastResolutionMode=aFirstLastResolutionMode;
    }
  public Extent(String aName,String aDefault,boolean aUseNearestValue,Date[] aDates)
    {
      mName=aName;
      mDefault=aDefault;
      mUseNearestValue=aUseNearestValue;
      mDates=aDates;
      mFirstLastResolutionMode=false;
    }
  /**
   * Stores a single triple, so writeToXML emits one first/last/resolution group.
   */
  public Extent(String aName,String aDefault,boolean aUseNearestValue,float first,float last,float resolution)
    {
      mName=aName;
      mDefault=aDefault;
      mUseNearestValue=aUseNearestValue;
      mValues=new float[] { first,last,resolution };
      mFirstLastResolutionMode=true;
    }
  /**
   * The resolution Date is later written with formatDuration, not as a date-time, because it is
   * the third item of its triple.
   */
  public Extent(String aName,String aDefault,boolean aUseNearestValue,Date first,Date last,Date resolution)
    {
      mName=aName;
      mDefault=aDefault;
      mUseNearestValue=aUseNearestValue;
      mDates=new Date[] { first,last,resolution };
      mFirstLastResolutionMode=true;
    }
  /**
   * Each long becomes a Date of that many milliseconds. An empty array is rejected as well, since
   * a length of 0 would otherwise pass the multiple-of-3 test.
   */
  public Extent(String aName,String aDefault,boolean aUseNearestValue,long[] aFirstLastRess)
    {
      if(aFirstLastRess.length%3!=0 || aFirstLastRess.length<1)
        {
          throw new IllegalArgumentException("Extent err: first/last/res listsize not a multiple of 3");
        }
      mName=aName;
      mDefault=aDefault;
      mUseNearestValue=aUseNearestValue;
      mDates=new Date[aFirstLastRess.length];
      for(int i=0;i<aFirstLastRess.length;i++) mDates[i]=new Date(aFirstLastRess[i]);
      mFirstLastResolutionMode=true;
    }

  public boolean isValid()
    {
      return mName!=null && mName.length()>0;
    }
  
  /**
   * Sets no data array, so writeToXML throws IllegalStateException on an Extent built this way.
   */
  public Extent(String aName,String aDefault,boolean aNearestValue)
    {
      setName(aName);
      setDefault(aDefault);
      setUseNearestValue(aNearestValue);
    }
  
  

  public Date[] getDates()
    {
      return mDates;
    }
  public float[] getValues()
    {
      return mValues;
    }
  
  
  
  public String getName() { return mName; }
  public void setName(String name) { mName=name; }

  public String getDefault() { return mDefault; }
  public void setDefault(String aDefault) { mDefault=aDefault; }

  public boolean getUseNearestValue() { return mUseNearestValue; }
  public void setUseNearestValue(boolean useNearestValue) { mUseNearestValue=useNearestValue; }

  public boolean isFirstLastResolutionMode()
  {
    return mFirstLastResolutionMode;
  }
  
  
  /**
   * Leaves out the mode and both data arrays.
   */
  public String toString()
  {
    String ret=null;
    ret="name = "+mName+"\n";
    ret+="default = "+mDefault+"\n";
    ret+="useNearestValue = "+mUseNearestValue+"\n";
    return ret;
  }
  
  
  /**
   * Arrays.equals compares the data arrays element by element, so two Extents built from separate
   * arrays with the same contents are equal; a null array matches only null.
   */
  public boolean equals(Object o)
  {
    if(this==o) return true;
    if(!(o instanceof Extent)) return false;
    
    Extent extent=(Extent)o;
    
    if(mFirstLastResolutionMode!=extent.mFirstLastResolutionMode) return false;
    if(mUseNearestValue!=extent.mUseNearestValue) return false;
    if(!Arrays.equals(mDates,extent.mDates)) return false;
    if(mDefault!=null?!mDefault.equals(extent.mDefault):extent.mDefault!=null) return false;
    if(mName!=null?!mName.equals(extent.mName):extent.mName!=null) return false;
    if(!Arrays.equals(mValues,extent.mValues)) return false;
    
    return true;
  }
  
  
  /**
   * Leaves out both arrays and still agrees with equals, because Extents that equals accepts also
   * match on every field hashed here.
   */
  public int hashCode()
  {
    int result;
    result=(mName!=null?mName.hashCode():0);
    result=29*result+(mDefault!=null?mDefault.hashCode():0);
    result=29*result+(mUseNearestValue?1:0);
    result=29*result+(mFirstLastResolutionMode?1:0);
    return result;
  }
  
  /**
   * Needs exactly three parts: the first two are parsed as date-times and the third as a duration.
   */
  private static Date[] flr2dates(String[] flr) throws XmlPullParserException
  {
    if(flr.length!=3) throw new XmlPullParserException("timeformat : first/last/resolution expected");
    Date[] dates=new Date[3];
    dates[0]=DateUtility.deserializeDateTime(new CharArr(flr[0].trim()));
    dates[1]=DateUtility.deserializeDateTime(new CharArr(flr[1].trim()));
    dates[2]=DateUtility.deserializeDuration(new CharArr(flr[2].trim()));
    return dates;
  }
  /**
   * The test i%3==2 selects indices 2, 5, 8 and so on, so with six dates the items at 2 and 5
   * become durations.
   */
  private static String[] times2strings(Date[] dates,boolean aFirstLastResolutionMode)
  {
    String[] str=new String[dates.length];
    for(int i=0;i<dates.length;i++)
      {
        // if res-mode, then third item is resolution:
        if(aFirstLastResolutionMode && i%3==2)
          {
            str[i]=DateUtility.formatDuration(dates[i]);
          }
        else str[i]=DateUtility.formatDateTime(dates[i]);
      }
    
    return str;
  }
  /**
   * Uses string concatenation, so 10f becomes "10.0".
   */
  private static String[] floats2strings(float[] aVals)
  {
    String[] strs=new String[aVals.length];
    for(int i=0;i<aVals.length;i++)
      {
        strs[i]=""+aVals[i];
      }
    return strs;
  }
  /**
   * Resolution mode is chosen if "/" appears anywhere in the text. For "0/10/1 , 11/50/2" the text
   * splits on "," into two pieces, each piece splits on "/" into three, and mValues ends up as
   * {0,10,1,11,50,2}. A null text leaves both arrays null.
   */
  private void setExtentFromParsedData(String pcdata) throws XmlPullParserException
  {
    if(pcdata==null) return;
    mFirstLastResolutionMode=pcdata.indexOf(SEPCHAR_RESOLUTION_MODE)>=0;
    String str;
    String[] vals;
    
    String[] strs=Utils.split(SEPCHAR_LIST_MODE,pcdata);
    
    if(mFirstLastResolutionMode)
      {
        int pos=0;
        for(int i=0;i<strs.length;i++)
          {
            str=strs[i];
            vals=Utils.split(SEPCHAR_RESOLUTION_MODE,str);
            if(vals.length!=3) throw new XmlPullParserException("bad syntax: first/last/resolution expected");
            // The array type is decided from the first triple only. If its first value parses as a
            // date-time, a Date array of three times the piece count is made; a
            // NumberFormatException selects floats instead. Later triples must be of the same
            // type.
            if(i==0)
              {
                // get array type:
                try
                  {
                    DateUtility.deserializeDateTime(new CharArr(vals[0].trim()));
                    mDates=new Date[strs.length*3];
                  }
                catch(NumberFormatException e)
                  {
                    mValues=new float[strs.length*3];
                  }
              }
            
            if(mDates!=null)
              {
                mDates[3*i]=DateUtility.deserializeDateTime(new CharArr(vals[0].trim()));
                mDates[3*i+1]=DateUtility.deserializeDateTime(new CharArr(vals[1].trim()));
                mDates[3*i+2]=DateUtility.deserializeDuration(new CharArr(vals[2].trim()));
              }
            else
              {
                // parseFloatArr returns null when a value is not a number, and that is reported
                // here together with the offending piece.
                float[] farr=XMLParser.parseFloatArr(vals);
                if(farr==null) throw new XmlPullParserException("bad syntax: numbers expected in "+str);
                System.arraycopy(farr,0,mValues,pos,3);
              }
            // pos always equals 3*i, the start of the next triple in mValues.
            pos+=3;
          }
      }
    else
      {
        // List mode tries floats first and falls back to dates only when the float parse returns
        // null.
        mValues=XMLParser.parseFloatArr(strs);
        if(mValues==null) mDates=XMLParser.parseDateArr(strs);
      }
  }
  
  /**
   * Writes name, default and nearestValue as attributes, then the data as text. For floats
   * {0,10,1,11,50,2} in resolution mode the text is "0.0 / 10.0 / 1.0 , 11.0 / 50.0 / 2.0"; trim
   * removes the spaces again when resolution text is parsed.
   */
  public void writeToXML(XMLWriter w) throws IOException
  {
    w.startTag(TAG);
    w.attribute("name",mName);
    w.attribute("default",mDefault);
    w.attribute("nearestValue",mUseNearestValue?"1":"0");
    String[] values=null;
    if(mDates!=null)
      {
        values=times2strings(mDates,mFirstLastResolutionMode);
      }
    else if(mValues!=null)
      {
        values=floats2strings(mValues);
      }
    else
      {
        // Reached when neither array is set, for example after the three-argument
        // name/default/flag constructor.
        throw new IllegalStateException("Extent: no data");
      }
    
    if(mFirstLastResolutionMode)
      {
        if(values.length%3!=0) throw new IOException("first/last/res size not a multiple of 3");
        for(int i=0;i<values.length;i+=3)
          {
            if(i>0) w.text(" "+SEPCHAR_LIST_MODE+" ");
            w.text(values[i]+" "+SEPCHAR_RESOLUTION_MODE+" "+values[i+1]+" "+SEPCHAR_RESOLUTION_MODE+" "+values[i+2]);
          }
      }
    else
      {
        for(int i=0;i<values.length;i++)
          {
            if(i>0) w.text(" "+SEPCHAR_LIST_MODE+" ");
            w.text(values[i]);
          }
      }

    
    w.endTag(TAG);
  }
  /**
   * Returns null unless the parser is on an Extent start tag. Reads the attributes, steps to the
   * element text and fills the data. It then moves to the end tag if not already there and
   * consumes it.
   */
  public static Extent parseXML(XMLParser xp) throws XmlPullParserException,IOException
  {
    if(!xp.isStartTag(TAG)) return null;
    Extent ex=new Extent();
    ex.mName=xp.getAttrVal("name");
    ex.mDefault=xp.getAttrVal("default");
    // nearestValue is written as "1" or "0", and getBool turns it back into the flag.
    ex.mUseNearestValue=XMLParser.getBool(xp.getAttrVal("nearestValue"));
    xp.next();
    String pcdata=xp.getPCDATA();
    ex.setExtentFromParsedData(pcdata);
    
    if(!xp.isEndTag(TAG)) xp.nextTag();
    
    xp.endTag(TAG);
    return ex;
  }
  

  
  /**
   * Writes e into memory, prints the XML, parses it back and prints whether the result equals e.
   */
  public static void test(Extent e) throws IOException,XmlPullParserException
    {
      ByteArrayOutputStream os=new ByteArrayOutputStream();
      XMLWriter xw=new XMLWriter(os);
      e.writeToXML(xw);
      xw.close();
      os.close();
      byte[] bytes=os.toByteArray();
      System.out.println(os.toString());
      
      ByteArrayInputStream is=new ByteArrayInputStream(bytes);
      XMLParser xp=new XMLParser(is);
      Extent e2=parseXML(xp);
      
      boolean eq=e.equals(e2);
      System.out.println("Extent XML ok: "+eq);
    }
  
  
  /**
   * Covers one date triple, two date triples built from millisecond values, and two float triples.
   */
  public static void test() throws IOException,XmlPullParserException
    {
      long ms=System.currentTimeMillis();
      Date fi=new Date(ms-1000);
      Date la=new Date(ms);
      Date re=new Date(100);
      Extent e1=new Extent("time","",true,fi,la,re);
      test(e1);
      
      long f=ms;
      long l=ms+10;
      long r=1;
      long[] flrs=new long[] { f,l,r,f+10,l+10,r };
      
      Extent e2=new Extent("time","",true,flrs);
      test(e2);
      
      float[] flrVals=new float[] { 0,10,1,11,50,2 };
      Extent e3=new Extent("firstLastResValues","",true,flrVals,true);
      test(e3);
    }
  /**
   * Any exception from the round trips is printed rather than rethrown.
   */
  public static void main(String[] args)
  {
    try
      {
        test();
      }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }


}
