/*
 * Models named request parameters that move between three forms: a table of String[] keyed by
 * name, a URL query fragment, and an XML element. Each nested subclass stores one typed value and
 * implements setValue(String) to parse a decoded string, getURLValue to render it and isSet to
 * report presence. The base class builds on these three in setValue(Hashtable), getURLString,
 * checkSet, toXML and parseXML. url2hash turns a full URL into the table that setValue(Hashtable)
 * and getValue read, and the list types join and split their elements with SEP_TOKEN. Equality
 * always needs names equal ignoring case, and each subclass also compares its value.
 */
package no.welraria.common.request;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import no.welraria.common.exception.BadParameterException;
import no.welraria.common.exception.ParameterNotSetException;
import no.welraria.common.util.CharArr;
import no.welraria.common.util.DateUtility;
import no.welraria.common.util.Utils;
import no.welraria.common.wms.capabilities.XMLParser;
import no.welraria.common.wms.capabilities.XMLWriter;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Generic class representing a parameter. Typical parameters: String, boolean, int, date.
 * These can also be arrays, in WMS implemented as comma-separated lists (a LAYER list for example)
 */
public abstract class Parameter implements Cloneable{
    String enc ="UTF-8";
    /** Separator token used in multiple value servlet parameters */
    public static final String SEP_TOKEN = ",";
    /** Separator token between the values of two lists */
    public static final String LAYERSEP_TOKEN = ":";

    /**
     * Name of parameter
     */
    private String mParameterName;

    /**
     * Construct new parameter
     * @param aParameterName name of parameter
     */
    public Parameter(String aParameterName) {
        mParameterName=aParameterName;
    }

    /**
     * Take an url string and into a Hashtable. Extract query-string from the URL.
     *
     * @param aEncUrl encoded url string
     *
     * @return Hashtable with the parameters
     *
     */
    public static Hashtable url2hash(String aEncUrl) {
        String query=null;
        // The whole URL is decoded before the query is split on '&' and '=', so characters that
        // were percent-encoded inside a value are split on like literal ones. A malformed URL
        // prints the stack trace and returns null instead of a table.
        try {
            // The one-argument URLDecoder.decode uses the platform default charset.
            String decUrl = URLDecoder.decode(aEncUrl);
            URL url = new URL(decUrl);
            // getQuery returns the part after '?' without any fragment, or null when the URL has
            // no query.
            query = url.getQuery();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        // Example: a query of "LAYERS=a,b&WIDTH=256" gives LAYERS -> {"a,b"} and WIDTH -> {"256"}.
        // A repeated name keeps only its last value, because put replaces the earlier entry.
        Hashtable ht = new Hashtable();
        String parVals[] = Utils.split("&", query);
        for (int i = 0; i < parVals.length; i++) {
            String par_val[] = Utils.split("=", parVals[i]);
            if ( par_val.length >= 1){
                // When the pair splits into only a name, the value is stored as an empty string,
                // so getValue still reports the parameter as present.
                String val = par_val.length < 2 ? "" : par_val[1];
                // Each value goes in a one-element String[], which is the shape getValue and
                // setValue(Hashtable) read.
                ht.put(par_val[0], new String[]{val});
            }
        }
        return ht;
    }


    /**
     * Get the value of the parameter formatted for an url 
     *
     * @return The query part without parameter name and without the '&' at the end.
     */
    protected abstract String getURLValue();

    /**
     * Set value from string, called by setValue(Hashtable) and parseXML.
     *
     * @param aValue value as string, assumed to be URL-decoded
     *
     * @throws BadParameterException
     */
    protected abstract void setValue(String aValue) throws BadParameterException;

    /**
     * Is property set?
     *
     * @return true if a value is set
     */
    public abstract boolean isSet();

    /**
     * Try to fetch value of the parameter from hash table.
     *
     *
     * @param aHashtable table of a String[]. Key is the parameter name
     *
     * @return false is parameter not present in the Hashtable
     *
     * @throws BadParameterException
     */
    public boolean setValue(Hashtable aHashtable) throws BadParameterException {
        // A missing name returns false and leaves the current value untouched. A present one is
        // handed to the subclass parser as found, with no further decoding, and that parser may
        // throw BadParameterException.
        String value = getValue(aHashtable, mParameterName);
        if (value == null) return false;
        setValue(value);
        return true;
    }

    /**
     * Check if the parameter is set and if not throw exception
     *
     * @throws ParameterNotSetException parameter not set
     */
    public void checkSet() throws ParameterNotSetException {
        if ( !isSet() ) throw new ParameterNotSetException("Parameter " + mParameterName + " is not set");
    }

    /**
     * Get the whole URL part for the parameter, ie parameter name, '=' and the parameter value.
     *
     * @return parameter string or an empty string if there is no URL value
     */
    public String getURLString() {
        // A null from getURLValue means there is nothing to send. Subclasses that always render a
        // value, such as IntType and FloatType, are written here even when isSet is false.
        String str = getURLValue();
        if ( str == null) return "";
        // Name and value are both URL-encoded with the platform default charset, and the trailing
        // '&' lets fragments be concatenated straight into a query. Example: a StringType LAYERS
        // holding "a,b" gives "LAYERS=a%2Cb&".
        return URLEncoder.encode(mParameterName) + '=' + URLEncoder.encode(str) + "&";

    }

    /**
     * Get value from hash table. Assume value is already URL decoded.
     *
     * @param aHashtable table of String[]. Key is the parameter name
     * @param aParamName name of Parameter
     *
     * @return null if parameter is not set
     */
    public static String getValue(Hashtable aHashtable, String aParamName) {
        // The exact-case lookup is tried first. It falls through to the scan when the name is
        // absent or its first element is null.
        String[] vals = (String[]) aHashtable.get(aParamName);
        if (vals != null && vals[0] != null) return vals[0];
        boolean java118 = true;
        if (java118) {
            // Fall back to a case-insensitive lookup of the name
            Enumeration enums = aHashtable.keys();
            // Hashtable key order is unspecified, so when several keys differ from the name only
            // in case, which one answers is not fixed. Example: a table holding "layers" answers a
            // request for "LAYERS" through this loop.
            while (enums.hasMoreElements()) {
                String key = (String) enums.nextElement();
                if (key.equalsIgnoreCase(aParamName)) {
                    String[] ivals = (String[]) aHashtable.get(key);
                    // A matched key whose array is null or empty ends the search with null; other
                    // keys are not tried.
                    if (ivals != null && ivals.length > 0) return ivals[0];
                    else return null;
                }
            }
        }
        return null;
    }

    public String getParamName(){ return mParameterName;}

    /**
     * All parameters are equal if they have the same name, ignoring case
     * @param o Parameter
     * @return true if the names match
     */
    public boolean equals(Object o) {
        // Only the name is compared, ignoring case, so "bbox" and "BBOX" parameters are equal here
        // whatever their values. Subclasses call this and then add their own value checks.
        if (this == o) return true;
        if (!(o instanceof Parameter)) return false;
        final Parameter parameter = (Parameter) o;
        if (!mParameterName.equalsIgnoreCase(parameter.mParameterName)) {
            return false;
        }
        return true;
    }

    /**
     * Upper-casing with Locale.ROOT keeps the hash consistent with the case-insensitive equals
     * whatever the default locale is; locale case rules such as the Turkish dotted i could
     * otherwise give equal names different hashes.
     */
    public int hashCode() {
        // as the names are equal ignoring case
        return mParameterName.toUpperCase(Locale.ROOT).hashCode();
    }

    /**
     * Parameter holding a float
     */
    public static class FloatType extends Parameter {
        private float mValue;
        /**
         * A float cannot be null, so this flag records whether a value was ever given. getFloat
         * returns null while it is false.
         */
        boolean isSet = false;

        public FloatType(String aParameterName, float aValue) {
            super(aParameterName);
            mValue=aValue;
            isSet = true;
        }
        public FloatType(String aParameterName) {
            super(aParameterName);
        }
        public void setFloat(float aValue) {
            mValue = aValue;
            isSet = true;
        }
        public Float getFloat() {
            return isSet ? new Float(mValue) : null;
        }
        protected String getURLValue() {
            // The stored float is rendered even when unset, so an unset FloatType produces "0.0"
            // in getURLString, while toXML skips it through isSet.
            return ""+mValue;
        }
        protected void setValue(String aValue) throws BadParameterException {
            try {
                // mValue and isSet only change after a successful parse, so a bad string keeps the
                // previous state.
                mValue = Float.parseFloat(aValue);
            } catch (NumberFormatException e) {
                throw new BadParameterException(e);
            }
            isSet = true;
        }
        public boolean isSet() {
            return isSet;
        }

        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof FloatType)) return false;
            if (!super.equals(o)) return false;
            final FloatType floatType = (FloatType) o;
            if (isSet != floatType.isSet) return false;
            if (mValue != floatType.mValue) return false;
            return true;
        }

        public int hashCode() {
            int result = super.hashCode();
            result = 29 * result + Float.floatToIntBits(mValue);
            result = 29 * result + (isSet ? 1 : 0);
            return result;
        }

    }
    /**
     * Parameter holding a String
     */
    public static class StringType extends Parameter {
        /**
         * A null value means unset; an empty string counts as set.
         */
        private String mValue;
        public StringType(String aParameterName, String aValue) {
            super(aParameterName);
            mValue=aValue;
        }
        public StringType(String aParameterName) {
            super(aParameterName);
        }
        public void setString(String aValue) {
            mValue = aValue;
        }
        public String getString() {
            return mValue;
        }
        protected String getURLValue() {
            // The value is returned as is, not URL-encoded
            return mValue;
        }
        protected void setValue(String aValue) throws BadParameterException {
            mValue = aValue;
        }
        public boolean isSet() {
            return mValue != null;
        }

        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof StringType)) return false;
            if (!super.equals(o)) return false;
            final StringType stringType = (StringType) o;
            if (mValue != null ? !mValue.equals(stringType.mValue) : stringType.mValue != null) return false;
            return true;
        }

        public int hashCode() {
            int result = super.hashCode();
            result = 29 * result + (mValue != null ? mValue.hashCode() : 0);
            return result;
        }

    }

    /**
     * Parameter holding an Int
     */
    public static class IntType extends Parameter {
        private int mValue;
        boolean isSet = false;
        public IntType(String aParameterName, int aValue) {
            super(aParameterName);
            mValue=aValue;
            isSet = true;
        }
        public IntType(String aParameterName) {
            super(aParameterName);
        }
        public void setInt(int aValue) {
            mValue = aValue;
            isSet = true;
        }
        /**
         * Returns 0 while unset, so callers can only tell an explicit 0 from a missing value
         * through isSet.
         */
        public int getInt() {
            return mValue;
        }
        protected String getURLValue() {
            // Like FloatType, this always renders the number, giving "0" when unset.
            return ""+mValue;
        }
        protected void setValue(String aValue) throws BadParameterException {
            try {
                mValue = Integer.parseInt(aValue);
            } catch (NumberFormatException e) {
                throw new BadParameterException(e);
            }
            isSet = true;
        }
        public boolean isSet() {
            return isSet;
        }

        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof IntType)) return false;
            if (!super.equals(o)) return false;
            final IntType intType = (IntType) o;
            if (isSet != intType.isSet) return false;
            if (mValue != intType.mValue) return false;
            return true;
        }

        public int hashCode() {
            int result = super.hashCode();
            result = 29 * result + mValue;
            result = 29 * result + (isSet ? 1 : 0);
            return result;
        }
    }


    /**
     * Holds a list of floats joined with SEP_TOKEN. Null means unset, while an empty array counts
     * as set and renders as an empty string.
     */
    public static class FloatArrType extends Parameter {
        float[] mValues;
        public FloatArrType(String aParameterName, float[] aValues) {
            super(aParameterName);
            mValues = aValues;
        }
        public FloatArrType(String aParameterName) {
            super(aParameterName);
        }
        public void setArray(float[] aValues) {
            mValues = aValues;
        }
        public float[] getArray() {
            return mValues;
        }
        protected String getURLValue() {
            if ( mValues == null) return null;
            StringBuffer sb = new StringBuffer();
            for( int i=0; i<mValues.length; i++){
                float value = mValues[i];
                // The separator goes before every element but the first. Example: {1.5f, 2f} gives
                // "1.5,2.0".
                if ( i==0) sb.append(""+value);
                else sb.append(SEP_TOKEN+value);
            }
            return sb.toString();
        }
        protected void setValue(String aValue) throws BadParameterException {
            // A null string leaves the current array unchanged.
            if ( aValue == null) return;
            String vals[] = Utils.split(Parameter.SEP_TOKEN, aValue);
            // Elements are parsed into a new array that replaces mValues only after all of them
            // succeed, so "1,x" throws and keeps the previous values.
            float[] values = new float[vals.length];
            try {
                for (int i = 0; i < vals.length; i++){
                    String val = vals[i];
                    values[i] = Float.parseFloat(val);
                }
            } catch (NumberFormatException e) {
                throw new BadParameterException(e);
            }
            mValues = values;
        }
        public boolean isSet() {
            return mValues != null;
        }

        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof FloatArrType)) return false;
            if (!super.equals(o)) return false;
            final FloatArrType floatArrType = (FloatArrType) o;
            // Arrays.equals compares element by element, so two null arrays are equal and null
            // never equals an empty array.
            if (!Arrays.equals(mValues, floatArrType.mValues)) return false;
            return true;
        }

    }
    /**
     * Holds a list of strings joined and split with SEP_TOKEN; null means unset.
     */
    public static class StringArrType extends Parameter {
        String[] mValues;
        public StringArrType(String aParameterName, String[] aValues) {
            super(aParameterName);
            mValues = aValues;
        }
        public StringArrType(String aParameterName) {
            super(aParameterName);
        }
        public void setArray(String[] aStrings) {
            mValues = aStrings;
        }
        public String[] getArray() {
            return mValues;
        }
        protected String getURLValue() {
            if ( mValues == null) return null;
            StringBuffer sb = new StringBuffer();
            for( int i=0; i<mValues.length; i++){
                String value = mValues[i];
                // A null element is written as the text "null" by string concatenation.
                if ( i==0) sb.append(""+value);
                else  sb.append(SEP_TOKEN+value);
            }
            return sb.toString();

        }
        protected void setValue(String aValue) throws BadParameterException {
            if ( aValue == null) return;
            // The split result becomes the value as it is, with no further parsing or checks on
            // the elements.
            mValues = Utils.split(Parameter.SEP_TOKEN, aValue);
        }
        public boolean isSet() {
            return mValues != null;
        }

        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof StringArrType)) return false;
            if (!super.equals(o)) return false;
            final StringArrType stringArrType = (StringArrType) o;
            if (!Arrays.equals(mValues, stringArrType.mValues)) return false;
            return true;
        }
    }
    /**
     * Uses the same scheme as FloatArrType, for ints.
     */
    public static class IntArrType extends Parameter {
        int[] mValues;
        public IntArrType(String aParameterName, int[] aValues) {
            super(aParameterName);
            mValues = aValues;
        }
        public IntArrType(String aParameterName) {
            super(aParameterName);
        }
        public void setArray(int[] aVals) {
            mValues = aVals;
        }
        public int[] getArray() {
            return mValues;
        }
        protected String getURLValue() {
            if ( mValues == null) return null;
            StringBuffer sb = new StringBuffer();
            for( int i=0; i<mValues.length; i++){
                int value = mValues[i];
                // The literal "," used when joining is the same character as SEP_TOKEN, so the
                // output parses back through setValue.
                if ( i==0) sb.append(""+value);
                else sb.append(","+value);
            }
            return sb.toString();
        }
        protected void setValue(String aValue) throws BadParameterException {
            if ( aValue == null) return;
            String vals[] = Utils.split(Parameter.SEP_TOKEN, aValue);
            // Parsed into a temporary array, so a bad element throws without replacing the stored
            // values.
            int[] values = new int[vals.length];
            try {
                for (int i = 0; i < vals.length; i++){
                    String val = vals[i];
                    values[i] = Integer.parseInt(val);
                }
            } catch (NumberFormatException e) {
                throw new BadParameterException(e);
            }
            mValues = values;
        }
        public boolean isSet() {
            return mValues != null;
        }

        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof IntArrType)) return false;
            if (!super.equals(o)) return false;
            final IntArrType intArrType = (IntArrType) o;
            if (!Arrays.equals(mValues, intArrType.mValues)) return false;
            return true;
        }
    }

    /**
     * Holds a list of dates written in DateType's text form and separated by SEP_TOKEN.
     */
    public static class DateArrType extends Parameter {
        Date[] mValues;
        public DateArrType(String aParameterName, Date[] aValues) {
            super(aParameterName);
            mValues = aValues;
        }
        public DateArrType(String aParameterName) {
            super(aParameterName);
        }
        public void setArray(Date[] aValues) {
            mValues = aValues;
        }
        public Date[] getArray() {
            return mValues;
        }
        protected String getURLValue() {
            //TODO: Check if second looks like ":00"
            if ( mValues == null) return null;
            StringBuffer sb= new StringBuffer(100);
            int ndates=0;
            for(int i=0; i< mValues.length;i++) {
                Date time = mValues[i];
                // Null entries are skipped, and the separator is only written once a date has
                // already been output. Example: {d1, null, d2} gives the text of d1, a comma and
                // the text of d2, with no empty slot.
                if ( time != null) {
                    if ( ndates>0) sb.append(Parameter.SEP_TOKEN);
                    DateType.serializeDate(time, sb);
                    ndates++;
                }
            }
            return sb.toString();
        }
        protected void setValue(String aValue) throws BadParameterException {
            // Each piece goes through DateType.parseDate, and a NumberFormatException from it is
            // reported as BadParameterException.
            String ds[] = Utils.split(Parameter.SEP_TOKEN, aValue);
            mValues = new Date[ds.length];
            for( int i=0; i<ds.length; i++) {
                String d = ds[i];
                try {
                    mValues[i] = DateType.parseDate( d);
                } catch (NumberFormatException e) {
                    throw new BadParameterException("Bad time format. ",e);
                }
            }
        }
        public boolean isSet() {
            return mValues != null;
        }

        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof DateArrType)) return false;
            if (!super.equals(o)) return false;
            final DateArrType dateArrType = (DateArrType) o;
            if (!Arrays.equals(mValues, dateArrType.mValues)) return false;
            return true;
        }
    }

    /**
     * Holds a DateUtility.Duration built from milliseconds or parsed from its serialized text.
     * getURLValue and toString both use getSerialized, and give null and "" respectively when
     * unset.
     */
    public static class DurationType extends Parameter {
        DateUtility.Duration mDuration;

        public DurationType(String aParameterName, long aMillisecs) {
            super(aParameterName);
            mDuration = new DateUtility.Duration( aMillisecs);
        }
        public DurationType(String aParameterName) {
            super(aParameterName);
        }
        public void setDuration(long aMillisecs) {
            mDuration = new DateUtility.Duration( aMillisecs);
        }
        public DateUtility.Duration getDuration() {
            return mDuration;
        }
        protected String getURLValue( ){
            return mDuration == null ? null :mDuration.getSerialized();
        }
        protected void setValue(String aValue) throws BadParameterException {
            try {
                // A parse failure that surfaces as NumberFormatException becomes
                // BadParameterException and leaves mDuration unchanged.
                mDuration = DateUtility.Duration.parse( aValue);
            } catch (NumberFormatException e) {
                throw new BadParameterException(e);
            }
        }
        public boolean isSet() {
            return mDuration != null;
        }
        public String toString() {
            return mDuration == null ? "" : mDuration.getSerialized();
        }

        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof DurationType)) return false;
            if (!super.equals(o)) return false;
            final DurationType durationType = (DurationType) o;
            if (mDuration != null ? !mDuration.equals(durationType.mDuration) : durationType.mDuration != null) return false;
            return true;
        }

        public int hashCode() {
            int result = super.hashCode();
            result = 29 * result + (mDuration != null ? mDuration.hashCode() : 0);
            return result;
        }
    }
    /**
     * Holds one date. serializeDate and parseDate are static so that DateArrType writes and reads
     * each list element in this same form.
     */
    public static class DateType extends Parameter {
        Date mValue;

        public DateType(String aParameterName, Date aValue) {
            super(aParameterName);
            mValue=aValue;
        }
        public DateType(String aParameterName) {
            super(aParameterName);
        }
        public void setDate(Date aDate) {
            mValue = aDate;
        }
        public Date getDate() {
            return mValue;
        }
        public static void serializeDate( Date time, StringBuffer sb){
            DateUtility.formatDateTime(time, sb);
            // A literal "Z", the ISO 8601 designator for UTC, is appended after DateUtility's
            // date-time text.
            sb.append("Z");
        }
        public static Date parseDate( String d){
            // The string is wrapped in a CharArr because that is the type
            // DateUtility.deserializeDateTime reads.
            Date date = DateUtility.deserializeDateTime( new CharArr(d));
            return date;
        }
        protected String getURLValue() {
            if ( mValue == null ) return null;
            StringBuffer sb = new StringBuffer(30);
            serializeDate(mValue, sb);
            return sb.toString();
        }
        public String toString() {
            // Returns null, not an empty string, when no date is set.
            return getURLValue( );
        }

        protected void setValue(String aValue) throws BadParameterException {
            try {
                mValue = parseDate( aValue);
            } catch (NumberFormatException e) {
                throw new BadParameterException("Bad time format. ",e);
            }
        }
        public boolean isSet() {
            return mValue != null;
        }

        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof DateType)) return false;
            if (!super.equals(o)) return false;
            final DateType dateType = (DateType) o;
            if (mValue != null ? !mValue.equals(dateType.mValue) : dateType.mValue != null) return false;
            return true;
        }

        public int hashCode() {
            int result = super.hashCode();
            result = 29 * result + (mValue != null ? mValue.hashCode() : 0);
            return result;
        }
    }

    public static class BoolType extends Parameter {
        private boolean mValue=false; // explicitly set value
        public BoolType(String aParameterName, boolean aValue) {
            super(aParameterName);
            mValue=aValue;
        }
        public BoolType(String aParameterName) {
            super(aParameterName);
        }
        public void setBool(boolean aValue) {
            mValue = aValue;
        }
        public boolean getBool() {
            return mValue;

        }
        protected String getURLValue() {
            // A value is always rendered, so getURLString writes "false" even though isSet is then
            // false.
            return mValue ? "true" : "false";
        }
        protected void setValue(String aValue) throws BadParameterException {
            if ( aValue == null) throw new BadParameterException("bad boolean string");
            // "true" in any case and "1" give true. Anything else gives false without an error.
            mValue = aValue.equalsIgnoreCase("true") || aValue.equals("1");
        }
        public boolean isSet() {
            // isSet reports the value itself, so a parameter holding false counts as unset:
            // checkSet throws and toXML writes nothing for it.
            return mValue;
        }

        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof BoolType)) return false;
            if (!super.equals(o)) return false;
            final BoolType boolType = (BoolType) o;
            if (mValue != boolType.mValue) return false;
            return true;
        }

        public int hashCode() {
            int result = super.hashCode();
            result = 29 * result + (mValue ? 1 : 0);
            return result;
        }
    }

    /**
     * Writes nothing for an unset parameter. Otherwise it writes one element named after the
     * parameter, with the getURLValue text, not URL-encoded, in a value attribute that parseXML
     * reads back.
     */
    public void toXML(XMLWriter w) throws IOException {
        if ( !isSet()) return;
        w.startTag( mParameterName);
        w.attribute("value", getURLValue());
        w.endTag( mParameterName);
    }

    public void parseXML( XMLParser xp) throws XmlPullParserException, IOException, BadParameterException {
        // If the parser is not at a start tag with this name, the method returns and consumes
        // nothing, leaving the element for other parameters.
        if ( !xp.isStartTag( mParameterName))  return;
        String val = xp.getAttrVal("value");
        // The value is set before the parser moves, so a BadParameterException leaves the parser
        // on this start tag.
        setValue( val);
        // nextTag and then endTag step past the element, matching the single empty element that
        // toXML writes.
        xp.nextTag();
        xp.endTag( mParameterName);
    }




    /**
     * Round-trips a duration through DateUtility: it builds one from components in two ways,
     * decomposes one, formats the other to text, parses that text back and prints the result.
     */
    private static void dateTst(){
        DateUtility.DateTimeData td1 = DateUtility.makeDateTimeData(0, 0, 3, 12, 33, 50, 200, false);
        long d1 = td1.getAsDurationTime();
        long d2 = DateUtility.durationToTime(0, 0, 3, 12, 33, 50, 20, false);
        DateUtility.DateTimeData dtd3 = DateUtility.decomposeDuration(d2);
        String str = DateUtility.formatDuration( d1);
        DateUtility.DateTimeData dtd4 = DateUtility.decomposeDuration(new CharArr(str));
        str = dtd4.toString();
        System.out.println( dtd4);

    }
    /**
     * Runs dateTst only; none of the parameter classes are used.
     */
    public static void main(String[] args) {
        dateTst();
    }

}
