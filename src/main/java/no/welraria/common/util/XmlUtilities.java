package no.welraria.common.util;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * A class for some XML utilities.
 */
public abstract class XmlUtilities {

	/** Default line separator for human readable xml. */
	public static final String LINE_SEP = "\n";
	/** Default indentation for human readable xml. */
	public static final String INDENT = "\t";
	
    public static final String DEFAULT_ENCODING = "UTF-8";
    public static final String ISO_8859_1_ENCODING = "ISO-8859-1";
    /**
     * These defaults are used on read when the matching attribute is absent, and on write an
     * attribute equal to its default is left out.
     */
    public static final char TS = ' ';
    private static final String TS_ATTR = "ts";
    public static final char CS = ',';
    private static final String CS_ATTR = "cs";
    public static final char DECIMAL = '.';
    private static final String DECIMAL_ATTR = "decimal";
	
    /**
     * Starts writing of an XML file. Handles the correct indentation for using the 
     * tab character and makes a default document. Done with UTF-8 encoding.
     * @param anOutputStream The output to write the xml to.
     * @return An XML serializer to write the contents of the document.
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static XmlSerializer startXmlWrite(OutputStream anOutputStream) throws XmlPullParserException, IOException{    
        return startXmlWrite(anOutputStream, DEFAULT_ENCODING, false, true);
    }
    
    /**
     * Starts writing of an XML file. Handles the correct indentation for using the 
     * tab character and makes a default document.
     * @param anOutputStream The output to write the xml to.
     * @return An XML serializer to write the contents of the document.
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static XmlSerializer startXmlWrite(OutputStream anOutputStream, String anEncoding, boolean aStandAlone,
            boolean anIndent) throws XmlPullParserException, IOException{    
        XmlSerializer serializer = null;
        //use XMLPull
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        serializer = factory.newSerializer();
        if(anIndent){
            try {
                // If the serializer rejects a property, the error is printed and writing continues
                // with whatever was set, possibly without indentation.
                serializer.setProperty(
                        "http://xmlpull.org/v1/doc/properties.html#serializer-line-separator",
                        LINE_SEP);
                serializer.setProperty(
                        "http://xmlpull.org/v1/doc/properties.html#serializer-indentation",
                        INDENT);
            } catch (IllegalStateException | IllegalArgumentException e) {
                System.err.println(e);
            }
        }
        serializer.setOutput(anOutputStream, anEncoding);
        serializer.startDocument(anEncoding, new Boolean(aStandAlone));
        return serializer;
    }

    /**
     * Starts writing of an XML file. Handles the correct indentation for using the 
     * tab character and makes a default document.
     * @param aWriter The output to write the xml to.
     * @return An XML serializer to write the contents of the document.
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static XmlSerializer startXmlWrite(Writer aWriter, String anEncoding, boolean aStandAlone,
            boolean anIndent) throws XmlPullParserException, IOException{    
        XmlSerializer serializer = null;
        //use XMLPull
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        serializer = factory.newSerializer();
        if(anIndent){
            try {
                serializer.setProperty(
                        "http://xmlpull.org/v1/doc/properties.html#serializer-line-separator",
                        LINE_SEP);
                serializer.setProperty(
                        "http://xmlpull.org/v1/doc/properties.html#serializer-indentation",
                        INDENT);
            } catch (IllegalStateException | IllegalArgumentException e) {
                System.err.println(e);
            }
        }
        // A Writer takes no encoding, so anEncoding only goes into the XML declaration and must
        // match how the Writer encodes.
        serializer.setOutput(aWriter);
        serializer.startDocument(anEncoding, new Boolean(aStandAlone));
        return serializer;
    }
    
    /**
     * Starts up the xml parser using UTF-8 encoding.
     * @param aInputStream The input that the parser should read from.
     * @return The parser that is to be used.
     * @throws XmlPullParserException
     */
    public static XmlPullParser startXmlRead(InputStream aInputStream) throws XmlPullParserException{
        return startXmlRead(aInputStream, DEFAULT_ENCODING);
    }

    /**
     * Starts up the xml parser using the supplied encoding
     * @param aInputStream The input that the parser should read from.
     * @return The parser that is to be used.
     * @throws XmlPullParserException
     */
    public static XmlPullParser startXmlRead(InputStream aInputStream, String anEncoding) throws XmlPullParserException{
        XmlPullParser parser = null;
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        parser = factory.newPullParser();
        // The encoding is imposed rather than taken from the document's declaration, so the UTF-8
        // overload reads every input as UTF-8.
        parser.setInput(aInputStream, anEncoding);
        return parser;
    }
    
    /**
     * Reads the start time and time difference written in the following way:
     * startTime/timeDiff. The start time is parsed with
     * {@link DateUtility#parseDateTime} and the duration with
     * {@link DateUtility#parseDuration}.
     * @param aParser A XmlPullParser instance.
     * @return A long[2] where index 0 and 1 correspond to start time and times
     *         difference respectively. Hence, end time can be found by adding
     *         delta time and start time.
     */
    public static long[] readStartDeltaTime(XmlPullParser aParser) throws IOException, XmlPullParserException {
        // The parser must sit just before the text event, usually on the start tag. An element
        // without text fails the require.
        aParser.next();
        aParser.require(XmlPullParser.TEXT, null, null);
        long[] startDelta = new long[2];
        int[] startLength = new int[2];
        // startLength receives the offset and length within the returned buffer. The buffer
        // belongs to the parser, so it is read here before the next call to next().
        char[] chars = aParser.getTextCharacters(startLength);
        CharArr arr = new CharArr(chars, startLength[0], startLength[1]);
        int indPos = arr.indexOf('/');
        CharArr arr1 = arr.subSequence(0, indPos);
        CharArr arr2 = arr.subSequence(indPos+1, arr.length());
        startDelta[0] = DateUtility.parseDateTime(arr1);
        startDelta[1] = DateUtility.parseDuration(arr2);
        return startDelta;
    }

    /**
     * Writes the "start/duration" text that readStartDeltaTime parses back into a start time and a
     * duration.
     */
    public static void writeStartDeltaTime(XmlSerializer aSerializer, long aStartDate,
            long aDeltaTime) throws IOException {
        StringBuffer buf = new StringBuffer(40);
        DateUtility.formatDateTime(aStartDate,buf);
        buf.append("/");
        DateUtility.formatDuration(aDeltaTime, buf);
        aSerializer.text(buf.toString());
    }
    
    public static void writeDateTimeArray(XmlSerializer aSerializer, String aNameSpace, Date[] anArr) throws IOException{
        writeDateTimeArray(aSerializer, aNameSpace, anArr, TS);
    }
    
    public static void writeDateTimeArray(XmlSerializer aSerializer, String aNameSpace, Date[] anArr, char ts) throws IOException{
        // The separator attributes go on the still-open start tag, so this must run before any
        // text is written to the element.
        handleSeparators(CS, ts, DECIMAL, aSerializer, aNameSpace);
        int noSamp = anArr.length;
        // The capacity assumes about 20 characters per date, and no separator follows the last
        // one.
        StringBuffer buffer = new StringBuffer(noSamp*20);
        for (int i = 0; i < noSamp ; i++) {
            DateUtility.formatDateTime(anArr[i], buffer);
            if(i != noSamp-1){
                buffer.append(ts);
            }
        }
        aSerializer.text(buffer.toString());
    }

    
    public static void writeFloatTuples(XmlSerializer aSerializer, String aNameSpace, float[][] anArr) throws IOException{
        writeFloatTuples(aSerializer, aNameSpace, anArr, CS, TS, DECIMAL);
    }
    
    public static void writeFloatTuples(XmlSerializer aSerializer, String aNameSpace, float[][] anArr,
            char cs, char ts, char decimal) throws IOException {
        handleSeparators(cs, ts, decimal, aSerializer, aNameSpace);
        int noArr = anArr.length;
        StringBuffer buffer = null;
        // One array is written with ts between values and no cs. The reader takes the same branch
        // when noArr is 1.
        if(noArr == 1){
            buffer = writeFloatArr(anArr[0], ts, decimal);
        }else{
            buffer = writeMultiFloatArr(anArr, noArr, cs, ts, decimal);
        }
        aSerializer.text(buffer.toString());
    }
    
    private static void handleSeparators(char cs, char ts, char decimal, XmlSerializer aSerializer,
            String aNameSpace) throws IOException {
        // The reader splits on these characters, so any two being equal would make the text
        // ambiguous.
        if(cs == ts || ts == decimal || decimal == cs){
            throw new IOException("Separators must be different, cs: "+cs+" ts: "+ts+" decimal: "+decimal);
        }else{
            writeDecimal(aSerializer, aNameSpace, decimal);
            writeCS(aSerializer, aNameSpace, cs);
            writeTS(aSerializer,aNameSpace,ts);
        }
    }
    

    public static void writeSingleCoord(XmlSerializer aSerializer, String aNameSpace, float[] anArr) throws IOException {
        writeSingleCoord(aSerializer, aNameSpace, anArr, CS, DECIMAL);
    }
    
    public static void writeSingleCoord(XmlSerializer aSerializer, String aNameSpace, float[] anArr, char cs, char decimal) throws IOException {
        // Only 2 or 3 axes are accepted, and the reader applies the same limit.
        if(anArr.length < 2 || anArr.length > 3){
            throw new RuntimeException("Wrong number of axis");
        }
        // The axes are joined with cs, so TS is passed only for the distinctness check. TS equals
        // its own default, so no ts attribute is written.
        handleSeparators(cs, TS, decimal, aSerializer, aNameSpace);
        StringBuffer buffer = null;
        buffer = writeFloatArr(anArr, cs, decimal);
        aSerializer.text(buffer.toString());
    }
    
    private static StringBuffer writeFloatArr(float[] anArr, char ts, char decimal){
        int noSamp = anArr.length;
        StringBuffer buffer = new StringBuffer(noSamp*20);
        for (int i = 0; i < noSamp ; i++) {
            TypeFormat.format(anArr[i], buffer, decimal);
            if(i != noSamp-1){
                buffer.append(ts);
            }
        }  
        return buffer;
    }
    
    private static StringBuffer writeMultiFloatArr(float[][] anArr, int aNoArr, char cs, char ts,
            char decimal) {
        int noSamp = checkArrays(anArr);
        // The capacity assumes about 20 characters per value, and the buffer grows beyond that
        // when needed.
        StringBuffer buffer = new StringBuffer(noSamp*20*aNoArr);
        for (int i = 0; i < noSamp ; i++) {
            // Values are interleaved by index, so tuple i is anArr[0][i], anArr[1][i], and so on.
            // With the defaults, {{1,3},{2,4}} is written as "1,2 3,4".
            for (int j = 0; j < aNoArr ; j++) {
                TypeFormat.format(anArr[j][i], buffer, decimal);
                if(j != aNoArr-1){
                    buffer.append(cs);
                }
            }
            if(i != noSamp-1){
                buffer.append(ts);
            }
        }
        return buffer;
    }
    
    /**
     * Every array must have the same length as the first. An empty outer array fails on anArr[0].
     */
    private static int checkArrays(float[][] anArr){
        int noSamp = anArr[0].length;
        int noArr = anArr.length;
        if(noArr > 1){
            for (int i = 0; i < noArr ; i++) {
                if(anArr[i].length != noSamp){
                    throw new RuntimeException("Array not equal length");
                }
            }
        }
        return noSamp;
    }
    
    public static Date[] readDateTimeArray(XmlPullParser aParser, int aNoSamples, String aNameSpace) throws IOException,
            XmlPullParserException {
        aParser.require(XmlPullParser.START_TAG, aNameSpace, null);
        char ts = readTS(aParser, aNameSpace);
        // Attributes can only be read while the parser is on the start tag, so the separator is
        // read before moving to the text.
        aParser.next();
        return readDateTimeArray(aParser, aNoSamples, ts);
    }

    public static Date[] readDateTimeArray(XmlPullParser aParser, int aNoSamples, char ts)
            throws IOException, XmlPullParserException {
        aParser.require(XmlPullParser.TEXT, null, null);
        int[] startLength = new int[2];
        char[] chars = aParser.getTextCharacters(startLength);
        int start = startLength[0];
        int stop = start + startLength[1];
        Date[] values = new Date[aNoSamples];
        readDateTimeArr(start,stop,chars, values, aNoSamples, ts);
        return values;
    }
    
    /**
     * Reads the date values between aStart and aStop, separated by ts, into aValues.
     * @param aNoSamples no of samples to be read.
     * @throws IOException if the number of values read differs from aNoSamples.
     */
    private static void readDateTimeArr(int aStart, int aStop, char[] aChars, Date[] aValues, int aNoSamples, char ts) throws IOException {
        CharArr dateArr = new CharArr();
        int noVal = 0;
        for (int i = aStart; i < aStop; i++) {
            char aChar = aChars[i];
            // This uses the same filter as the float readers: line breaks and tabs are dropped,
            // and a space is kept so it can act as the ts separator.
            if(!Character.isWhitespace(aChar) || Character.isSpaceChar(aChar)){
                if(aChar == ts){
                    aValues[noVal++] = new Date(DateUtility.parseDateTime(dateArr));
                    dateArr.reset();
                }else{
                    dateArr.add(aChar);
                }
            }
        }
        aValues[noVal++] = new Date(DateUtility.parseDateTime(dateArr));
        // The count is checked only after all values are parsed, so too many values overflow
        // aValues before this check is reached.
        if(noVal != aNoSamples){
            throw new IOException("Wanted: "+aNoSamples+" values, got: "+noVal);
        }
    }
    
    /**
     * Reads a array inputed in a specific way, see inline reader. 
     * @param aParser A XmlPullParser instance.
     * @param aNoSamples no of samples to be read.
     * @return Number array
     */
    public static float[][] readFloatTuples(XmlPullParser aParser, int noArr, int aNoSamples, String aNameSpace) throws IOException,
            XmlPullParserException {
        aParser.require(XmlPullParser.START_TAG, aNameSpace, null);
        char cs = readCS(aParser, aNameSpace);
        char ts = readTS(aParser, aNameSpace);
        char decimal = readDecimal(aParser, aNameSpace);
        // As in the other readers, all separators are read on the start tag before advancing to
        // the text.
        aParser.next();
        return readFloatTuples(aParser, noArr, aNoSamples, cs, ts, decimal);
    }
    
    /**
     * Reads a single coordinate.
     * @param aParser A XmlPullParser instance.
     * @param aNoSamples no of samples to be read.
     * @return Number array
     */
    public static float[] readSingleCoord(XmlPullParser aParser, int aNoSamples, String aNameSpace) throws IOException,
            XmlPullParserException {
        aParser.require(XmlPullParser.START_TAG, aNameSpace, null);
        char cs = readCS(aParser, aNameSpace);
        char decimal = readDecimal(aParser, aNameSpace);
        aParser.next();
        return readSingleCoord(aParser, aNoSamples, cs, decimal);
    }
    
    public static float[] readSingleCoord(XmlPullParser aParser, int aNoSamples, char cs, char decimal) throws IOException,
            XmlPullParserException {
        if(aNoSamples < 2 || aNoSamples > 3){
            throw new RuntimeException("Wrong number of axis");
        }
        aParser.require(XmlPullParser.TEXT, null, null);
        int[] startLength = new int[2];
        char[] chars = aParser.getTextCharacters(startLength);
        int start = startLength[0];
        int stop = start + startLength[1];
        float[] values = new float[aNoSamples];
        // cs is passed in the separator slot to match writeSingleCoord, which joins the axes with
        // cs.
        readFloatArr(start,stop,chars, values, aNoSamples, cs, decimal);
        return values;
    }
    
    /**
     * Reads a array inputed in a specific way, see inline reader. 
     * @param aParser A XmlPullParser instance.
     * @param aNoSamples no of samples to be read.
     * @return Number array
     */
    public static float[][] readFloatTuples(XmlPullParser aParser, int noArr, int aNoSamples, char cs,
            char ts, char decimal) throws IOException,
            XmlPullParserException {
        aParser.require(XmlPullParser.TEXT, null, null);
        int[] startLength = new int[2];
        char[] chars = aParser.getTextCharacters(startLength);
        int start = startLength[0];
        int stop = start + startLength[1];
        // A noArr of 0 means the tuple size is taken from the first tuple in the text.
        if(noArr == 0){
            noArr = readTupleSize(start, stop,chars,cs,ts);
        }
        float[][] values = new float[noArr][aNoSamples];
        // A single array is stored as plain values joined by ts, with no cs, which matches
        // writeFloatTuples.
        if(noArr == 1){
            readFloatArr(start,stop,chars, values[0], aNoSamples, ts, decimal);
        }else{
            readMultiFloatArr(start,stop,chars, values, noArr, aNoSamples, cs, ts, decimal);
        }
        return values;
    }
    
    /**
     * This counts the cs characters before the first ts, so "1,2,3 4,5,6" gives 3. Whitespace is
     * not filtered here, so text that begins with the ts character gives 1.
     */
    private static int readTupleSize(int aStart, int aStop, char[] aChars, char cs, char ts){
        int arrInd = 1;
        for (int i = aStart; i < aStop; i++) {
            char aChar = aChars[i];
            if(aChar == ts){
                return arrInd;
            }else if(aChar == cs){
                arrInd++;
            }
        }
        return arrInd;
    }
    
    private static void readMultiFloatArr(int aStart, int aStop, char[] aChars, float[][] aValues, int aNoArr, int aNoSamples, char cs, char ts, char decimal) throws IOException {
        CharArr floatArr = new CharArr();
        int noVal = 0;
        int arrInd = 0;
        for (int i = aStart; i < aStop; i++) {
            char aChar = aChars[i];
            // Tabs, line breaks and other whitespace that is not a Unicode space character are
            // dropped. A plain space is kept, because the default ts is a space and must still
            // split values.
            if(!Character.isWhitespace(aChar) || Character.isSpaceChar(aChar)){
                if(aChar == ts){
                    aValues[arrInd][noVal] = (float)TypeFormat.parseDouble(floatArr, decimal);
                    // A ts ends one tuple, so the next value goes back into the first array.
                    // Reading "1,2 3,4" fills aValues[0] with 1,3 and aValues[1] with 2,4.
                    arrInd = 0;
                    noVal++;
                    floatArr.reset();
                }else if(aChar == cs){
                    aValues[arrInd][noVal] = TypeFormat.parseFloat(floatArr, decimal);
                    arrInd++;
                    floatArr.reset();
                }else{
                    floatArr.add(aChar);
                }
            }
        }
        // The last value has no trailing separator, so it is stored after the loop. More values
        // than aNoSamples, or more per tuple than aNoArr, overflow the arrays before the count
        // check runs.
        aValues[arrInd][noVal] = TypeFormat.parseFloat(floatArr, decimal);
        noVal++;
        if(noVal != aNoSamples){
            throw new IOException("Wanted: "+aNoSamples+" values, got: "+noVal);
        }
    }
    
    private static void readFloatArr(int aStart, int aStop, char[] aChars, float[] aValues, int aNoSamples, char ts, char decimal) throws IOException {
        CharArr floatArr = new CharArr();
        int noVal = 0;
        for (int i = aStart; i < aStop; i++) {
            char aChar = aChars[i];
            // Line breaks and tabs are dropped, but spaces are kept so that the default ts of a
            // space still splits values.
            if(!Character.isWhitespace(aChar) || Character.isSpaceChar(aChar)){
                if(aChar == ts){
                    aValues[noVal++] = TypeFormat.parseFloat(floatArr, decimal);
                    floatArr.reset();
                }else{
                    floatArr.add(aChar);
                }
            }
        }
        aValues[noVal++] = TypeFormat.parseFloat(floatArr, decimal);
        if(noVal != aNoSamples){
            throw new IOException("Wanted: "+aNoSamples+" values, got: "+noVal);
        }
    }
    
    public static void writeDecimal(XmlSerializer aSerializer, String aNameSpace, char cs) throws IOException {
        writeCharAttribute(aSerializer, aNameSpace, DECIMAL_ATTR, cs, DECIMAL);
    }

    public static void writeTS(XmlSerializer aSerializer, String aNameSpace, char cs) throws IOException {
        writeCharAttribute(aSerializer, aNameSpace, TS_ATTR, cs, TS);
    }

    public static void writeCS(XmlSerializer aSerializer, String aNameSpace, char cs) throws IOException {
        writeCharAttribute(aSerializer, aNameSpace, CS_ATTR, cs, CS);
    }

    /**
     * An attribute equal to its default is left out. The matching readCharAttribute falls back to
     * the same default, so a write followed by a read gives the same characters back.
     */
    public static void writeCharAttribute(XmlSerializer aSerializer, String aNameSpace, String aName, char aChar, char aDef) throws IOException {
        if(aChar == aDef){
            return;
        }
        char[] arr = new char[1];
        arr[0] = aChar;
        aSerializer.attribute(aNameSpace, aName, new String(arr));
    }
    
    public static char readCS(XmlPullParser aParser, String aNameSpace) {
        return readCharAttribute(aParser, aNameSpace, CS_ATTR, CS);
    }

    public static char readTS(XmlPullParser aParser, String aNameSpace) {
        return readCharAttribute(aParser, aNameSpace, TS_ATTR, TS);
    }
    
    public static char readDecimal(XmlPullParser aParser, String aNameSpace) {
        return readCharAttribute(aParser, aNameSpace, DECIMAL_ATTR, DECIMAL);
    }

    public static char readCharAttribute(XmlPullParser aParser, String aNameSpace, String aName, char aDef) {
        String str = aParser.getAttributeValue(aNameSpace, aName);
        if(str != null){
            // Only the first character counts, and an empty attribute value throws
            // StringIndexOutOfBoundsException.
            return str.charAt(0);
        }else{
            return aDef;
        }
    }
    
	
	
	/**
	 * Returns the paths, not the names, of entries in lPath whose names end with ".xml", compared
	 * case-sensitively. Subdirectories are not searched, and a missing path or a non-directory
	 * gives an empty list.
	 */
	public static ArrayList listXMLfiles(String lPath) {
		ArrayList opList = new ArrayList();
        File path = new File(lPath);
        String[] list = path.list(new FilenameFilter() {
            public boolean accept(File dir, String n) {
                return n.endsWith(".xml");
            }
        });
		if(list != null){
	        for(int i = 0; i< list.length;i++){
	            opList.add(lPath+File.separator+list[i]);
	        }
		}
        return opList;
    }
	
}
