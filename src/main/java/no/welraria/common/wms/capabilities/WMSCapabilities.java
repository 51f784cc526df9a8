package no.welraria.common.wms.capabilities;

import java.io.IOException;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A WMS server's capabilities document (root WMT_MS_Capabilities): Service and Capability.
 * Documents of WMS 1.0.0, 1.0.7, 1.0.8, 1.1.0 and 1.1.1 are read; what is written is 1.1.1.
 */
public class WMSCapabilities implements XMLWriterInterface
{
public static final String TAG="WMT_MS_Capabilities";
public static final String VERSION="1.1.1";
/** The versions read, indexed by the version id that XMLParser carries. */
private static final String[] VERSIONS={"1.0.0","1.0.7","1.0.8","1.1.0","1.1.1"};
private String mVersion=VERSION;
private int mUpdateSequence;
private Service mService;
private Capability mCapability;

public WMSCapabilities(int updateSequence,Service service,Capability capability)
{
  mUpdateSequence=updateSequence;
  mService=service;
  mCapability=capability;
}


public Service getService() { return mService; }

public void setService(Service service) { mService=service; }

public Capability getCapability() { return mCapability; }

public void setCapability(Capability capability) { mCapability=capability; }

/** The version of the document this was read from. */
public String getVersion() { return mVersion; }


public boolean equals(Object o)
{
  if(this==o) return true;
  if(!(o instanceof WMSCapabilities)) return false;
  WMSCapabilities c=(WMSCapabilities)o;
  return mUpdateSequence==c.mUpdateSequence && Arrays.equals(new Object[]{mService,mCapability},new Object[]{c.mService,c.mCapability});
}


public int hashCode()
{
  return 29*mUpdateSequence+Arrays.hashCode(new Object[]{mService,mCapability});
}


public void writeToXML(XMLWriter w) throws IOException
{
  w.startTag(TAG);
  w.attribute("version",VERSION);
  w.attribute("updateSequence",""+mUpdateSequence);
  if(mService!=null) mService.writeToXML(w);
  if(mCapability!=null) mCapability.writeToXML(w);
  w.endTag(TAG);
}


public static WMSCapabilities parseXML(XMLParser xp) throws XmlPullParserException,IOException
{
  if(!xp.isStartTag(TAG)) return null;

  String version=xp.getAttrVal("version");
  int id=Arrays.asList(VERSIONS).indexOf(version);
  if(id<0) throw new XmlPullParserException("bad version: "+version);
  xp.setVersion(version,id);
  WMSCapabilities cap=new WMSCapabilities(XMLParser.str2int(xp.getAttrVal("updateSequence")),null,null);
  cap.mVersion=version;
  xp.nextTag();
  cap.mService=Service.parseXML(xp);
  cap.mCapability=Capability.parseXML(xp);

  // The parser is then on the root's end tag, the last one of the document.
  xp.getXPP().require(XmlPullParser.END_TAG,null,TAG);
  return cap;
}


/**
 * Reads the document from a parser that is at or before its root element.
 */
public static WMSCapabilities fromXML(XmlPullParser xpp) throws XmlPullParserException,IOException
{
  if(xpp.getEventType()!=XmlPullParser.START_TAG) xpp.nextTag();
  return parseXML(new XMLParser(xpp));
}
}
