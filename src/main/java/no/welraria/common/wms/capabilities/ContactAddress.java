/*
 * Stores the six fields of a ContactAddress element in one array that lines up index by index with
 * TAGS. Because of this, equals, hashCode, writeToXML and parseXML all walk the same order, with
 * index 0 for AddressType and index 5 for Country.
 */
package no.welraria.common.wms.capabilities;

import java.io.IOException;
import java.util.Arrays;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The address of a service's contact.
 */
public class ContactAddress implements XMLWriterInterface
{
public static final String TAG="ContactAddress";
/** The element names of the fields, in document order. */
private static final String[] TAGS={"AddressType","Address","City","StateOrProvince","PostCode","Country"};
private String[] mFields;

public ContactAddress(String addressType,String address,String city,String stateOrProvince,String postCode,String country)
{
  // The argument order must match TAGS, since writeToXML pairs mFields[i] with TAGS[i].
  mFields=new String[]{addressType,address,city,stateOrProvince,postCode,country};
}


public boolean equals(Object o)
{
  if(this==o) return true;
  if(!(o instanceof ContactAddress)) return false;
  return Arrays.equals(mFields,((ContactAddress)o).mFields);
}


public int hashCode()
{
  return Arrays.hashCode(mFields);
}


public void writeToXML(XMLWriter w) throws IOException
{
  w.startTag(TAG);
  for(int i=0;i<TAGS.length;i++) w.writeText(TAGS[i],mFields[i]);
  w.endTag(TAG);
}


public static ContactAddress parseXML(XMLParser xp) throws XmlPullParserException,IOException
{
  if(!xp.isStartTagNext(TAG)) return null;

  String[] f=new String[TAGS.length];
  // Each field is read in TAGS order, as the elements appear in the document. f[0] to f[5] then go
  // to the constructor in that same order.
  for(int i=0;i<TAGS.length;i++) f[i]=xp.parseText(TAGS[i]);

  xp.endTag(TAG);
  return new ContactAddress(f[0],f[1],f[2],f[3],f[4],f[5]);
}
}
