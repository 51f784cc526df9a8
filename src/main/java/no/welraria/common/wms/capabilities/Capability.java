/*
 * Represents the Capability element: its Request, the list of exception format MIME types and the
 * top Layer. parseXML reads them in that order and drops any other elements that come before the
 * Layer. writeToXML writes only these three back, in the same order, so skipped elements do not
 * survive a round trip.
 */
package no.welraria.common.wms.capabilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The Capability part of a capabilities document: the requests, the exception formats and the
 * top layer.
 */
public class Capability implements XMLWriterInterface
{
public static final String TAG="Capability";
private static final String EXCEPTION="Exception";
private Request mRequest;
/**
 * Holds String MIME types, one per Format child of the Exception element. Order is kept and
 * duplicates are allowed.
 */
private ArrayList mExceptions=new ArrayList();
private Layer mLayer;

public Capability()
{
}


public Request getRequest() { return mRequest; }

public void setRequest(Request request) { mRequest=request; }

public Layer getLayer() { return mLayer; }

public void setLayer(Layer layer) { mLayer=layer; }

public void setExceptions(String[] exceptions)
{
  // Clearing first makes this replace the list rather than extend it. A null array leaves the list
  // empty.
  mExceptions.clear();
  if(exceptions!=null) mExceptions.addAll(Arrays.asList(exceptions));
}


public boolean equals(Object o)
{
  if(this==o) return true;
  if(!(o instanceof Capability)) return false;
  Capability c=(Capability)o;
  // Arrays.equals compares the three fields pairwise with null-safe equals.
  return Arrays.equals(new Object[]{mRequest,mExceptions,mLayer},new Object[]{c.mRequest,c.mExceptions,c.mLayer});
}


public int hashCode()
{
  return Arrays.hashCode(new Object[]{mRequest,mExceptions,mLayer});
}


public void writeToXML(XMLWriter w) throws IOException
{
  w.startTag(TAG);
  if(mRequest!=null) mRequest.writeToXML(w);
  // An empty list writes no Exception element at all, rather than an empty one.
  if(mExceptions.size()>0)
    {
      w.startTag(EXCEPTION);
      for(int i=0;i<mExceptions.size();i++) w.writeText(Format.TAG,(String)mExceptions.get(i));
      w.endTag(EXCEPTION);
    }
  if(mLayer!=null) mLayer.writeToXML(w);
  w.endTag(TAG);
}


public static Capability parseXML(XMLParser xp) throws XmlPullParserException,IOException
{
  if(!xp.isStartTagNext(TAG)) return null;

  Capability cap=new Capability();
  cap.mRequest=Request.parseXML(xp);
  if(xp.isStartTagNext(EXCEPTION))
    {
      Format[] formats=Format.parseXML(xp);
      // The null check guards the loop when Format.parseXML yields no array. Only each format's
      // MIME type is kept.
      for(int i=0;formats!=null && i<formats.length;i++) cap.mExceptions.add(formats[i].getMimeType());
      xp.endTag(EXCEPTION);
    }
  // Vendor specific capabilities and user defined symbolization are not kept.
  while(xp.isStartTag() && !xp.isStartTag(Layer.TAG)) xp.skipElement();
  cap.mLayer=Layer.parseXML(xp);

  xp.endTag(TAG);
  return cap;
}
}
