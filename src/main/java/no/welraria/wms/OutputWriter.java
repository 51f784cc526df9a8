package no.welraria.wms;

import java.io.IOException;
import java.io.PrintWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * interface that needs to be implemented for
 * writing the data into in different formats.
 * @see OutputHandler
 */
public interface OutputWriter {
	public void writePlainText(PrintWriter aPrintWriter);

	public void writeSimpleXML(XmlSerializer aXMLserializer) throws IOException;

	public void writeSimpleHTML(XmlSerializer aXMLserializer) throws IOException;

	public void writeTsvText(PrintWriter aPrintWriter);
}
