/*
 * Holds a ContactInformation element: an optional ContactPersonPrimary, an optional ContactAddress
 * and four text fields. parseXML reads the children in document order into locals and only then
 * builds the object. Its constructor takes the four strings first and the two nested objects last,
 * while writeToXML writes everything back in document order. equals and hashCode both go through
 * fields(), so a field has to be listed there to take part in equality.
 */
package no.welraria.common.wms.capabilities;

import java.io.IOException;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Who to contact about a service: person, position, address, telephone, fax and e-mail.
 */
public class ContactInformation implements XMLWriterInterface
{
public static final String TAG="ContactInformation";
private ContactPersonPrimary mContactPersonPrimary;
private String mContactPosition;
private ContactAddress mContactAddress;
private String mContactVoiceTelephone;
private String mContactFacsimileTelephone;
private String mContactElectronicMailAddress;

public ContactInformation(String contactPosition,String contactVoiceTelephone,String contactFacsimileTelephone,
                          String contactElectronicMailAddress,ContactPersonPrimary contactPersonPrimary,ContactAddress contactAddress)
{
  mContactPosition=contactPosition;
  mContactVoiceTelephone=contactVoiceTelephone;
  mContactFacsimileTelephone=contactFacsimileTelephone;
  mContactElectronicMailAddress=contactElectronicMailAddress;
  mContactPersonPrimary=contactPersonPrimary;
  mContactAddress=contactAddress;
}


public void setContactPersonPrimary(ContactPersonPrimary contactPersonPrimary) { mContactPersonPrimary=contactPersonPrimary; }

public void setContactAddress(ContactAddress contactAddress) { mContactAddress=contactAddress; }


/**
 * Lists the six fields in a fixed order. equals and hashCode both use this array, so they always
 * look at the same values.
 */
private Object[] fields()
{
  return new Object[]{mContactPersonPrimary,mContactPosition,mContactAddress,mContactVoiceTelephone,
                      mContactFacsimileTelephone,mContactElectronicMailAddress};
}


public boolean equals(Object o)
{
  if(this==o) return true;
  if(!(o instanceof ContactInformation)) return false;
  return Arrays.equals(fields(),((ContactInformation)o).fields());
}


public int hashCode()
{
  return Arrays.hashCode(fields());
}


public void writeToXML(XMLWriter w) throws IOException
{
  w.startTag(TAG);
  // The nested objects are skipped when null, while the text fields are always passed to writeText
  // whatever their value.
  if(mContactPersonPrimary!=null) mContactPersonPrimary.writeToXML(w);
  w.writeText("ContactPosition",mContactPosition);
  if(mContactAddress!=null) mContactAddress.writeToXML(w);
  w.writeText("ContactVoiceTelephone",mContactVoiceTelephone);
  w.writeText("ContactFacsimileTelephone",mContactFacsimileTelephone);
  w.writeText("ContactElectronicMailAddress",mContactElectronicMailAddress);
  w.endTag(TAG);
}


public static ContactInformation parseXML(XMLParser xp) throws XmlPullParserException,IOException
{
  if(!xp.isStartTagNext(TAG)) return null;

  ContactPersonPrimary person=ContactPersonPrimary.parseXML(xp);
  String position=xp.parseText("ContactPosition");
  ContactAddress address=ContactAddress.parseXML(xp);
  String voice=xp.parseText("ContactVoiceTelephone");
  String fax=xp.parseText("ContactFacsimileTelephone");
  String mail=xp.parseText("ContactElectronicMailAddress");

  xp.endTag(TAG);
  // The constructor order differs from document order: position, voice, fax and mail come before
  // person and address.
  return new ContactInformation(position,voice,fax,mail,person,address);
}
}
