/*
 * Holds the HTTP Get and Post online resources of one operation, each as an ordered list that may
 * hold several entries. parseXML accepts both the onlineResource attribute form and the
 * OnlineResource element form. writeToXML always writes the element form, one Get or Post element
 * per resource inside a single HTTP element.
 */
package no.welraria.common.wms.capabilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The distributed computing platform of an operation: the HTTP Get and Post online resources.
 */
public class DCPType implements XMLWriterInterface
{
public static final String TAG="DCPType";
private static final String HTTP="HTTP";
private static final String GET="Get";
private static final String POST="Post";
/**
 * Both lists hold OnlineResource objects, and only the constructor and parseXML fill them.
 */
private ArrayList mGet=new ArrayList();
private ArrayList mPost=new ArrayList();

public DCPType(OnlineResource[] get,OnlineResource[] post)
{
  if(get!=null) mGet.addAll(Arrays.asList(get));
  if(post!=null) mPost.addAll(Arrays.asList(post));
}


/**
 * @return the HTTP Get online resources, null when there is none
 */
public OnlineResource[] getHTTPGetOnlineResources()
{
  // A new array is built on each call, so changing it does not change this object.
  return mGet.isEmpty()?null:(OnlineResource[])mGet.toArray(new OnlineResource[mGet.size()]);
}


public String toString()
{
  return "get = "+mGet+", post = "+mPost;
}


public boolean equals(Object o)
{
  if(this==o) return true;
  if(!(o instanceof DCPType)) return false;

  DCPType dcpType=(DCPType)o;
  return mGet.equals(dcpType.mGet) && mPost.equals(dcpType.mPost);
}


public int hashCode()
{
  // For example, a Get list hash of 7 and a Post list hash of 3 give 29*7+3 = 206. List order
  // matters here, as it does in equals.
  return 29*mGet.hashCode()+mPost.hashCode();
}


private static void writeMethod(XMLWriter w,String method,ArrayList resources) throws IOException
{
  for(int i=0;i<resources.size();i++)
    {
      w.startTag(method);
      ((OnlineResource)resources.get(i)).writeToXML(w);
      w.endTag(method);
    }
}


public void writeToXML(XMLWriter w) throws IOException
{
  w.startTag(TAG);
  // The HTTP element is written even when both lists are empty.
  w.startTag(HTTP);
  writeMethod(w,GET,mGet);
  writeMethod(w,POST,mPost);
  w.endTag(HTTP);
  w.endTag(TAG);
}


public static DCPType parseXML(XMLParser xp) throws XmlPullParserException,IOException
{
  if(!xp.isStartTag(TAG)) return null;
  xp.nextTag();

  DCPType dcp=new DCPType(null,null);
  if(xp.isStartTag(HTTP))
    {
      xp.nextTag();
      // Get and Post elements may come in any mix and order. The loop stops at the first element
      // that is neither.
      while(xp.isStartTag(GET) || xp.isStartTag(POST))
        {
          String method=xp.getName();
          // WMS 1.0.0 gives the URL in the onlineResource attribute, later versions in an
          // OnlineResource element.
          String url=xp.getAttrVal("onlineResource");
          xp.nextTag();
          OnlineResource olr=url!=null?new OnlineResource(url):OnlineResource.parseXML(xp);
          // A Get or Post element with no resource adds nothing. method.equals(GET) picks which
          // list receives the resource.
          if(olr!=null) (method.equals(GET)?dcp.mGet:dcp.mPost).add(olr);
          xp.endTag(method);
        }
      xp.endTag(HTTP);
    }
  xp.endTag(TAG);
  return dcp;
}
}
