/*
 * Holds a URL as a string and writes it as an OnlineResource element with xlink attributes and an
 * href. It parses either of two forms, chosen by the parser's version id. getURL builds a new
 * java.net.URL on each call and can throw MalformedURLException.
 */
package no.welraria.common.wms.capabilities;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParserException;

public class OnlineResource implements XMLWriterInterface
{
// class names
public static final String TAG="OnlineResource";
String mURL;

public  OnlineResource(String aURL)
  {
    mURL = aURL;
  }

public OnlineResource()
{
}


/**
 * Valid only with a non-null, non-empty URL string.
 */
public boolean isValid()
{
  return (mURL!=null && mURL.length()>0);
}


public void setURL(String aURL)
  {
    mURL = aURL;
  }

public URL getURL() throws MalformedURLException
{
  return mURL != null ? new URL(mURL) : null;
}


public String toString()
{
  return mURL != null? mURL.toString() : "";
}


public boolean equals(Object o)
{
  if(this==o) return true;
  if(!(o instanceof OnlineResource)) return false;
  
  OnlineResource onlineResource=(OnlineResource)o;
  
  if(mURL!=null?!mURL.equals(onlineResource.mURL):onlineResource.mURL!=null) return false;
  
  return true;
}


public int hashCode()
{
  return mURL!=null?mURL.hashCode():0;
}


public void writeToXML(XMLWriter w) throws IOException
{
  w.startTag(TAG);
  w.attribute("xmlns:xlink","http://www.w3.org/1999/xlink");
  w.attribute("xlink:type","simple");
  // The href attribute is left out when no URL is set.
  if(mURL!=null) w.attribute("xlink:href",mURL.toString());
  w.endTag(TAG);
}


  /**
   * Matches the tag ignoring case and keeps its actual name for endTag. Version ids 0 to 2 take
   * the URL from the element text, 3 and 4 take it from the xlink:href attribute, and any other id
   * throws.
   */
  public static OnlineResource parseXML(XMLParser xp) throws XmlPullParserException,IOException
  {
    if(!xp.isStartTagIgnoreCase(TAG)) return null;

    String tagname=xp.getName();
    OnlineResource olr=new OnlineResource();
    String url=null;
    
    switch(xp.getVersionId())
      {
      case 0:
      case 1:
      case 2:
        // older versions carry the URL as element text
        xp.next();
        url=xp.getPCDATA();
        xp.nextTag();
        xp.getName();
        break;
        
      case 3:
      case 4:
        url=xp.getAttrVal("xlink:href");
        xp.nextTag();
        break;
        
      default:
        throw new XmlPullParserException("bad version: "+xp.getVersionStr());
      }
    olr.setURL(url);

    xp.getName();
    xp.endTag(tagname);
    return olr;
  }
}
