package no.welraria.wms;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

/**
 * This is a specialized ByteArrayOutputstream
 * that match response.contentType setting
 */

public class HttpByteArrayOutputStream extends ByteArrayOutputStream {


	//== member variables =========================================================
	private boolean mBinary;
	private String mEncoding;

	//= constructors ========================================================

	/**
	 * Constructor, inherited from the base class
	 */
	public HttpByteArrayOutputStream() {
	}

	/**
	 * Constructor, inherited from the base class
	 * @param size pre allocated size
	 */
	public HttpByteArrayOutputStream(int size) {
		super(size);
	}

	/**
	 * Set whether the content is binary
	 * @param binary set to true if binary data will be returned in the sendData
	 */
	public void setContentBinary(boolean binary) {
		mBinary = binary;
	}

	/**
	 * Set the encoding that text content was written in
	 * @param aEncoding the charset name; without one the platform's is taken
	 */
	public void setContentEncoding(String aEncoding) {
		mEncoding = aEncoding;
	}

	/**
	 * Send the buffered data to the client
	 * @param aResponse a HttpServletResponse
	 * @throws IOException if a IO error occures
	 * when writing or reading from the stream
	 */
	public void sendData(HttpServletResponse aResponse) throws IOException {
		if (mBinary) {
			aResponse.setContentLength(count);
			OutputStream out = aResponse.getOutputStream();
			writeTo(out);
		} else {
			PrintWriter out = aResponse.getWriter();
			out.print(mEncoding!=null ? toString(mEncoding) : toString());
		}
		reset();
	}
}
