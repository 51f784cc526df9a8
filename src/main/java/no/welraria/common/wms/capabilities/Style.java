/*
 * Holds one WMS layer style and moves it to and from XML. writeToXML writes the child elements in
 * a fixed order (Name, Title, Abstract, the legends, StyleSheetURL, StyleURL), and parseXML reads
 * them back in that same order, so a change to one needs the same change in the other.
 */
package no.welraria.common.wms.capabilities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParserException;

/**
 * A style a layer can be drawn in: name, title, abstract, legends, style sheet and style URLs.
 */
public class Style implements XMLWriterInterface
{
public static final String TAG="Style";
private String mName;
private String mTitle;
private String mAbstract;
private ArrayList mLegendURL=new ArrayList();
private BaseURL mStyleSheetURL;
private BaseURL mStyleURL;

public Style(String name,String title,String anAbstract,LegendURL[] legendURL,BaseURL styleSheetURL,BaseURL styleURL)
{
  mName=name;
  mTitle=title;
  mAbstract=anAbstract;
  // A null legend array leaves the list empty rather than failing.
  if(legendURL!=null) mLegendURL.addAll(Arrays.asList(legendURL));
  mStyleSheetURL=styleSheetURL;
  mStyleURL=styleURL;
}


public String getName() { return mName; }

public String getTitle() { return mTitle; }


/**
 * equals and hashCode both compare through this array, so they stay consistent; a new field must
 * be added here too.
 */
private Object[] fields()
{
  return new Object[]{mName,mTitle,mAbstract,mLegendURL,mStyleSheetURL,mStyleURL};
}


public boolean equals(Object o)
{
  if(this==o) return true;
  if(!(o instanceof Style)) return false;
  return Arrays.equals(fields(),((Style)o).fields());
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
  w.writeList(mLegendURL);
  BaseURL.writeToXML(w,"StyleSheetURL",mStyleSheetURL);
  BaseURL.writeToXML(w,"StyleURL",mStyleURL);
  w.endTag(TAG);
}


public static Style parseXML(XMLParser xp) throws XmlPullParserException,IOException
{
  if(!xp.isStartTagNext(TAG)) return null;

  // The name is read first because parsing follows document order; the other fields are filled in
  // directly as each element is reached.
  Style style=new Style(xp.parseText("Name"),null,null,null,null,null);
  style.mTitle=xp.parseText("Title");
  style.mAbstract=xp.parseText("Abstract");
  // Collects consecutive legend elements until LegendURL.parseXML returns null.
  for(LegendURL l=LegendURL.parseXML(xp);l!=null;l=LegendURL.parseXML(xp)) style.mLegendURL.add(l);
  style.mStyleSheetURL=BaseURL.parseXML(xp,"StyleSheetURL");
  style.mStyleURL=BaseURL.parseXML(xp,"StyleURL");

  xp.endTag(TAG);
  return style;
}
}
