/*
 * Describes a remote file as seen at download time: its URL, last-modified header text, entity
 * tag, HTTP status code, and the size and modification time of the local copy. isMatching checks
 * whether a local file still has that recorded size and timestamp.
 */
package no.welraria.grbimport;

import java.io.File;
import java.io.Serializable;
import java.net.URL;

//delta file descriptor
public class HttpFileDescr implements Serializable {
    URL mURL;
    String mURLLastModifiedStr;
    String mURLentityTag;
    long mFSize;
    long mFLastModified;
    int mHttpStatusCode;

    public HttpFileDescr(URL aURL, String aURLLastModifiedStr, String aURLentityTag, int aHttpStatusCode, long aFSize, long aFLastModified) {
        mURL = aURL;
        mURLLastModifiedStr = aURLLastModifiedStr;
        mURLentityTag = aURLentityTag;
        mHttpStatusCode = aHttpStatusCode;
        mFSize = aFSize;
        mFLastModified = aFLastModified;
    }

    @Override
	public String toString() {
        return " URL: " + mURL
                + "\n LastModif:" + mURLLastModifiedStr
                + "\n Size:" + mFSize
                + "\n";
    }

    /**
     * The total byte count is the recorded file size.
     */
    public long getNtot() {
        return mFSize;
    }

	boolean isMatching(File aFile) {
		if ((aFile == null) || (!aFile.isFile())) return false;
		long sz = aFile.length();
		long lastmod = aFile.lastModified();
		// Both must match exactly, e.g. a file of equal size but touched afterwards gives false.
		return (mFSize == sz)&&(mFLastModified==lastmod);
	}
}
