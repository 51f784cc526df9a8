/*
 * Stores a box as four floats in the order minx, miny, maxx, maxy, read from and written to the
 * same-named attributes of a LatLonBoundingBox element. The private setter rejects null or any
 * length other than 4, so every instance holds exactly four values.
 */
package no.welraria.common.wms.capabilities;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParserException;

public class LatLonBoundingBox implements XMLWriterInterface
{
// class names
public static final String TAG="LatLonBoundingBox";
private float[] mBoundingBox;

public LatLonBoundingBox(float[] aBBox)
{
  setBoundingBox(aBBox);
}


private void setBoundingBox(float[] aBBox)
{
  if(aBBox==null || aBBox.length!=4)
    {
      throw new IllegalArgumentException("Bad bounding box, expected : (x0,y0,x1,y1)");
    }
  mBoundingBox=aBBox;
}


/**
 * setFrameFromDiagonal orders the corners itself: (10,5,0,0) gives x 0, y 0, width 10 and height
 * 5.
 */
public Rectangle2D getRectangle2D()
{
  Rectangle2D rectangle2D=new Rectangle2D.Double();
  rectangle2D.setFrameFromDiagonal(
    mBoundingBox[0], mBoundingBox[1],
    mBoundingBox[2], mBoundingBox[3] );
  return rectangle2D;
}


public float[] getBoundingBox()
{
  return mBoundingBox;
}


public String toString()
{
  return "BBOX x0,y0,x1,y1 [" + mBoundingBox[0] + ", " + mBoundingBox[1] + ", " + mBoundingBox[2] + ", " + mBoundingBox[3] +"]";
}


public boolean equals(Object o)
{
  if(this==o) return true;
  if(!(o instanceof LatLonBoundingBox)) return false;
  
  LatLonBoundingBox boundingBox=(LatLonBoundingBox)o;
  
  if(!Arrays.equals(mBoundingBox,boundingBox.mBoundingBox)) return false;
  
  return true;
}


/**
 * A constant hash agrees with equals, which compares the four values by content.
 */
public int hashCode()
{
  return 0;
}


public void writeToXML(XMLWriter w) throws IOException
{
  w.startTag(TAG);
  w.attribute("minx","" + mBoundingBox[0]);
  w.attribute("miny","" + mBoundingBox[1]);
  w.attribute("maxx","" + mBoundingBox[2]);
  w.attribute("maxy","" + mBoundingBox[3]);
  w.endTag(TAG);
}


/**
 * Returns null unless on the start tag. The four attributes are read before nextTag moves to the
 * end tag, which endTag then consumes; the constructor checks the array length.
 */
public static LatLonBoundingBox parseXML(XMLParser xp) throws XmlPullParserException, IOException
{
  if( !xp.isStartTag(TAG)) return null;

  float[] bb=new float[4];
  bb[0]=XMLParser.str2float(xp.getAttrVal("minx"));
  bb[1]=XMLParser.str2float(xp.getAttrVal("miny"));
  bb[2]=XMLParser.str2float(xp.getAttrVal("maxx"));
  bb[3]=XMLParser.str2float(xp.getAttrVal("maxy"));
  xp.nextTag();
  LatLonBoundingBox bbox=new LatLonBoundingBox(bb);
  xp.endTag(TAG);
  return bbox;
}


}
