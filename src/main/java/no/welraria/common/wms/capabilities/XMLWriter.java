/*
 * Builds XML through an XmlSerializer: elements, attributes, text, comments and separated float or
 * date lists. Every tag and attribute goes through name_space, and writeList hands the writer to
 * each XMLWriterInterface object so it can write its own part.
 */
package no.welraria.common.wms.capabilities;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

import no.welraria.common.util.DateUtility;
import no.welraria.common.util.TypeFormat;
import no.welraria.common.util.XmlUtilities;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class XMLWriter {
  /**
   * Always null, so every tag and attribute is written with no namespace.
   */
  private final String            name_space = null;
  public static final String      SEPCHAR = ",";
  private XmlSerializer           mXS;

  public XMLWriter(OutputStream os) throws java.io.IOException, org.xmlpull.v1.XmlPullParserException {
    // Output is UTF-8 encoded.
    mXS = XmlUtilities.startXmlWrite(os, "UTF-8", true, true);
  }

  public XMLWriter(XmlSerializer aXmlSerializer) {
    mXS = aXmlSerializer;
  }

  public void close() throws java.io.IOException, org.xmlpull.v1.XmlPullParserException {
    mXS.endDocument();
  }

  public void startTag(String name) throws java.io.IOException {
    mXS.startTag(name_space, name);
  }

  public void attribute(String name, String value) throws java.io.IOException {
    // A null value leaves the attribute out entirely rather than writing it empty.
    if (value == null) {
      return;
    }
    mXS.attribute(name_space, name, value);
  }

  public void endTag(String name) throws java.io.IOException {
    mXS.endTag(name_space, name);
  }

  public void endDocument() throws java.io.IOException {
    mXS.endDocument();
  }

  public void writeText(String tag, String text) throws IOException {
    // Null text writes no element at all, while an empty string still writes an empty element.
    if (text == null) {
      return;
    }
    mXS.startTag(name_space, tag);
    if (text != null) {
      mXS.text(text);
    }
    mXS.endTag(name_space, tag);
  }

  /** Uses a comma as separator between values */
  public void writeFloatArr(float[] values) throws IOException {
    writeFloatArr(values, SEPCHAR);
  }
	/** Uses the input character as separator between values. */
  public void writeFloatArr(float values[], String sep_char) throws IOException {
    if (values == null) {
      return;
    }
    StringBuffer buf = new StringBuffer(200);
    // Each value, including the last, is followed by sep_char, so two values end with a trailing
    // separator.
    for (int i = 0; i < values.length; i++) {
      float val = values[i];
      TypeFormat.format(val, buf);
      buf.append(sep_char);
    }
    mXS.text(buf.toString());
  }
  public void writeDateArr(Date[] dates) throws IOException {
    writeDateArr(dates, SEPCHAR);
  }
  public void writeDateArr(Date[] dates, String sep_char) throws IOException {
    if (dates == null) {
      return;
    }
    StringBuffer buf = new StringBuffer(200);
    for (int i = 0; i < dates.length; i++) {
      Date d = dates[i];
      // The separator goes only between dates and is padded with spaces, e.g. three dates give "d1
      // , d2 , d3".
      if (i > 0) {
        buf.append(" " + sep_char + " ");
      }
      DateUtility.formatDateTime(d, buf);
    }
    mXS.text(buf.toString());
  }

  public void text(String aText) throws java.io.IOException {
    mXS.text(aText);
  }
  public XmlSerializer getSerializer() {
    return mXS;
  }
  /**
   * Write a comment
   */
  public void comment(String txt) throws java.io.IOException {
    // A null or empty comment writes nothing, not even the surrounding newlines.
    if (txt == null || txt.length() == 0) {
      return;
    }
    // The newlines before and after put the comment on its own line.
    text("\n");
    mXS.comment(txt);
    text("\n");
  }
  /** Write all values from the aXMLWriters to the xml */
  public void writeList(ArrayList aXMLWriters) throws java.io.IOException {
    if (aXMLWriters == null) {
      return;
    }
    // Null entries are skipped, and any other entry that is not an XMLWriterInterface throws
    // ClassCastException.
    for (int i = 0; i < aXMLWriters.size(); i++) {
      Object obj = aXMLWriters.get(i);
      if (obj == null) {
        continue;
      }
      XMLWriterInterface w = (XMLWriterInterface) obj;
      w.writeToXML(this);
    }
  }
}
