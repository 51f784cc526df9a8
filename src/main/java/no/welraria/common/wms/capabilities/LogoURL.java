/*
 * Adds width and height attributes to BaseURL's Format and OnlineResource pair, for the logo
 * element of an Attribution.
 */
package no.welraria.common.wms.capabilities;

import java.io.IOException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The logo of an Attribution: its size in pixels, format and online resource.
 */
public class LogoURL extends BaseURL implements XMLWriterInterface
{
public static final String TAG="LogoURL";
/**
 * These stay 0 when no size is given to a constructor.
 */
private int mWidth=0;
private int mHeight=0;

public LogoURL()
{
  super();
}


public LogoURL(int width,int height,String format,URL onlineResource)
{
  super(format,onlineResource);
  mWidth=width;
  mHeight=height;
}




public boolean equals(Object o)
{
  if(this==o) return true;
  if(!(o instanceof LogoURL)) return false;
  if(!super.equals(o)) return false;

  LogoURL logoURL=(LogoURL)o;
  return mWidth==logoURL.mWidth && mHeight==logoURL.mHeight;
}


public int hashCode()
{
  // For example, a BaseURL hash h with width 100 and height 50 gives 29*(29*h+100)+50 = 841h+2950.
  int result=super.hashCode();
  result=29*result+mWidth;
  result=29*result+mHeight;
  return result;
}


public void writeToXML(XMLWriter w) throws IOException
{
  w.startTag(TAG);
  // The size is always written as decimal text, 0 included.
  w.attribute("width",""+mWidth);
  w.attribute("height",""+mHeight);
  super.writeFormatOnline(w);
  w.endTag(TAG);
}


public static LogoURL parseXML(XMLParser xp) throws XmlPullParserException,IOException
{
  if(!xp.isStartTag(TAG)) return null;

  LogoURL url=new LogoURL();
  url.mWidth=XMLParser.str2int(xp.getAttrVal("width"));
  url.mHeight=XMLParser.str2int(xp.getAttrVal("height"));
  // Both attributes are read before nextTag leaves the start tag. parseFormatOnline then reads the
  // children.
  xp.nextTag();
  url.parseFormatOnline(xp);

  xp.endTag(TAG);
  return url;
}
}
