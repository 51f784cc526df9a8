/*
 * Implemented by objects that write their own XML through XMLWriter.
 */
package no.welraria.common.wms.capabilities;

import java.io.IOException;

public interface XMLWriterInterface {
  public void writeToXML(XMLWriter aWriter) throws IOException;
}
