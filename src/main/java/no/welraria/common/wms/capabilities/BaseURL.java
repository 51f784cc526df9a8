package no.welraria.common.wms.capabilities;

import java.io.IOException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParserException;

/**
 * A Format and an OnlineResource, the content of the URL elements of a capabilities document
 * (LegendURL, FeatureListURL, LogoURL, DataURL, MetadataURL, StyleSheetURL, StyleURL).
 */
public class BaseURL
{
private String mFormat;
private OnlineResource mOnlineResource;

public BaseURL()
{
}


public BaseURL(String format,URL onlineResource)
{
  mFormat = format;
  mOnlineResource = onlineResource != null ? new OnlineResource(onlineResource.toString()) : null;
}




public boolean equals(Object o)
{
  if(this==o) return true;
  if(!(o instanceof BaseURL)) return false;

  BaseURL baseURL=(BaseURL)o;

  if(mFormat!=null?!mFormat.equals(baseURL.mFormat):baseURL.mFormat!=null) return false;
  if(mOnlineResource!=null?!mOnlineResource.equals(baseURL.mOnlineResource):baseURL.mOnlineResource!=null) return false;

  return true;
}


public int hashCode()
{
  int result=mFormat!=null?mFormat.hashCode():0;
  result=29*result+(mOnlineResource!=null?mOnlineResource.hashCode():0);
  return result;
}


/**
 * Writes the Format and OnlineResource elements; the caller writes the enclosing element.
 */
protected void writeFormatOnline(XMLWriter w) throws IOException
{
  w.writeText(Format.TAG,mFormat);
  if(mOnlineResource!=null) mOnlineResource.writeToXML(w);
}


/**
 * Reads the Format and OnlineResource elements, with the parser on the first of them; it is left
 * on the enclosing element's end tag.
 */
protected void parseFormatOnline(XMLParser xp) throws XmlPullParserException,IOException
{
  mFormat=xp.parseText(Format.TAG);
  mOnlineResource=OnlineResource.parseXML(xp);
}


/**
 * Writes a URL element of the given name, if there is one.
 */
static void writeToXML(XMLWriter w,String tag,BaseURL url) throws IOException
{
  if(url==null) return;
  w.startTag(tag);
  url.writeFormatOnline(w);
  w.endTag(tag);
}


/**
 * Reads a URL element of the given name; null without moving when the parser is not on it.
 */
static BaseURL parseXML(XMLParser xp,String tag) throws XmlPullParserException,IOException
{
  if(!xp.isStartTagNext(tag)) return null;
  BaseURL url=new BaseURL();
  url.parseFormatOnline(xp);
  xp.endTag(tag);
  return url;
}
}
