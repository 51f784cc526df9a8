/*
 * Holds the person and organization of a ContactPersonPrimary element. It compares them through
 * Arrays.equals and Arrays.hashCode on a two-element array, and writes or reads them as
 * ContactPerson then ContactOrganization children.
 */
package no.welraria.common.wms.capabilities;

import java.io.IOException;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The contact person of a service and the organization.
 */
public class ContactPersonPrimary implements XMLWriterInterface
{
public static final String TAG="ContactPersonPrimary";
private String mContactPerson;
private String mContactOrganization;

public ContactPersonPrimary(String contactPerson,String contactOrganization)
{
  mContactPerson=contactPerson;
  mContactOrganization=contactOrganization;
}


public boolean equals(Object o)
{
  if(this==o) return true;
  if(!(o instanceof ContactPersonPrimary)) return false;

  ContactPersonPrimary c=(ContactPersonPrimary)o;
  // Arrays.equals is null-safe per element, so two objects with both fields null are equal.
  return Arrays.equals(new String[]{mContactPerson,mContactOrganization},new String[]{c.mContactPerson,c.mContactOrganization});
}


public int hashCode()
{
  return Arrays.hashCode(new String[]{mContactPerson,mContactOrganization});
}


public void writeToXML(XMLWriter w) throws IOException
{
  w.startTag(TAG);
  w.writeText("ContactPerson",mContactPerson);
  w.writeText("ContactOrganization",mContactOrganization);
  w.endTag(TAG);
}


public static ContactPersonPrimary parseXML(XMLParser xp) throws XmlPullParserException,IOException
{
  if(!xp.isStartTagNext(TAG)) return null;

  // ContactPerson is read into a local first, so it is taken from the parser before
  // ContactOrganization, the order in which the elements appear.
  String person=xp.parseText("ContactPerson");
  ContactPersonPrimary c=new ContactPersonPrimary(person,xp.parseText("ContactOrganization"));

  xp.endTag(TAG);
  return c;
}
}
