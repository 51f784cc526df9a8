/*
 * Pairs the text value of an Identifier element with its authority attribute, and writes or reads
 * them as one element. Equality and hash use both fields, with null handled on either side.
 */
package no.welraria.common.wms.capabilities;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The key of a layer in the catalogue of an authority (see AuthorityURL).
 */
public class Identifier implements XMLWriterInterface
{
public static final String TAG="Identifier";
private String mValue;
private String mAuthority;

public Identifier(String value,String authority)
{
  mValue=value;
  mAuthority=authority;
}


public String getAuthority() { return mAuthority; }


public boolean equals(Object o)
{
  if(this==o) return true;
  if(!(o instanceof Identifier)) return false;

  Identifier identifier=(Identifier)o;

  if(mValue!=null?!mValue.equals(identifier.mValue):identifier.mValue!=null) return false;
  if(mAuthority!=null?!mAuthority.equals(identifier.mAuthority):identifier.mAuthority!=null) return false;

  return true;
}


public int hashCode()
{
  return 29*(mValue!=null?mValue.hashCode():0)+(mAuthority!=null?mAuthority.hashCode():0);
}


public void writeToXML(XMLWriter w) throws IOException
{
  w.startTag(TAG);
  w.attribute("authority",mAuthority);
  // A null value writes an element that carries only the authority attribute.
  if(mValue!=null) w.text(mValue);
  w.endTag(TAG);
}


public static Identifier parseXML(XMLParser xp) throws XmlPullParserException,IOException
{
  if(!xp.isStartTag(TAG)) return null;

  // The attribute is taken before parseText(TAG) reads the element's text. No separate endTag call
  // follows here.
  String authority=xp.getAttrVal("authority");
  return new Identifier(xp.parseText(TAG),authority);
}
}
