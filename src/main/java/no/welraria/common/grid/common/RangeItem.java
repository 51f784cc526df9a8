/*
 * Holds a named, unit-tagged block of float samples laid over a manifold grid, with one subclass
 * each for 0, 1 and 2 dimensions. makeRangeItem picks the subclass from the length of the
 * sample-count array. Construction stores the names and values, then scans every sample once for
 * the finite minimum and maximum. The second constructor sets the sample counts and then checks
 * that the concrete class fits them. Values go to and from a RangeItem element with varName, uom
 * and descr attributes, and parsing routes through makeRangeItem to get the right subclass back.
 */
package no.welraria.common.grid.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import no.welraria.common.util.XmlUtilities;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Representing the mapping from a manifold to a range.
 * A manifold with a corresponding value (a member of the range).
 * E.g., for a given temperature
 * <code>
 * -- look up if an index exists.
 * int[] iub = RangeItem1D.make1dManifold(noMaxU);
 * int isx = this.coord2index(new int[]{iu});
 * if (isx < 0 || !mStateRangeItem[iStateItemIx].isExistValidValues()) {
 *       -- no data exist
 * }
 * else {
 *    float v = mStateRangeItem[iStateItemIx].getValue(new int[]{iu});
 * }
 * </code>
 */
public abstract class RangeItem extends Manifold {

   /**
    * A null namespace means tags and attributes are written, and required on reading, without any
    * namespace.
    */
   private static final String NAME_SPACE = null;

   public static final String RANGE_ITEM_TAG = "RangeItem"; // one is allowed to use this name
   private static final String NAME_ATTR = "varName"; // in a SimpleXML file
   private static final String UOM_ATTR = "uom"; //      -- unit of measurement
   private static final String DESCR_ATTR = "descr"; //  -- description of variable (optional)

   private static final char CS = ','; // Coordinate separator
   private static final char TS = ' '; // Token separator
   private static final char DECIMAL = '.'; // Decimal point
   private static final int MAX_DIGIT = 10; // max digits to generate

   private String mVarName;
   private String mUnitName;
   private String mDescription;
   /**
    * Lookups read only row 0, while setMinMax scans every row.
    */
   protected float[][] mValues; // Exclude time from values, e.g., [[ 0.0, 0.1, ....]]
   /**
    * Both stay NaN when mValues is null or holds no finite sample, and isExistValidValues and
    * writeSimpleXML rely on that.
    */
   private float mMinValue = Float.NaN;
   private float mMaxValue = Float.NaN;



   /**
    * Name and unit must be non-null because equals and hashCode dereference both; the description
    * may be null. This constructor sets no manifold sample counts, so the subclasses that use it
    * call setNoManifoldSamples themselves.
    */
   protected RangeItem(String aName, String aUnitName, String aDescription,
                       float[][] aValues) {
      if (aName == null || aUnitName == null) {
         throw new IllegalArgumentException("Null value in constructor");
      }
      mVarName = aName;
      mUnitName = aUnitName;
      mDescription = aDescription;
      mValues = aValues;
      // For example, {{NaN, 3, -1, Infinity, 5}} gives a minimum of -1 and a maximum of 5.
      setMinMax(mValues);
   }


   /**
    * Sample counts must be set before checkThisType, because the check reads getNoDimensions.
    */
   protected RangeItem(String aVarName, String aUnitName, String aDescription,
                       float[][] aValues, int[] aNoManifoldSamples) {
      this(aVarName, aUnitName, aDescription, aValues);
      setNoManifoldSamples(aNoManifoldSamples);
      checkThisType();
   }

   /**
    * Reflects only the scan done at construction; later writes into the mValues array do not
    * update it.
    */
   public boolean isExistValidValues() {
      return !Float.isNaN(mMinValue);
   }

   /**
    * Creates the range item type matching the number of manifold dimensions.
    * @return the range item, or null for more than two dimensions.
    */
   public static RangeItem makeRangeItem(String aVarName, String aUnitName, String aDescription,
                                          float[][] aValues, int[] aNoManifoldSamples) {
       // For example, {} gives RangeItem0D, {20} gives RangeItem1D, and an array of length 3 gives
       // null.
       final int noDims = aNoManifoldSamples.length;
       switch (noDims) {
           case 0: return new RangeItem0D(aVarName, aUnitName, aDescription,
                                          aValues, aNoManifoldSamples);
           case 1: return new RangeItem1D(aVarName, aUnitName, aDescription,
                                          aValues, aNoManifoldSamples);
           case 2: return new RangeItem2D(aVarName, aUnitName, aDescription,
                                          aValues, aNoManifoldSamples);
       }

       return null;
   }

   /**
    * With more than two dimensions no case matches, and the method returns without error.
    */
   protected void checkThisType() {
      switch (getNoDimensions()) {
         case 0: if (this instanceof RangeItem0D) {
                   return;
                 } else {
                     throw new RuntimeException("Wrong type, RangeItem0D expected");
                 }
         case 1: if (this instanceof RangeItem1D) {
                   return;
                 } else {
                     throw new RuntimeException("Wrong type, RangeItem1D expected");
                 }
         case 2: if (this instanceof RangeItem2D) {
                   return;
                 } else {
                     throw new RuntimeException("Wrong type, RangeItem2D expected");
                 }
      }
   }

   /**
    * NaN and infinite samples are skipped. The first finite sample sets both bounds, and each
    * later sample can only widen one of them. Rows may differ in length.
    */
   private void setMinMax(float[][] aValues) {
      if (aValues == null) {
         return;
      }
      boolean gotFirst = false;
      for (int ti = 0; ti < aValues.length; ti++) {
         for (int si = 0; si < aValues[ti].length; si++) {
            float v = aValues[ti][si];
            if (!Float.isInfinite(v) && !Float.isNaN(v)) {
               if (!gotFirst) {
                  mMaxValue = v;
                  mMinValue = v;
                  gotFirst = true;
               }
               else if (v > mMaxValue) {
                  mMaxValue = v;
               } else if (v < mMinValue) {
                  mMinValue = v;
               }
            }
         }
      }
   }

   public static String getTopTag() {
      return RANGE_ITEM_TAG;
   }

   public String getVarName() {
      return mVarName;
   }

   public String getUnitName() {
      return mUnitName;
   }

   public String getDescription() {
      return mDescription;
   }

   public float[][] getValues() {
      return mValues;
   }

   /**
    * Gives NaN when coord2index returns a negative index, as for a null coordinate, or when there
    * are no values.
    */
   public float getValue(int[] aCoord) {
      int sample = coord2index(aCoord);
      return sample >= 0 && mValues != null ? mValues[0][sample] : Float.NaN;
   }

   /**
    * Has no range check, so an index past the end of row 0 throws ArrayIndexOutOfBoundsException.
    */
   public float getValue(int aSampleIx) {
      return mValues == null ? Float.NaN :  mValues[0][aSampleIx];
   }

   /**
    * Map a coordinate of a point in the manifold to a sample index.
    * @param aCoord a given coordinate position index.
    * @return the sample index of the coordinate. Note that <code>-1</code> is returned if
    * <code>aCoord</code> is null.
    */
   public int coord2index(int[] aCoord) {
      int[] dims = super.getNoDimensionSamples();
      if (aCoord == null) {
         return -1;
      }
      return Manifold.coord2index(aCoord, dims);
   }

   public int[] index2coord(int aSampleIx) {
      return Manifold.index2coord(aSampleIx, super.getNoDimensionSamples());
   }

   public float getMinValue() {
      return mMinValue;
   }

   public float getMaxValue() {
      return mMaxValue;
   }

   /**
    * An item with no finite sample is written as an empty element, and parseSimpleXML reads that
    * back with null values.
    */
   public void writeSimpleXML(XmlSerializer aSerializer) throws IOException {
      aSerializer.startTag(NAME_SPACE, RANGE_ITEM_TAG);
      aSerializer.attribute(NAME_SPACE, NAME_ATTR, mVarName);
      aSerializer.attribute(NAME_SPACE, UOM_ATTR, mUnitName);

      if (mDescription != null) {
         aSerializer.attribute(NAME_SPACE, DESCR_ATTR, mDescription);
      }

      if (isExistValidValues()) {
        XmlUtilities.writeFloatTuples(aSerializer, NAME_SPACE, mValues);
      }


      aSerializer.endTag(NAME_SPACE, RANGE_ITEM_TAG);
   }


   /**
    * The parser must be on the RangeItem start tag and ends on its end tag. aNoManifoldSamples
    * gives the expected sample count and also chooses the subclass.
    */
   public static RangeItem parseSimpleXML(XmlPullParser aParser, int[] aNoManifoldSamples)
           throws IOException, XmlPullParserException {
      aParser.require(XmlPullParser.START_TAG, NAME_SPACE, RANGE_ITEM_TAG);

      String varName = aParser.getAttributeValue(NAME_SPACE, NAME_ATTR);
      String uom = aParser.getAttributeValue(NAME_SPACE, UOM_ATTR);
      String descr = aParser.getAttributeValue(NAME_SPACE, DESCR_ATTR);

      float[][] values = null;
      try {
         // an empty tuple throws an exception
         values = XmlUtilities.readFloatTuples(aParser, 0, calcNumberSamples(aNoManifoldSamples),
                 NAME_SPACE);
         // Moves on from the tuple data, so the following require finds the RangeItem end tag.
         aParser.next();
      } catch (XmlPullParserException e) {
         // no values available
         values = null;
      }

      aParser.require(XmlPullParser.END_TAG, NAME_SPACE, RANGE_ITEM_TAG);

      // A missing varName or uom attribute arrives as null, which makes the constructor throw
      // IllegalArgumentException.
      return makeRangeItem(varName, uom, descr, values, aNoManifoldSamples);
   }


   /**
    * Round trip: twenty samples with start 1e-11 and delta (21e-11 - 1e-11) / 20 = 1e-11, so
    * 1e-11, 2e-11 … 20e-11. They are written to standard output and to a buffer, and the buffer is
    * parsed back.
    */
   public static void main(String[] args) {
      int noData = 20;
      float[][] data2 = new float[1][noData];
      float div = 1E11f;
      float start = 1.0f / div;
      float stop = 21.0f / div;
      float delta = (stop - start) / (float) noData;
      for (int i = 0; i < noData; i++) {
         data2[0][i] = start + ((float) i * delta);
      }


      // The parse gets the same one-element count array, so it expects twenty samples and builds a
      // RangeItem1D.
      int[] mNoManifSamp = new int[1];
      mNoManifSamp[0] = data2[0].length;
      RangeItem rangeData = new RangeItem1D("temp", "celcius", "temperature in celcius", data2,
              data2[0].length);

      XmlSerializer serializer = null;


      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

      try {
         serializer = XmlUtilities.startXmlWrite(System.out);
         rangeData.writeSimpleXML(serializer);
         serializer.endDocument();

         serializer = XmlUtilities.startXmlWrite(outputStream);
         rangeData.writeSimpleXML(serializer);
         serializer.endDocument();
      } catch (XmlPullParserException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      } catch (IllegalArgumentException e) {
         e.printStackTrace();
      } catch (IllegalStateException e) {
         e.printStackTrace();
      }

      XmlPullParser parser = null;
      try {
         parser = XmlUtilities.startXmlRead(new ByteArrayInputStream(outputStream.toByteArray()));
         int eventType;
         RangeItem newRangeData = null;
         while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG && parser.getName().equals(getTopTag())) {
               newRangeData = parseSimpleXML(parser, mNoManifSamp);
            }
         }
      } catch (XmlPullParserException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      }
   }


   /**
    * Compares the manifold part plus the variable name and unit only. Values and description are
    * ignored, so items that differ only in data are equal.
    */
   @Override
   public boolean equals(Object o) {
       if (this == o) return true;
       if (!(o instanceof RangeItem)) return false;
       if (!super.equals(o)) return false;

       final RangeItem rangeItem = (RangeItem) o;

       if (!mUnitName.equals(rangeItem.mUnitName)) return false;
       if (!mVarName.equals(rangeItem.mVarName)) return false;

       return true;
   }

   @Override
   public int hashCode() {
       int result = super.hashCode();
       // Combines the same fields that equals compares, so equal items hash alike.
       result = 29 * result + mVarName.hashCode();
       result = 29 * result + mUnitName.hashCode();
       return result;
   }
}
