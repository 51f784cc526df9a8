/*
 * Models an Attribution element of a capabilities document and moves it between objects and XML.
 * The constructor, parseXML and writeToXML all handle the title, online resource and logo in that
 * order, and a null field stands for an absent part. equals and hashCode compare all three fields
 * and treat two nulls as equal.
 */
package no.welraria.common.wms.capabilities;

import java.io.IOException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The provider of a layer: a title, an online resource and a logo, each optional.
 */
public class Attribution implements XMLWriterInterface
{
public static final String TAG="Attribution";
private String mTitle;
private OnlineResource mOnlineResource;
private LogoURL mLogoURL;

public Attribution(String title,URL onlineResource,LogoURL logoURL)
{
  mTitle=title;
  // A URL is kept as an OnlineResource built from its string form. A null URL leaves the field
  // null, and writeToXML then writes no OnlineResource.
  mOnlineResource=onlineResource!=null?new OnlineResource(onlineResource.toString()):null;
  mLogoURL=logoURL;
}


public boolean equals(Object o)
{
  if(this==o) return true;
  if(!(o instanceof Attribution)) return false;

  Attribution attribution=(Attribution)o;

  if(mTitle!=null?!mTitle.equals(attribution.mTitle):attribution.mTitle!=null) return false;
  if(mOnlineResource!=null?!mOnlineResource.equals(attribution.mOnlineResource):attribution.mOnlineResource!=null) return false;
  if(mLogoURL!=null?!mLogoURL.equals(attribution.mLogoURL):attribution.mLogoURL!=null) return false;

  return true;
}


public int hashCode()
{
  int result=mTitle!=null?mTitle.hashCode():0;
  result=29*result+(mOnlineResource!=null?mOnlineResource.hashCode():0);
  result=29*result+(mLogoURL!=null?mLogoURL.hashCode():0);
  return result;
}


public void writeToXML(XMLWriter w) throws IOException
{
  w.startTag(TAG);
  w.writeText("Title",mTitle);
  if(mOnlineResource!=null) mOnlineResource.writeToXML(w);
  if(mLogoURL!=null) mLogoURL.writeToXML(w);
  w.endTag(TAG);
}


public static Attribution parseXML(XMLParser xp) throws XmlPullParserException,IOException
{
  if(!xp.isStartTagNext(TAG)) return null;

  // The object is built with nulls and the parsed OnlineResource and LogoURL are set straight on
  // the fields, because the constructor takes a URL rather than an OnlineResource.
  Attribution attr=new Attribution(xp.parseText("Title"),null,null);
  attr.mOnlineResource=OnlineResource.parseXML(xp);
  // LogoURL.parseXML returns null when the parser is not on a LogoURL start tag, leaving the field
  // null.
  attr.mLogoURL=LogoURL.parseXML(xp);

  xp.endTag(TAG);
  return attr;
}
}
