package no.welraria.common.wms.feature;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import no.welraria.common.wms.capabilities.XMLParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Stores a named record of feature info items.
 * 
 */
public class FeatureInfoRecord {
  private static final String NAME_SPACE = null;

  /** XML tag for name attribute */
  public static final String NAME_ATTR   = "Name";
  /** XML attribute for "unit" */
  public static final String UNIT_ATTR   = "unit";
  /** String used to separate fields (items) in TSV format */
  public static final String FIELD_SEP   = "\t";
  
  private String         mName;
  private String         mValue;
  /**
   * Every accepted item in the order added, including repeated names; equals and getFeatureItems
   * use this list.
   */
  private Vector         mNameValue;
  /**
   * Keyed by lower-cased name, so a later item whose name differs only in case replaces the
   * earlier one, and the writers emit only the later one.
   */
  private HashMap        mLoCaseNameValueMap;
  /**
   * Gives the output order for every writer. In unrestricted mode each accepted item appends its
   * name, so a repeated name is listed, and written, twice.
   */
  private ArrayList      mAttList = null;
  /**
   * When true, the list stays fixed to reqAtts: items with other names are dropped, and TSV
   * columns follow reqAtts even when some items are missing.
   */
  private boolean        mAttListSpecified = false;
  
  
  public FeatureInfoRecord(String aName, String aValue) {
    this(aName, aValue, null);
  }
 /**
   * Constructor
   * @param aName  name for this enty
   * @param aValue value associated with name
   * @param reqAtts if specified, only these attributes will be reported 
   */
  public FeatureInfoRecord(String aName, String aValue, String[] reqAtts) {
    mName      = aName;
    mValue     = aValue;
    mNameValue = new Vector();
    mLoCaseNameValueMap = new HashMap();
    if (reqAtts != null) {
      mAttListSpecified = true;
      mAttList = new ArrayList(); 
      for (int i = 0; i < reqAtts.length; i++) {
        // Lower-casing makes the filter case-insensitive; reqAtts entries must be non-null.
        mAttList.add(reqAtts[i].toLowerCase());
      }
    }
    else {
      mAttList           = new ArrayList(); 
    } 
  }

  /**
   * Adds an Name/Value pair
   * @param aName   name of point data
   * @param aValue  value of point data
   */
  public void addItem(String aName, String aValue) {
    addItem(new FeatureInfoItem(aName, aValue));
  }

  /**
   * Adds an item with value and measurement unit 
   * @param aName   name of point data
   * @param aValue  value of point data
   * @param aUnit   measurement unit
   */
  public void addItem(String aName, String aValue, String aUnit) {
    addItem(new FeatureInfoItem(aName, aValue, aUnit));
  }


  /**
   * Adds the specified item to this list
   * @param aFeatureInfoItem FeatureInfoItem to add
   */
  public void addItem(FeatureInfoItem aFeatureInfoItem) {
    if (aFeatureInfoItem == null) {
      return;
    }
    // Items with a null name, a null value or an all-blank value are silently ignored.
    if (aFeatureInfoItem.getName() != null && aFeatureInfoItem.getValue() != null &&
          aFeatureInfoItem.getValue().trim().length() > 0) {
      if (!mAttListSpecified || mAttList.contains(aFeatureInfoItem.getName().toLowerCase())) {
        mNameValue.add(aFeatureInfoItem);     
        mLoCaseNameValueMap.put(aFeatureInfoItem.getName().toLowerCase(),aFeatureInfoItem);
        if (!mAttListSpecified) {
          mAttList.add(aFeatureInfoItem.getName().toLowerCase());
        }
      }
    }  
  }

  /**
   * Returns the name of this record
   * @return the name
   */
  public String getName() {
    return mName;
  }
  
  /**
   * Returns the value for this record
   * @return the value
   */
  public String getValue() {
    return mValue;
  }

  /**
   * Returns an array of Feature info items. So we can access the detailed data.
   * @return  array of FeatureInfoItem
   */
  public FeatureInfoItem[] getFeatureItems() {
    return (FeatureInfoItem[]) mNameValue.toArray(new FeatureInfoItem[mNameValue.size()]);
  }


  /** Returns the size of the list */
  public int size() {
    return mNameValue.size();
  }
  
  /**
   * Serializes the object to the specified serializer
   * @param aSerializer  serializer for object
   */  
  public void writeSimpleXML(XmlSerializer aSerializer) throws IOException {
    // Parsing turns every underscore back into a space, so a name that already held '_' comes back
    // with a space.
    String recName = mName.replace(' ','_'); // Cannot have space in tag name
    aSerializer.startTag(NAME_SPACE, recName);
    aSerializer.attribute(NAME_SPACE, NAME_ATTR, mValue);
    for (int i = 0; i < mAttList.size(); i++) {
      // Names from reqAtts that were never added have no map entry and are skipped.
      FeatureInfoItem ent = (FeatureInfoItem) mLoCaseNameValueMap.get(mAttList.get(i));
      if (ent == null) {
        continue;
      }
      String name  = ent.getName();
      String value = ent.getValue();
      if (value == null || name == null || value.trim().length() <= 0) {
        continue;
      }
      name = name.replace(' ','_'); // Cannot have space in tag name
      aSerializer.startTag(NAME_SPACE, name);
      String unit = ent.getUnit();
      if (unit != null && unit.trim().length() > 0) {
        aSerializer.attribute(NAME_SPACE, UNIT_ATTR, unit);
      }
      // The serializer escapes the '&', so the reference is stored as literal text; parseSimpleXML
      // restores the degree sign with decodeValue after the parser unescapes it.
      String newValue = encodeValue(value);
      aSerializer.text(newValue);
      aSerializer.endTag(NAME_SPACE, name);
    }
    aSerializer.endTag(NAME_SPACE, recName);
  }

  /**
   * Replaces each degree sign in the value with
   * the character reference "&#176;".
   * 
   * @param xmlData
   * @return encoded xmlData (a String)
   */
  public static String encodeValue(String xmlData) {
      String newValue = xmlData.replaceAll("\u00b0", "&#176;");
      return newValue;
  }

  /**
   * Replaces each character reference "&#176;" in the value
   * with the degree sign.
   * 
   * @param xmlData
   * @return decoded xmlData (a String)
   */
  public static String decodeValue(String xmlData) {
      String newValue = xmlData.replaceAll("&#176;", "\u00b0");
      return newValue;
  }

  /**
   * Writes object as tab separated text to the specified PrintWriter
   * @param aWriter writer to write to
   */
  public void writeTsvText(PrintWriter aWriter) {
    for (int i = 0; i < mAttList.size(); i++) {
      // A separator is written before every column but the first, even when its value is skipped,
      // so cells stay aligned with writeTsvHeader.
      if (i > 0) {
        aWriter.print(FIELD_SEP);
      }
      FeatureInfoItem ent = (FeatureInfoItem) mLoCaseNameValueMap.get(mAttList.get(i));
      if (ent == null) {
        continue;
      }
      String value = ent.getValue();
      if (value == null || value.trim().length() <= 0) {
        continue;
      }
      // Handle shorthand for degree Celsius
      int ix = value.lastIndexOf("\u00b0C");
      // ix > 0 leaves a value that starts with the sign alone, and only the last occurrence is
      // cut: "12.5°C" becomes "12.5C".
      if (ix > 0) {
        value = value.substring(0,ix) + "C";
      } 
      aWriter.print(value);      
    }
    aWriter.println();
  }
  
  /**
   * Writes the object to the specified print writer
   * @param aWriter print writer 
   */
  public void writePlainText(PrintWriter aWriter, int aIndent, int aDeltaInd) {
    // Intentation makes nice readable format
    String indentStr = makeIndentString(aIndent);
    aWriter.println(indentStr + mName + " : " + mValue);
    // With aIndent 0 and aDeltaInd 3, the items get three leading spaces.
    indentStr = makeIndentString(aIndent + aDeltaInd);
    for (int i = 0; i < mAttList.size(); i++) {
      FeatureInfoItem ent = (FeatureInfoItem) mLoCaseNameValueMap.get(mAttList.get(i));
      if (ent == null) {
        continue;
      }
      String value = ent.getValue();
      String name  = ent.getName();
      if (value == null || name == null || value.trim().length() <= 0) {
        continue;
      }
      aWriter.print(indentStr + name + " : " + value);
      String unit = ent.getUnit();
      if (unit != null && unit.trim().length() > 0) {
        aWriter.print(" " + unit);
      }
      aWriter.println();
    }
    // The blank line separates consecutive records.
    aWriter.println();
  }
  
  /** Returns a String of length aIndent with blanks */
  public static String makeIndentString(int aIndent) {
    // Zero or a negative aIndent gives an empty string.
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < aIndent; i++) {
      buf.append(' ');
    }
    String indentStr = buf.toString();
    return indentStr;
  }
  
  /**
   * Writes the HTML table row representing the object, to the specified
   * serializer. 
   * @param aSerializer the XML serializer stream
   */
  public void writeHTMLTableRow(XmlSerializer aSerializer) throws IOException {
    for (int i = 0; i < mAttList.size(); i++) {
      FeatureInfoItem ent = (FeatureInfoItem) mLoCaseNameValueMap.get(mAttList.get(i));
      if (ent == null) {
        continue;
      }
      String name  = ent.getName();
      String value = ent.getValue();
      if (value == null || name == null || value.trim().length() <= 0) {
        continue;
      }
      aSerializer.startTag(null, "tr");
      aSerializer.startTag(null, "td");
      aSerializer.text(name);      
      aSerializer.endTag(null, "td");
      writeCell(aSerializer, value, ent, name);
      aSerializer.endTag(null, "tr");
    }
  }

  public void writeHTMLTable(XmlSerializer aSerializer) throws IOException {
      
      String rec_name = getName();
      String rec_val  = getValue();
      if (rec_name != null && rec_name.length() > 0 &&
            rec_val != null && rec_val.length() > 0) {
        aSerializer.startTag(null, "h4");
        aSerializer.text(rec_name + ": " + rec_val);
        aSerializer.endTag(null, "h4");
      }

      aSerializer.startTag(null, "table");
      aSerializer.attribute(null, "style", "width:95%;"); 

      aSerializer.startTag(null, "thead");
      aSerializer.startTag(null, "tr");
      aSerializer.startTag(null, "th");
      aSerializer.attribute(null, "style", "text-align:left;");
      aSerializer.text("Feature name");
      aSerializer.endTag(null, "th");
      aSerializer.startTag(null, "th");
      aSerializer.attribute(null, "style", "text-align:left;");
      aSerializer.text("Value");
      aSerializer.endTag(null, "th");
      aSerializer.endTag(null, "tr");
      aSerializer.endTag(null, "thead");

      boolean oddClass = true;
      ArrayList reqAtts = mAttList;
      if (reqAtts == null) {
          reqAtts = new ArrayList(mLoCaseNameValueMap.keySet());
      }
      for (int i = 0; i < reqAtts.size(); i++) {
          FeatureInfoItem ent = (FeatureInfoItem) mLoCaseNameValueMap.get(reqAtts.get(i));
          // This toggles before the skip checks, so skipped entries still shift the striping; the
          // first entry gets class "odd".
          oddClass = !oddClass;
          if (ent == null) {
              continue;
          }
          String name  = ent.getName();
          String value = ent.getValue();
          if (value == null || name == null || value.trim().length() <= 0) {
              continue;
          }

          aSerializer.startTag(null, "tr");
          aSerializer.attribute(null, "class", oddClass ? "even" : "odd");  
          aSerializer.startTag(null, "td"); 
          aSerializer.attribute(null, "style", "text-align:left;");
          aSerializer.text(name);
          aSerializer.endTag(null, "td");
          writeCell(aSerializer, value, ent, name);
          aSerializer.endTag(null, "tr");
      }
      aSerializer.endTag(null, "table");
  }

  /**
   * Write out the value cell
   * @param aSerializer the XML serializer stream
   * @param aValue the value
   * @param aEnt the FeatureInfoItem
   * @param aName the item name
   */
  private void writeCell(XmlSerializer aSerializer, String aValue, FeatureInfoItem aEnt, String aName) 
          throws IOException {
      aSerializer.startTag(null, "td");
      String valText = aValue;
      // For URL items the value becomes the link target and the text is name plus parameter, e.g.
      // "Chart(x)"; any unit is ignored.
      if (aEnt instanceof FeatureInfoUrlItem) {
        FeatureInfoUrlItem featureInfoUrlItem = (FeatureInfoUrlItem) aEnt;
        aSerializer.startTag(null, "a");
        aSerializer.attribute(null, "href", valText);
        aSerializer.attribute(null, "target", "_blank");
        aSerializer.text(aName + "(" + featureInfoUrlItem.getParameter() + ")");
        aSerializer.endTag(null, "a");
      } else {
        // Text may have a measurement unit associated, add it.
        String unit = aEnt.getUnit();
        if (unit != null && unit.trim().length() > 0) {
          valText = valText + " " + unit; 
        }
        aSerializer.text(valText);
      }
      aSerializer.endTag(null, "td");
  }
  
  /**
   * Parses the input stream (pull parser) and reconstructs the FeatureInfoRecord object
   * @param aParser  pull parser representing a XML stream
   * @return feature info record, or null if the parser is not at a start tag
   */
  public static FeatureInfoRecord parseSimpleXML(XmlPullParser aParser)
         throws IOException, XmlPullParserException {
    // Expects the parser on the record's start tag, which is the state FeatureInfo.parseSimpleXML
    // hands over.
    if (aParser.getEventType() != XmlPullParser.START_TAG) {
      return null;
    }
    // Reverses the '_' substitution made in writeSimpleXML.
    String recName  = aParser.getName().trim().replace('_', ' ');
    String recValue = aParser.getAttributeValue(NAME_SPACE, NAME_ATTR);
    FeatureInfoRecord featureInfoRecord = new FeatureInfoRecord(recName, recValue);
    XMLParser xp = new XMLParser(aParser);
    while (true) {
      int tag = aParser.nextTag();
      xp.updateAll();
      int ptyp = aParser.getEventType();
      if (ptyp == XmlPullParser.TEXT) {
        tag = aParser.next(); // move to next
        xp.updateAll();
      }
      if (tag == XmlPullParser.START_TAG) {
        String tn = aParser.getName();
        String name = tn.trim().replace('_', ' ');
        String unit = aParser.getAttributeValue(NAME_SPACE, UNIT_ATTR);
        // nextText only allows text content, so a nested element here throws; it leaves the parser
        // on the item's end tag.
        String value = aParser.nextText().trim();
        
        value = decodeValue(value);
        if (name != null && name.length() > 0 && value != null && value.length() > 0) {
          if (unit != null && unit.trim().length() > 0) {
            featureInfoRecord.addItem(name, value, unit);
          } else {
            featureInfoRecord.addItem(name, value);
          }
        }
      } else if (tag == XmlPullParser.END_TAG) {
        // Each item's end tag has already been consumed by nextText, so the first end tag reached
        // here is the record's own.
        break;
      }
    }
    return featureInfoRecord;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof FeatureInfoRecord)) {
      return false;
    }

    final FeatureInfoRecord featureInfoRecord = (FeatureInfoRecord) o;

    // Only the name and the items count; the record value and attribute list are ignored. mName
    // must be non-null.
    if (!mName.equals(featureInfoRecord.mName)) {
      return false;
    }
    if (!mNameValue.equals(featureInfoRecord.mNameValue)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    result = mName.hashCode();
    result = 29 * result + mNameValue.hashCode();
    return result;
  }

  /**
   * Writes the tab separated header line (attribute names) to the specified PrintWriter
   * @param aWriter writer to write to
   */
  public void writeTsvHeader(PrintWriter aWriter) {
    // Headers are the lower-cased names, so "Temp" is headed "temp".
    for (int i = 0; i < mAttList.size(); i++) {
      if (i > 0) {
        aWriter.print(FIELD_SEP);
      }
      aWriter.print(mAttList.get(i));
    }
  }


}
