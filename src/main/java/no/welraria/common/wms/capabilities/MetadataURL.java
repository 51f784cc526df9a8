/*
 * Adds a type attribute to BaseURL's Format and OnlineResource pair. Equality and hash cover the
 * type as well as the inherited fields.
 */
package no.welraria.common.wms.capabilities;

import java.io.IOException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The metadata of a layer: the standard it follows (type, e.g. FGDC or TC211), format and online
 * resource.
 */
public class MetadataURL extends BaseURL implements XMLWriterInterface
{
public static final String TAG="MetadataURL";
private String mType;

public MetadataURL()
{
  super();
}


public MetadataURL(String type,String format,URL onlineResource)
{
  super(format,onlineResource);
  mType=type;
}



public boolean equals(Object o)
{
  if(this==o) return true;
  if(!(o instanceof MetadataURL)) return false;
  if(!super.equals(o)) return false;

  MetadataURL metadataURL=(MetadataURL)o;
  // Two null types count as equal.
  return mType!=null?mType.equals(metadataURL.mType):metadataURL.mType==null;
}


public int hashCode()
{
  return 29*super.hashCode()+(mType!=null?mType.hashCode():0);
}


public void writeToXML(XMLWriter w) throws IOException
{
  w.startTag(TAG);
  w.attribute("type",mType);
  super.writeFormatOnline(w);
  w.endTag(TAG);
}


public static MetadataURL parseXML(XMLParser xp) throws XmlPullParserException,IOException
{
  if(!xp.isStartTag(TAG)) return null;

  MetadataURL url=new MetadataURL();
  // The type attribute is read while the parser is on the start tag. nextTag then moves to the
  // Format child that parseFormatOnline reads first.
  url.mType=xp.getAttrVal("type");
  xp.nextTag();
  url.parseFormatOnline(xp);

  xp.endTag(TAG);
  return url;
}
}
