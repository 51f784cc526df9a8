/*
 * Copies the request line, status and selected response headers of an executed GetMethod into
 * plain fields, so callers read Content-Length, Last-Modified, ETag and similar values directly.
 * The constructor does all the work: it reads the method name and URI parts, reads the status only
 * when a status line exists, then getvars() fills the header fields. Each missing header leaves
 * its field null.
 */
package no.welraria.grbimport;

import java.util.Date;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.StatusLine;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.util.DateParseException;
import org.apache.commons.httpclient.util.DateParser;

public class HttpHdrs  {


  GetMethod mHttpMethod;
  
  String mMethodName;
  String mUri;
  String mPath;
  String mQuery;
  
  int mStatusCode;
  StatusLine mStatusLine;
  String mStatusText;
  
  Header[] mResponseHeaders;
  Header[] mResponseFooters;
  
  
  // convenience
  String mLastModStr;
  String mServer;
  String mContentType;
  String mContentLengthStr;
  long mContentLength;
  String mEntityTag;
  String mAuthenticateRealm;
  
  
  String mDateStr;
  Date mDate;
  String mContentRangeStr; // 0-824844496/824844497



  /**
   * mUri stays null on URIException. mStatusCode and mStatusText stay 0 and null when no status
   * line was received, for example after a failed execute.
   */
  public HttpHdrs(GetMethod method) {
    mHttpMethod=method;

    mMethodName = method.getName();
    try {
      mUri=method.getURI().toString();
    }
    catch (URIException e) {
    }
    
    mPath=method.getPath();
    mQuery=method.getQueryString();
    
    mStatusLine=method.getStatusLine();
    
    if (mStatusLine!=null) {
      mStatusCode=method.getStatusCode();
      mStatusText=method.getStatusText();
    }
    
    getvars();
  }
  
  

  /**
   * Returns null for an absent header instead of throwing.
   */
  public static String getValue(Header hd) {
    return hd==null ? null : hd.getValue();
  }
  
  private void getvars() {
    // Header arrays are read from the method at construction; later changes to the method are not
    // reflected here.
    mResponseHeaders = mHttpMethod.getResponseHeaders();
    mResponseFooters = mHttpMethod.getResponseFooters();
    mLastModStr = getValue(mHttpMethod.getResponseHeader(HttpHdFlds.EH_LAST_MODIFIED));
    mServer = getValue(mHttpMethod.getResponseHeader(HttpHdFlds.RSP_SERVER));
    mContentType = getValue(mHttpMethod.getResponseHeader(HttpHdFlds.EH_CONTENT_TYPE));
    mContentLengthStr= getValue(mHttpMethod.getResponseHeader(HttpHdFlds.EH_CONTENT_LENGTH));
    mDateStr = getValue(mHttpMethod.getResponseHeader(HttpHdFlds.GH_DATE));
    mContentRangeStr = getValue(mHttpMethod.getResponseHeader(HttpHdFlds.EH_CONTENT_RANGE));
    mEntityTag = getValue(mHttpMethod.getResponseHeader(HttpHdFlds.RSP_ETAG));
    mAuthenticateRealm = getValue(mHttpMethod.getResponseHeader(HttpHdFlds.RSP_WWW_AUTHENTICATE));
    
    
    // Absent leaves 0 and unparsable sets 0, so callers cannot tell a missing, bad or zero length
    // apart; "abc" gives 0.
    if (mContentLengthStr!=null) {
      try { mContentLength=Long.parseLong(mContentLengthStr); }
      catch (NumberFormatException e) { mContentLength=0; }
    }
    // On a parse failure mDate stays null while mDateStr keeps the raw text.
    if (mDateStr!=null) {
      try { mDate=DateParser.parseDate(mDateStr);}
      catch (DateParseException e) {}
    }
  } 

}
