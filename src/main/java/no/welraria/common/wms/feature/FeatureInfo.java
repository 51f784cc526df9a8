package no.welraria.common.wms.feature;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import no.welraria.wms.OutputWriter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Class that represents WMS feature information
 * @see FeatureInfoRecord
 * 
 */
public class FeatureInfo implements OutputWriter {
  /**
   * A null namespace makes every tag here be written and matched with no namespace.
   */
  private static final String NAME_SPACE = null;
  
  /** Tag name for feature info list */
  public static final String FEATURE_TAG = "Feature";
  /** Tag name for comment */
  public static final String COMMENT_TAG = "Comment";
  
  /**
   * Holds FeatureInfoRecord objects in insertion order, and every writer emits them in that order.
   */
  private Vector       mFeatureList = new Vector();
  private StringBuffer mComment;

  
  /** Returns a comment, possibly empty */
  public String getComment() {
    return mComment == null ? "" : mComment.toString();
  }

  /**
   * Sets the comment
   * @param aComment  comment string
   */
  public void setComment(String aComment) {
    // Passing null clears the comment, so hasComment() turns false and getComment() gives back "".
    mComment = aComment == null? null: new StringBuffer(aComment);
  }
  
  /**
   * Adds the comment string
   * @param aComment  comment string
   */
  public void addComment(String aComment) {
    if (mComment == null) {
      mComment = new StringBuffer();
    }
    // Appends with no separator, so two parsed Comment elements "a" and "b" read back as "ab".
    mComment.append(aComment);
  }
  
  /** True if a (non empty) comment has been specified  */
  public boolean hasComment() {
    return mComment != null && mComment.length() > 0;
  }
  
  /**
   * Constructor 
   */
  public FeatureInfo() { 
  }
  
  /**
   * Adds the specified FeatureInfoRecord to the list
   * @param aInfoRecord  feature info record to add
   */
  public void addFeature(FeatureInfoRecord aInfoRecord) {
    mFeatureList.add(aInfoRecord);
  }

  /** The number of FeatureInfoRecord added */
  public int size() {
    return mFeatureList.size();
  }

  /** The list of FeatureInfoRecord */
  public FeatureInfoRecord[] getFeatures() {
    return (FeatureInfoRecord[]) mFeatureList.toArray(new FeatureInfoRecord[mFeatureList.size()]);
  }

  /**
   * Returns tag for top of document if XML  
   * @return XML root tag
   */
  public static String getTopTag() {
    return FEATURE_TAG;
  }

  /**
   * Writes the object to the specified print writer
   * @param aWriter print writer 
   */
  public void writePlainText(PrintWriter aWriter) {
    // Record headings start at column 0 and their items are indented 3 spaces.
    final int indent = 0, deltaInd = 3;
    Enumeration enums = mFeatureList.elements();
    while (enums.hasMoreElements()) {
      FeatureInfoRecord featureInfoRecord = (FeatureInfoRecord) enums.nextElement();
      featureInfoRecord.writePlainText(aWriter, indent, deltaInd);
    }
    // The comment goes after all records, so it is printed once and not per record.
    if (hasComment()) {
      aWriter.println(" Comment: " + getComment());
    }
  }
  
  /**
   * Serializes the object to the specified serializer
   * @param aSerializer  serializer for object
   */
  public void writeSimpleXML(XmlSerializer aSerializer) throws IOException {
    aSerializer.startTag(NAME_SPACE, FEATURE_TAG);
    Enumeration enums = mFeatureList.elements();
    while (enums.hasMoreElements()) {
      FeatureInfoRecord featureInfoRecord = (FeatureInfoRecord) enums.nextElement();
      featureInfoRecord.writeSimpleXML(aSerializer);
    }
    if (hasComment()) {
      aSerializer.startTag(NAME_SPACE, COMMENT_TAG);
      aSerializer.text(getComment());
      aSerializer.endTag(NAME_SPACE, COMMENT_TAG);
    }
    aSerializer.endTag(NAME_SPACE, FEATURE_TAG);
  }

  public void writeSimpleHTML(XmlSerializer aSerializer) throws IOException {
    aSerializer.startTag(null, "html");
    aSerializer.startTag(null, "head");
    aSerializer.startTag(null, "meta");
    aSerializer.attribute(null, "http-equiv", "Content-Type");
    aSerializer.attribute(null, "content", "text/html");
    aSerializer.attribute(null, "charset", "UTF-8");
    aSerializer.endTag(null, "meta");
    aSerializer.startTag(null, "link");
    aSerializer.attribute(null, "rel", "stylesheet");
    aSerializer.attribute(null, "href", "css/screen.css");
    aSerializer.attribute(null, "type", "text/css");
    aSerializer.attribute(null, "media", "screen, print");
    aSerializer.endTag(null, "link");
    aSerializer.startTag(null, "title");
    aSerializer.text("Featureinfo");
    aSerializer.endTag(null, "title");
    aSerializer.endTag(null, "head");
    aSerializer.startTag(null, "body");
    aSerializer.attribute(null, "onload", "javascript:window.focus();");
    aSerializer.startTag(null, "img");
    aSerializer.attribute(null, "src", "img/cmr_logo.gif");
    aSerializer.endTag(null, "img");

    // Each record is wrapped in its own paragraph, giving a heading and table per record.
    Enumeration enums = mFeatureList.elements();
    while (enums.hasMoreElements()) {
      FeatureInfoRecord featureInfoRecord = (FeatureInfoRecord) enums.nextElement();
      aSerializer.startTag(null, "p");
      featureInfoRecord.writeHTMLTable(aSerializer); // this differs from simpleXML
      aSerializer.endTag(null, "p");
    }
    if (hasComment()) {
      aSerializer.startTag(null, COMMENT_TAG);
      aSerializer.text(getComment());
      aSerializer.endTag(null, COMMENT_TAG);
    }

    aSerializer.endTag(null, "body");
    aSerializer.endTag(null, "html");
  }

  /**
   * Writes object as tab-separated text to the specified PrintWriter
   * @param aPrintWriter writer to write to
   */
  public void writeTsvText(PrintWriter aPrintWriter) {
    // The header comes from the first record's attribute list only, and no header is written when
    // there are no records.
    FeatureInfoRecord featureInfoRecord = null;
    if (mFeatureList.size() > 0) {
      featureInfoRecord = (FeatureInfoRecord) mFeatureList.get(0);
      featureInfoRecord.writeTsvHeader(aPrintWriter);
    }
    // Always ends the header line, so an empty list still prints two blank lines.
    aPrintWriter.println();
    Enumeration enums = mFeatureList.elements();
    while (enums.hasMoreElements()) {
      featureInfoRecord = (FeatureInfoRecord) enums.nextElement();
      featureInfoRecord.writeTsvText(aPrintWriter);
    }
    aPrintWriter.println();
  }

  /**
   * Parses the input stream (pull parser) and reconstructs the FeatureInfo object
   * @param aParser  pull parser representing a XML stream
   * @return feature info object
   */
  public static FeatureInfo parseSimpleXML(XmlPullParser aParser)
         throws IOException, XmlPullParserException {
    
    // Pick up the top tag, move to next
    aParser.next();
    // The parser must sit just before the Feature start tag (for example at document start);
    // anything else makes require throw.
    aParser.require(XmlPullParser.START_TAG, NAME_SPACE, FEATURE_TAG);
    FeatureInfo featureInfo = new FeatureInfo();
    // Read comments and records until the closing feature tag
    while (true) {
      int tag = aParser.next();
      if (tag == XmlPullParser.START_TAG) {
        String name = aParser.getName();
        // A Comment element that carries attributes is not taken as a comment and is parsed as a
        // record.
        if (name.equals(COMMENT_TAG) && aParser.getAttributeCount() == 0) {
          String comment = aParser.nextText().trim();
          featureInfo.addComment(comment);
        } else {
          // The record parse leaves the parser on the record's end tag, which the next loop step
          // moves past.
          FeatureInfoRecord featureInfoRecord = FeatureInfoRecord.parseSimpleXML(aParser);
          featureInfo.addFeature(featureInfoRecord);
        } 
      } else if (tag == XmlPullParser.END_TAG) {
        // Record end tags are consumed inside record parsing, so an end tag seen here must be the
        // closing Feature tag or require throws.
        aParser.require(XmlPullParser.END_TAG, NAME_SPACE, FEATURE_TAG);
        break;
      }
    }
    return featureInfo;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof FeatureInfo)) {
      return false;
    }

    final FeatureInfo featureInfo = (FeatureInfo) o;
    // Only the records count; two objects that differ only in their comment are equal.
    if (!mFeatureList.equals(featureInfo.mFeatureList))  {
      return false;
    } 

    return true;
  }

  @Override
  public int hashCode() {
    // Uses the same single field as equals, which keeps the two consistent.
    int result = mFeatureList.hashCode();
    return result;
  }

  @Override
  public String toString() {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < mFeatureList.size(); i++) {
          FeatureInfoRecord rec = (FeatureInfoRecord) mFeatureList.get(i);
          // Shows the record name and item names and values only, leaving out the record value and
          // units.
          sb.append(rec.getName());
          sb.append(" : \n");
          FeatureInfoItem [] fii = rec.getFeatureItems();
          for (int j = 0; j < fii.length; j++) {
              sb.append(fii[j].getName());
              sb.append(" : ");
              sb.append(fii[j].getValue());
              sb.append("\n");
          }
          sb.append("----------------------------\n");
      }
      return sb.toString();
  }

  /**
   * Given the name of an item, the item's value is returned as a String.
   * <p>
   * Note that the method will return the first value it sees, comparing
   * names case-insensitively. A null value is returned if nothing is found.
   * 
   * @param aName  The name of the item.
   */
  public String getFeatureItemValue(String aName) {
      // Records are searched in insertion order and items in their stored order, so an earlier
      // record wins. A null aName never matches and returns null.
      FeatureInfoRecord [] recs = getFeatures();
      for (int i = 0; i < recs.length; i++) {
          FeatureInfoRecord rec = recs[i];
          FeatureInfoItem [] its = rec.getFeatureItems();
          for (int j = 0; j < its.length; j++) {
              FeatureInfoItem it = its[j];
              if (it.getName().equalsIgnoreCase(aName)) {
                  return it.getValue();
              }
          }
      }
      return null;
  }


}
