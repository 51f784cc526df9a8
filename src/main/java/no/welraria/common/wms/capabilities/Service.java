/*
 * Holds the Service element of a capabilities document. parseXML reads the children in document
 * order into a Service built with all nulls. It accepts keywords both as the space-separated
 * Keywords element and as a KeywordList of Keyword elements. writeToXML writes only the
 * KeywordList form, so keywords read from Keywords come back out as a KeywordList. equals and
 * hashCode go through fields(), which includes every field, the keyword list among them.
 */
package no.welraria.common.wms.capabilities;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The Service part of a capabilities document: name, title, abstract, keywords, online resource,
 * contact, fees and access constraints.
 */
public class Service implements XMLWriterInterface
{
public static final String TAG="Service";
private String mName;
private String mTitle;
private String mAbstract;
/**
 * Keyword strings are kept in reading order, and both keyword forms append to this one list.
 */
private ArrayList mKeywordList=new ArrayList();
private OnlineResource mOnlineResource;
private ContactInformation mContactInformation;
private String mFees;
private String mAccessConstraints;

public Service(String name,String title,String anAbstract,String[] keywords,URL onlineResource,
               ContactInformation contactInformation,String fees,String accessConstraints)
{
  mName=name;
  mTitle=title;
  mAbstract=anAbstract;
  if(keywords!=null) mKeywordList.addAll(Arrays.asList(keywords));
  mOnlineResource=onlineResource!=null?new OnlineResource(onlineResource.toString()):null;
  mContactInformation=contactInformation;
  mFees=fees;
  mAccessConstraints=accessConstraints;
}


public void setOnlineResource(String url)
{
  // This always sets an OnlineResource, even for a null string, whereas the constructor leaves the
  // field null for a null URL.
  mOnlineResource=new OnlineResource(url);
}


private Object[] fields()
{
  return new Object[]{mName,mTitle,mAbstract,mKeywordList,mOnlineResource,mContactInformation,mFees,mAccessConstraints};
}


public boolean equals(Object o)
{
  if(this==o) return true;
  if(!(o instanceof Service)) return false;
  return Arrays.equals(fields(),((Service)o).fields());
}


public int hashCode()
{
  return Arrays.hashCode(fields());
}


public void writeToXML(XMLWriter w) throws IOException
{
  w.startTag(TAG);
  w.writeText("Name",mName);
  w.writeText("Title",mTitle);
  w.writeText("Abstract",mAbstract);
  // No KeywordList is written for an empty list.
  if(mKeywordList.size()>0)
    {
      w.startTag("KeywordList");
      for(int i=0;i<mKeywordList.size();i++) w.writeText("Keyword",(String)mKeywordList.get(i));
      w.endTag("KeywordList");
    }
  if(mOnlineResource!=null) mOnlineResource.writeToXML(w);
  if(mContactInformation!=null) mContactInformation.writeToXML(w);
  w.writeText("Fees",mFees);
  w.writeText("AccessConstraints",mAccessConstraints);
  w.endTag(TAG);
}


public static Service parseXML(XMLParser xp) throws XmlPullParserException,IOException
{
  if(!xp.isStartTagNext(TAG)) return null;

  Service s=new Service(null,null,null,null,null,null,null,null);
  s.mName=xp.parseText("Name");
  s.mTitle=xp.parseText("Title");
  s.mAbstract=xp.parseText("Abstract");
  // WMS 1.0.0 has the keywords in one element, separated by spaces.
  String kw=xp.parseText("Keywords");
  // For example, " roads  rivers " trims to "roads  rivers" and splits on runs of whitespace into
  // roads and rivers. A blank value adds nothing.
  if(kw!=null && kw.trim().length()>0) s.mKeywordList.addAll(Arrays.asList(kw.trim().split("\\s+")));
  if(xp.isStartTagNext("KeywordList"))
    {
      // The loop ends only when parseText returns null. Keywords found here are appended after any
      // read from the Keywords element.
      for(kw=xp.parseText("Keyword");kw!=null;kw=xp.parseText("Keyword")) s.mKeywordList.add(kw);
      xp.endTag("KeywordList");
    }
  s.mOnlineResource=OnlineResource.parseXML(xp);
  s.mContactInformation=ContactInformation.parseXML(xp);
  s.mFees=xp.parseText("Fees");
  s.mAccessConstraints=xp.parseText("AccessConstraints");

  xp.endTag(TAG);
  return s;
}
}
