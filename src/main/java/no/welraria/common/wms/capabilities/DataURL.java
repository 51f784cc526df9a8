/*
 * Wraps BaseURL's Format and OnlineResource pair in a DataURL element for reading and writing.
 */
package no.welraria.common.wms.capabilities;

import java.io.IOException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Where the data behind a layer can be had: format and online resource.
 */
public class DataURL extends BaseURL implements XMLWriterInterface
{
public static final String TAG="DataURL";

public DataURL()
{
  super();
}


public DataURL(String format,URL onlineResource)
{
  super(format,onlineResource);
}


public boolean equals(Object o)
{
  // This is equal only to a DataURL whose format and online resource match. hashCode stays the
  // BaseURL one, which keeps equal objects hashing alike.
  return o instanceof DataURL && super.equals(o);
}


public int hashCode()
{
  return super.hashCode();
}


public void writeToXML(XMLWriter w) throws IOException
{
  w.startTag(TAG);
  super.writeFormatOnline(w);
  w.endTag(TAG);
}


public static DataURL parseXML(XMLParser xp) throws XmlPullParserException,IOException
{
  // With no attributes to read, the start tag check is the only step before parseFormatOnline
  // reads the children.
  if(!xp.isStartTagNext(TAG)) return null;

  DataURL url=new DataURL();
  url.parseFormatOnline(xp);

  xp.endTag(TAG);
  return url;
}
}
