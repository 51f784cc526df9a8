package no.welraria.common.wms.capabilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import no.welraria.common.util.CharArr;
import no.welraria.common.util.DateUtility;
import no.welraria.common.util.TypeFormat;
import no.welraria.common.util.Utils;
import no.welraria.common.util.XmlUtilities;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class simplifies parsing of XML (especially text)
 */
public class XMLParser {
  /**
   * Always null. Passed to require() and getAttributeValue(); for require() a null namespace means
   * the namespace is not checked.
   */
  private final String             mNameSpace = null;
  private XmlPullParser            mXPP;
  private int                      mVersionId = -1;
  private String                   mVersionStr = "unknown";
  private String                   tmpName;
  private int                      tmpType;
  private int                      tmpDepth;

  /**
   * txt, lin and col are set only by updateAll(). update() and the seek methods leave them
   * unchanged.
   */
  String                           txt;
  int                              lin, col;

  /**
   * Start loading from the selected stream
   */
  public XMLParser(InputStream is) throws XmlPullParserException, IOException {
    this(is, null);
  }
  public XMLParser(InputStream is, String aEncoding) throws XmlPullParserException, IOException {
    if (aEncoding == null) {
      mXPP = XmlUtilities.startXmlRead(is, null);
    } else {
      mXPP = XmlUtilities.startXmlRead(is, aEncoding);
    }
    // Moves to the first tag (the root element), so callers can test isStartTag() at once.
    // nextTag() throws if non-whitespace text comes first.
    mXPP.nextTag();
  }
  /**
   * Keeps the parser's current position; no seek is done here.
   */
  public XMLParser(XmlPullParser aXPP) {
    mXPP = aXPP;
  }
  public void setVersion(String aVersionStr, int aVersionId) {
    mVersionStr = aVersionStr;
    mVersionId = aVersionId;
  }

  public void updateAll() {
    update();
    txt = mXPP.getText();
    lin = mXPP.getLineNumber();
    col = mXPP.getColumnNumber();
  }

  /**
   * Caches name, depth and type for inspection. If getEventType() throws, tmpType keeps its
   * previous value.
   */
  public void update() {
    tmpName = mXPP.getName();
    tmpDepth = mXPP.getDepth();
    try {
      tmpType = mXPP.getEventType();
    } catch (XmlPullParserException e) {
    }
  }

  /**
   * Only a TEXT event is skipped. nextTag() then throws if that text is not whitespace. Other
   * event types are left as the current position.
   */
  private void seekNextTag() throws XmlPullParserException, IOException {
    // Move to the next event; if it is text (e.g. whitespace between tags), skip on to the next
    // tag.
    mXPP.next();
    if (mXPP.getEventType() == XmlPullParser.TEXT) {
      mXPP.nextTag();
    }
    update();
  }

  /** Returns the version string. */
  public String getVersionStr() {
    return mVersionStr;
  }
  /** Returns a number related to the version string. */
  public int getVersionId() {
    return mVersionId;
  }

  /**
   * Returns a direct reference to the xml pull parser. For many or complex functions, it is more
   * efficient to do them directly on the xml pull parser.
   */
  public org.xmlpull.v1.XmlPullParser getXPP() {
    return mXPP;
  }
  /**
   * This returns the version specific namespace.
   */
  public String getNameSpace() {
    return mNameSpace;
  }
  /**
   * Returns true if the current position of the parser is start tag.
   */
  public boolean isStartTag() throws org.xmlpull.v1.XmlPullParserException {
    if (mXPP.getEventType() != XmlPullParser.START_TAG) {
      return false;
    }
    return true;
  }
  /**
   * Returns true if the current position of the parser is start tag, with the name equal to the
   * selected string.
   */
  public boolean isStartTag(String tag) throws org.xmlpull.v1.XmlPullParserException {
    if (mXPP.getEventType() != XmlPullParser.START_TAG) {
      return false;
    }
    return mXPP.getName().equals(tag);
  }
  /**
   * This is just like isStartTag, but ignores case on the name.
   */
  public boolean isStartTagIgnoreCase(String tag) throws org.xmlpull.v1.XmlPullParserException {
    if (mXPP.getEventType() != XmlPullParser.START_TAG) {
      return false;
    }
    return mXPP.getName().equalsIgnoreCase(tag);
  }
  /**
   * This function is the same as isStartTag(String tag), except that it will also seek to the next
   * tag, if the condition is true.
   */
  public boolean isStartTagNext(String tag) throws org.xmlpull.v1.XmlPullParserException,
                                           IOException {
    if (mXPP.getEventType() != XmlPullParser.START_TAG) {
      return false;
    }
    if (mXPP.getName().equals(tag) == false) {
      return false;
    }
    // Suited to container elements only. If the element starts with non-whitespace text, nextTag()
    // throws.
    mXPP.nextTag();
    update();
    return true;
  }
  public boolean isEndTag(String tag) throws org.xmlpull.v1.XmlPullParserException, IOException {
    if (mXPP.getEventType() != XmlPullParser.END_TAG) {
      return false;
    }
    return mXPP.getName().equals(tag);
  }
  public boolean isEndTagIgnoreCase(String tag) throws org.xmlpull.v1.XmlPullParserException, IOException {
    if (mXPP.getEventType() != XmlPullParser.END_TAG) {
      return false;
    }
    return mXPP.getName().equalsIgnoreCase(tag);
  }
  public boolean isEndTag() throws org.xmlpull.v1.XmlPullParserException, IOException {
    return mXPP.getEventType() == XmlPullParser.END_TAG;
  }
  /** Returns true if the current position is of type text. */
  public boolean isText() throws org.xmlpull.v1.XmlPullParserException {
    return mXPP.getEventType() == XmlPullParser.TEXT;
  }
  /**
   * Returns the depth at the current position
   */
  public int getDepth() {
    return mXPP.getDepth();
  }
  /**
   * Returns the name at the current position
   */
  public String getName() {
    return mXPP.getName();
  }
  /**
   * Requires that the parser is at the end tag with the given name, then seeks to the next tag.
   */
  public void endTag(String tag) throws org.xmlpull.v1.XmlPullParserException, IOException {
    // Throws XmlPullParserException unless the parser is at an END_TAG with this exact,
    // case-sensitive name.
    mXPP.require(XmlPullParser.END_TAG, mNameSpace, tag);
    seekNextTag();
  }
  /**
   * Null or unparsable input gives 0, the same result as "0".
   */
  public static float str2float(String val) {
    if (val == null) {
      return 0;
    }
    try {
      return TypeFormat.parseFloat(new CharArr(val));
    } catch (NumberFormatException e) {
      return 0;
    }
  }
  public static int str2int(String val) {
    if (val == null) {
      return 0;
    }
    try {
      return TypeFormat.parseInt(new CharArr(val));
    } catch (NumberFormatException e) {
      return 0;
    }
  }
  /** Uses a comma as separator between values */
  public static float[] parseFloatArr(String txt) {
    return parseFloatArr(txt, ",");
  }
  /** Uses the input character as separator between values. */
  public static float[] parseFloatArr(String txt, String sep_char) {
    String[] arr = Utils.split(sep_char, txt);
    return parseFloatArr(arr);
  }
  /**
   * One bad element makes the whole result null, not a partial array. Values are trimmed, so "1,
   * 2.5" splits and parses as 1.0 and 2.5.
   */
  public static float[] parseFloatArr(String[] arr) {
    if (arr == null) {
      return null;
    }
    float[] vals = new float[arr.length];
    try {
      // parseFloat throws a NumberFormatException on invalid input
      for (int i = 0; i < arr.length; i++) {
        vals[i] = TypeFormat.parseFloat(new CharArr(arr[i].trim()));
      }
    } catch (NumberFormatException e) {
      return null;
    }
    return vals;
  }

  /** Uses a comma as separator between values */
  public static Date[] parseDateArr(String txt) {
    return parseDateArr(txt, ",");
  }
  /** Uses the input character as separator between values. */
  public static Date[] parseDateArr(String txt, String sep_char) {
    String[] arr = Utils.split(sep_char, txt);
    return parseDateArr(arr);
  }
  /**
   * Only NumberFormatException turns the result into null. Like the float version, one bad entry
   * discards all dates.
   */
  public static Date[] parseDateArr(String[] arr) {
    if (arr == null) {
      return null;
    }
    Date[] dates = new Date[arr.length];
    try {
      for (int i = 0; i < arr.length; i++) {
        String s = arr[i].trim();
        dates[i] = DateUtility.deserializeDateTime(new CharArr(s));
      }
    } catch (NumberFormatException e) {
      return null;
    }
    return dates;
  }
  /**
   * Look for the next END_TAG that has lower or equal depth as the start tag, and seek past it.
   */
  public void skipElement() throws org.xmlpull.v1.XmlPullParserException, IOException {
    // Does nothing unless the parser is at a START_TAG.
    int et0 = mXPP.getEventType();
    if (et0 != XmlPullParser.START_TAG) {
      return;
    }
    mXPP.getNamespace();
    String name0 = mXPP.getName();
    int depth0 = mXPP.getDepth();
    int et = 0, depth = depth0;
    for (;;) {
      mXPP.next();
      et = mXPP.getEventType();
      if (et == XmlPullParser.END_TAG) {
        update();
        depth = mXPP.getDepth();
        // A matching END_TAG has the same depth as its START_TAG, so the first END_TAG at depth0
        // or less closes this element. Nested children are at deeper levels.
        if (depth <= depth0) {
          mXPP.require(XmlPullParser.END_TAG, mNameSpace, name0);
          // Leaves the parser at the tag that follows the skipped element.
          this.seekNextTag();
          return;
        }
      }
    }
  }
  /**
   * Returns the current PCDATA when the parser is at text type, otherwise null
   */
  public String getPCDATA() throws org.xmlpull.v1.XmlPullParserException {
    if (mXPP.getEventType() != XmlPullParser.TEXT) {
      return null;
    }
    return mXPP.getText();
  }

  public String parseText(String tag) throws org.xmlpull.v1.XmlPullParserException, IOException {
    if (isStartTag(tag) == false) {
      return null;
    }
    // nextText() requires a text-only element and throws if it has child elements. It leaves the
    // parser at the element's END_TAG, which endTag() then checks and moves past.
    String txt = mXPP.nextText();
    endTag(tag);
    update();
    return txt;
  }
  public String parseTextIgnoreCase(String tag) throws org.xmlpull.v1.XmlPullParserException,
                                               IOException {
    if (isStartTagIgnoreCase(tag) == false) {
      return null;
    }
    // Use the tag name as spelled in the xml
    tag = mXPP.getName();
    String txt = mXPP.nextText();
    endTag(tag);
    update();
    return txt;
  }

  /**
   * Moves to the next event of the xml pull parser, whatever its type.
   */
  public void next() throws org.xmlpull.v1.XmlPullParserException, IOException {
    mXPP.next();
    update();
  }
  /**
   * Seeks to the next tag. This function is the same as next, but check that a tag is returned
   */
  public void nextTag() throws org.xmlpull.v1.XmlPullParserException, IOException {
    mXPP.nextTag();
    update();
  }
  public String getAttrVal(String aAttrName) {
    return mXPP.getAttributeValue(mNameSpace, aAttrName);
  }

  /**
   * Only "1" gives true. "true", "yes" and any other value give false.
   */
  public static boolean getBool(String val) {
    if (val == null) {
      return false;
    }
    if (val.equals("0")) {
      return false;
    } else if (val.equals("1")) {
      return true;
    }
    return false;
  }
}
