/*
 * Turns a requested format string into an HTTP response by choosing a handler. Each handler sets
 * the content type, lets an OutputWriter fill an in-memory HttpByteArrayOutputStream, and then
 * sends that buffer in one step. Formats are matched case-insensitively, except script/tsv, which
 * is matched as a substring. A null format falls back to HTML, and unknown formats fall back to
 * plain text. XML parser exceptions from the serializer-based handlers are rethrown as
 * IOException, so callers deal with one checked exception type.
 */
package no.welraria.wms;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

import no.welraria.common.util.XmlUtilities;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * A holding class for writing feature info in different ways
 */

public class OutputHandler {

	// for the moment define some constant formats
	public static final String FEATURE_XML_FORMAT = "application/feature_xml";
	public static final String HTML_FORMAT = "text/html";
	public static final String TEXT_FORMAT = "text/plain";
	public static final String TSV_FORMAT = "text/tsv";
	public static final String GENERIC_XML_FORMAT = "application/xml";
	// the last path segment of a script/tsv format is the name of the JavaScript callback
	public static final String TSV_SCRIPT_FORMAT = "script/tsv";
	/**
	 * Possible response formats
	 */
	public static final String[] FORMAT_LIST = {FEATURE_XML_FORMAT,HTML_FORMAT,TEXT_FORMAT};

	/**
	 * @return the formats that this application is able to generate
	 */
	public static String[] getFormats() {
		// Only three formats are listed here, while writeOutput also accepts the generic XML, TSV
		// and script/tsv formats.
		return FORMAT_LIST;
	}

	public static void writeOutput(HttpServletResponse aHttpServletResponse, String aFormat, OutputWriter aOutputWriter) throws IOException {
		if (aFormat==null) {
			aFormat = HTML_FORMAT;
		}

		try {
			// Both XML content types go to the same handler, which sends back the exact string the
			// caller passed as the content type.
			if (aFormat.equalsIgnoreCase(FEATURE_XML_FORMAT)
				|| aFormat.equalsIgnoreCase(GENERIC_XML_FORMAT)) {
				handleXml(aHttpServletResponse,aFormat,aOutputWriter);
			} else if (aFormat.equalsIgnoreCase(HTML_FORMAT)) {
				// The constant is sent rather than aFormat, so a request for TEXT/HTML still gets
				// the lower-case content type.
				handleHtml(aHttpServletResponse, HTML_FORMAT,aOutputWriter);
			} else if (aFormat.equalsIgnoreCase(TEXT_FORMAT)) {
				handlePlainText(aHttpServletResponse, TEXT_FORMAT,aOutputWriter);
			} else if (aFormat.equalsIgnoreCase(TSV_FORMAT)) {
				// The exact text/tsv check comes before the script/tsv substring test, so plain
				// TSV never reaches the script handler.
				handleTsvText(aHttpServletResponse, TSV_FORMAT, aOutputWriter);
			} else if (aFormat.indexOf(TSV_SCRIPT_FORMAT)!=-1) {
				// This test is a case-sensitive substring check rather than equality, because the
				// callback name follows the marker, as in script/tsv/onData.
				handleScriptTsvText(aHttpServletResponse, aFormat, aOutputWriter);
			} else {
					// if the format is not one of those mentioned
					// use the plain text format as default
				handlePlainText(aHttpServletResponse, TEXT_FORMAT,aOutputWriter);
			}
		} catch (XmlPullParserException e) {
			throw new IOException(e.toString());
		}
	}
	/**
	 * Builds an HTML page whose onload script hands the content to the parent window's
	 * jsrsEscapeQQ and then calls serverReply with the callback name. Line breaks, with or without
	 * a carriage return, become #NEWLINE#, and single quotes become #SINGLE_QUOTES#. This is
	 * needed because the content is placed on one line inside a single-quoted JavaScript string.
	 * The degree sign becomes an HTML entity.
	 */
	private static void wrapOutput(PrintWriter aOut,String aContent, String aCallbackFunctionName){
	    	aContent = aContent.replaceAll("\r?\n", "#NEWLINE#");
	    	aContent = aContent.replaceAll("\'", "#SINGLE_QUOTES#");
	    	aContent = aContent.replaceAll("\u00b0", "&#176;");

	    		aOut.print("<html>\n<head>\n<script type=\"text/javascript\">\nfunction doOnLoad()\n"
	    		+ "{p = document.layers ? parentLayer : window.parent;\nif (p.jsrsEscapeQQ)\n"
	    		+ "{document.jsrs_Form.jsrs_Payload.value = p.jsrsEscapeQQ('");
	    		aOut.print(aContent);
	    		// Every character other than letters, digits, underscore, dollar and dot is
	    		// removed from the callback name before it is written into the script, so
	    		// on.Data(1) becomes on.Data1.
	    		aOut.print("');\np.serverReply('" + aCallbackFunctionName.replaceAll("[^\\w$.]", "") + "');\n}\n}\n</script>\n</head>\n");
	    		aOut.print("<body onload=\"doOnLoad()\">\n<form name=\"jsrs_Form\">\n<textarea name=\"jsrs_Payload\" style=\"visibility:hidden;\">\n</textarea>\n</form>\n</body>\n</html>");
	}

	/**
	 * The segment after the last slash becomes the callback name. For example, script/tsv/onData
	 * yields onData, while plain script/tsv yields tsv.
	 */
	private static void handleScriptTsvText(HttpServletResponse aHttpServletResponse, String aFormat, OutputWriter aOutputWriter ) throws IOException{
		String[] f = aFormat.split("/");
		String callbackFunctionName = f[f.length-1];

		String content;
		// The response is labelled HTML because the TSV is delivered inside a script page rather
		// than as raw TSV.
		aHttpServletResponse.setContentType(HTML_FORMAT);

			// write the plain TSV data first, then wrap it inside a JavaScript page
		HttpByteArrayOutputStream responseStream = new HttpByteArrayOutputStream(5000);
		PrintWriter out = new PrintWriter(responseStream, false);
		aOutputWriter.writeTsvText(out);
		// The writer is flushed and closed before toString, so the buffer holds all of the TSV
		// text.
		out.flush();
		out.close();
		// The bytes are decoded with the platform default charset, which is the same charset this
		// PrintWriter used to encode them.
		content=responseStream.toString();
		// A fresh buffer holds the wrapped page; the first buffer only captures the raw TSV.
		responseStream = new HttpByteArrayOutputStream(5000);
		out = new PrintWriter(responseStream);
		wrapOutput(out,content,callbackFunctionName);
		out.close();
		// No content encoding is set, so sendData decodes the buffer with the platform charset and
		// prints it through the response writer.
		responseStream.sendData(aHttpServletResponse);

	}

	private static void handleTsvText(HttpServletResponse aHttpServletResponse, String aContentType, OutputWriter aOutputWriter ) throws IOException{
		aHttpServletResponse.setContentType(aContentType);
		HttpByteArrayOutputStream responseStream = new HttpByteArrayOutputStream(5000);
		PrintWriter out = new PrintWriter(responseStream);
		aOutputWriter.writeTsvText(out);
		// Closing the PrintWriter flushes its pending characters into the buffer. Sending before
		// the close could leave some of them out.
		out.close();
		responseStream.sendData(aHttpServletResponse);
	}

	/**
	 * This is also the fallback for unknown formats; writeOutput always passes TEXT_FORMAT here.
	 */
	private static void handlePlainText(HttpServletResponse aHttpServletResponse, String aContentType, OutputWriter aOutputWriter ) throws IOException{
		aHttpServletResponse.setContentType(aContentType);
		HttpByteArrayOutputStream responseStream = new HttpByteArrayOutputStream(5000);
		PrintWriter out = new PrintWriter(responseStream);
		aOutputWriter.writePlainText(out);
		out.close();
		responseStream.sendData(aHttpServletResponse);
	}

	private static void handleXml(HttpServletResponse aHttpServletResponse, String aContentType, OutputWriter aOutputWriter) throws XmlPullParserException, IOException{
		aHttpServletResponse.setContentType(aContentType);
		HttpByteArrayOutputStream responseStream = new HttpByteArrayOutputStream(5000);
		// sendData decodes the buffered bytes with this charset before printing them through the
		// response writer, so it has to match what the serializer wrote.
		responseStream.setContentEncoding(XmlUtilities.DEFAULT_ENCODING);
		XmlSerializer xs = XmlUtilities.startXmlWrite(responseStream);
		aOutputWriter.writeSimpleXML(xs);
		// endDocument makes the serializer close what is open and write out everything it holds
		// before the buffer is sent.
		xs.endDocument();
		responseStream.sendData(aHttpServletResponse);
	}

	private static void handleHtml(HttpServletResponse aHttpServletResponse, String aContentType, OutputWriter aOutputWriter) throws IOException, XmlPullParserException{
		aHttpServletResponse.setContentType(aContentType);
		HttpByteArrayOutputStream responseStream = new HttpByteArrayOutputStream(5000);
		// ISO-8859-1 is used both by the serializer and for decoding in sendData. Changing one
		// without the other garbles non-ASCII text.
		responseStream.setContentEncoding("ISO-8859-1");
		XmlSerializer xs = XmlUtilities.startXmlWrite(responseStream,"ISO-8859-1",false,true);
		aOutputWriter.writeSimpleHTML(xs);
		xs.endDocument();
		responseStream.sendData(aHttpServletResponse);
	}

}
