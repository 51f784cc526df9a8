/*
 * Holds the name, units and unit symbol of a Dimension element, all three stored as attributes of
 * an element with no content. equals and hashCode use all three, with null handled on either side.
 */
package no.welraria.common.wms.capabilities;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * A dimension of a layer (time, elevation, ...) with its units; the values are in the Extent of
 * the same name.
 */
public class Dimension implements XMLWriterInterface
{
public static final String TAG="Dimension";
private String mName;
private String mUnits;
private String mUnitSymbol;

public Dimension(String name,String units,String unitSymbol)
{
  mName=name;
  mUnits=units;
  mUnitSymbol=unitSymbol;
}


public String getName() { return mName; }


public boolean equals(Object o)
{
  if(this==o) return true;
  if(!(o instanceof Dimension)) return false;

  Dimension dimension=(Dimension)o;

  if(mName!=null?!mName.equals(dimension.mName):dimension.mName!=null) return false;
  if(mUnits!=null?!mUnits.equals(dimension.mUnits):dimension.mUnits!=null) return false;
  if(mUnitSymbol!=null?!mUnitSymbol.equals(dimension.mUnitSymbol):dimension.mUnitSymbol!=null) return false;

  return true;
}


public int hashCode()
{
  // For example, name, units and symbol hashes a, b and c give 29*(29*a+b)+c = 841a+29b+c.
  int result=mName!=null?mName.hashCode():0;
  result=29*result+(mUnits!=null?mUnits.hashCode():0);
  result=29*result+(mUnitSymbol!=null?mUnitSymbol.hashCode():0);
  return result;
}


public void writeToXML(XMLWriter w) throws IOException
{
  w.startTag(TAG);
  w.attribute("name",mName);
  w.attribute("units",mUnits);
  w.attribute("unitSymbol",mUnitSymbol);
  w.endTag(TAG);
}


public static Dimension parseXML(XMLParser xp) throws XmlPullParserException,IOException
{
  if(!xp.isStartTag(TAG)) return null;

  // All three attributes are read while the parser is on the Dimension start tag. nextTag and
  // endTag then move past the element.
  Dimension dim=new Dimension(xp.getAttrVal("name"),xp.getAttrVal("units"),xp.getAttrVal("unitSymbol"));
  xp.nextTag();
  xp.endTag(TAG);
  return dim;
}
}
