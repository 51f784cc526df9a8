/*
 * Holds an AuthorityURL element, made of a name attribute and an optional online resource, and
 * converts it to and from XML. Equality and hash use both fields, with null handled on either
 * side.
 */
package no.welraria.common.wms.capabilities;

import java.io.IOException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParserException;

/**
 * A named authority, whose Identifiers a layer carries, and the online resource that describes
 * it.
 */
public class AuthorityURL implements XMLWriterInterface
{
public static final String TAG="AuthorityURL";
private String mName;
private OnlineResource mOnlineResource;

public AuthorityURL(String name,URL onlineResource)
{
  mName=name;
  // A null URL leaves no online resource, so writeToXML then writes only the element with its name
  // attribute.
  mOnlineResource=onlineResource!=null?new OnlineResource(onlineResource.toString()):null;
}


public String getName() { return mName; }


public boolean equals(Object o)
{
  if(this==o) return true;
  if(!(o instanceof AuthorityURL)) return false;

  AuthorityURL authorityURL=(AuthorityURL)o;

  if(mName!=null?!mName.equals(authorityURL.mName):authorityURL.mName!=null) return false;
  if(mOnlineResource!=null?!mOnlineResource.equals(authorityURL.mOnlineResource):authorityURL.mOnlineResource!=null) return false;

  return true;
}


public int hashCode()
{
  return 29*(mName!=null?mName.hashCode():0)+(mOnlineResource!=null?mOnlineResource.hashCode():0);
}


public void writeToXML(XMLWriter w) throws IOException
{
  w.startTag(TAG);
  w.attribute("name",mName);
  if(mOnlineResource!=null) mOnlineResource.writeToXML(w);
  w.endTag(TAG);
}


public static AuthorityURL parseXML(XMLParser xp) throws XmlPullParserException,IOException
{
  if(!xp.isStartTag(TAG)) return null;

  // The name attribute is read while the parser is still on the AuthorityURL start tag. nextTag
  // then moves on to the OnlineResource child.
  AuthorityURL url=new AuthorityURL(xp.getAttrVal("name"),null);
  xp.nextTag();
  url.mOnlineResource=OnlineResource.parseXML(xp);

  xp.endTag(TAG);
  return url;
}
}
