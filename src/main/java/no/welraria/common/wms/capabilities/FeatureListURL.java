/*
 * Writes and reads a FeatureListURL element whose content, a format and an online resource, is
 * handled entirely by BaseURL's writeFormatOnline and parseFormatOnline.
 */
package no.welraria.common.wms.capabilities;

import java.io.IOException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParserException;

public class FeatureListURL extends BaseURL implements XMLWriterInterface
{
// class names
public static final String TAG="FeatureListURL";


public FeatureListURL()
{
  super();
}

public FeatureListURL(String aFormat,URL aOnlineResource)
{
  super(aFormat,aOnlineResource);
}

public void writeToXML(XMLWriter w) throws IOException
{
  w.startTag(TAG);
  super.writeFormatOnline(w);
  w.endTag(TAG);
}

  public static FeatureListURL parseXML(XMLParser xp) throws XmlPullParserException, IOException
  {
    // Returns null when the next element is not FeatureListURL; otherwise BaseURL parses the
    // content before the end tag is consumed.
    if(!xp.isStartTagNext(TAG)) return null;

    FeatureListURL url=new FeatureListURL();
    url.parseFormatOnline(xp);

    xp.endTag(TAG);
    return url;
  }

}
