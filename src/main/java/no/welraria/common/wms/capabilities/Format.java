/*
 * Holds one MIME type string and parses Format in two layouts. In the first, a single Format
 * element contains empty child elements named by each MIME type, as writeToXML_v0 writes. In the
 * second, each Format element holds one MIME type as text and several such elements follow one
 * another, as writeToXML writes. parseXML returns every non-empty type found, or null when not on
 * a Format start tag.
 */
package no.welraria.common.wms.capabilities;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class Format implements XMLWriterInterface
{
// class names
public static final String TAG="Format";

private String mMimeType;

public Format(String aType)
{
  mMimeType=aType;
}

public String getMimeType() { return mMimeType; }

public String toString()
{
  return mMimeType;
}


public boolean equals(Object o)
{
  if(this==o) return true;
  if(!(o instanceof Format)) return false;
  
  Format format=(Format)o;
  
  if(mMimeType!=null?!mMimeType.equals(format.mMimeType):format.mMimeType!=null) return false;
  
  return true;
}


public int hashCode()
{
  return mMimeType!=null?mMimeType.hashCode():0;
}


/**
 * Each MIME type becomes the name of an empty child element inside one Format element.
 */
public static void writeToXML_v0(XMLWriter w, Format[] aFormats) throws IOException
{
  w.startTag(TAG);
  for(int i=0;i<aFormats.length;i++)
    {
      String type=aFormats[i].getMimeType();
      w.startTag(type);
      w.endTag(type);
    }
  w.endTag(TAG);
}


public void writeToXML(XMLWriter w) throws IOException
{
  w.writeText(TAG,mMimeType);
}


public static Format[] parseXML(XMLParser xp) throws XmlPullParserException, IOException
{
  String tagName=null;

  // The tag is matched ignoring case, and the actual spelling is kept so that endTag and
  // isStartTag later use the same name.
  if(xp.isStartTagIgnoreCase(TAG))
    {
      tagName=xp.getName();

      ArrayList list=new ArrayList();
      int depth=xp.getDepth();
      xp.next();
      String text=xp.getPCDATA();

      // With no text before the first MIME element the parser is already on it.
      if(xp.isText()) xp.nextTag();
      // An end tag right after the optional text means the second layout; anything else means
      // child elements.
      boolean isNewVersion=xp.isEndTag();
      if(!isNewVersion)
        {
          // Loops while the parser stays deeper than Format; each child must be followed at once
          // by its end tag, or an exception is thrown.
          while(xp.getDepth()>depth)
            {
              String fs=xp.getName();
              if(fs!=null && fs.length()>0) list.add(new Format(fs));

              xp.nextTag();
              if(!xp.isEndTag()) throw new XmlPullParserException("MIME end tag expected!");
              xp.nextTag();
            }
          xp.endTag(tagName);
          Format[] formats=new Format[list.size()];
          for(int i=0;i<list.size();i++)
            {
              formats[i]=(Format)list.get(i);
            }
          return formats;
        }
      else
        {
          // Keeps the first element's text, then reads each following sibling Format with
          // parseText; empty text is skipped.
          if(text!=null && text.length()>0) list.add(new Format(text));
          xp.endTag(tagName);
          
          while(xp.isStartTag(tagName))
            {
              text=xp.parseText(tagName);
              if(text!=null && text.length()>0) list.add(new Format(text));
            }
          return (Format[]) list.toArray(new Format[list.size()]);
        }
    }
  else return null;
}


}
