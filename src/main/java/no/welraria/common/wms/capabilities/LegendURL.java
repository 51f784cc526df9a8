/*
 * Represents a LegendURL element with width and height attributes, while the format and online
 * resource are handled by BaseURL. equals and hashCode combine BaseURL's result with the two
 * sizes.
 */
package no.welraria.common.wms.capabilities;

import java.io.IOException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParserException;

public class LegendURL extends BaseURL implements XMLWriterInterface
{
// class names
public static final String TAG="LegendURL";
private int mHeight=0;
private int mWidth=0;

public LegendURL()
{
  super();
}


public LegendURL(int width,int height,String format,URL onlineResource)
{
  super(format,onlineResource);
  setWidth(width);
  setHeight(height);
}


public int getWidth() { return mWidth; }

public void setWidth(int width) { mWidth=width; }

public int getHeight() { return mHeight; }

public void setHeight(int height) { mHeight=height; }


/**
 * Shows only the width and height, not the inherited format or resource.
 */
public String toString()
{
  String ret=null;
  ret="width = "+mWidth+"\n";
  ret+="height = "+mHeight+"\n";
  
  return ret;
}


public boolean equals(Object o)
{
  if(this==o) return true;
  if(!(o instanceof LegendURL)) return false;
  if(!super.equals(o)) return false;
  
  LegendURL legendURL=(LegendURL)o;
  
  if(mHeight!=legendURL.mHeight) return false;
  if(mWidth!=legendURL.mWidth) return false;
  
  return true;
}


public int hashCode()
{
  int result;
  result=super.hashCode();
  result=29*result+mHeight;
  result=29*result+mWidth;
  return result;
}


public void writeToXML(XMLWriter w) throws IOException
{
  w.startTag(TAG);
  w.attribute("width",""+mWidth);
  w.attribute("height",""+mHeight);
  super.writeFormatOnline(w);
  w.endTag(TAG);
}


/**
 * Width and height are read while still on the start tag, because they are its attributes. nextTag
 * then moves to the child content for parseFormatOnline, and endTag consumes the closing tag.
 */
public static LegendURL parseXML(XMLParser xp) throws XmlPullParserException,IOException
{
  if(!xp.isStartTag(TAG)) return null;

  int w=XMLParser.str2int(xp.getAttrVal("width"));
  int h=XMLParser.str2int(xp.getAttrVal("height"));
  xp.nextTag();
  LegendURL url=new LegendURL();
  url.setWidth(w);
  url.setHeight(h);
  url.parseFormatOnline(xp);

  xp.endTag(TAG);
  return url;
}


}
