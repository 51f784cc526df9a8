package no.welraria.grbimport;

import java.util.Date;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.StatusLine;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.util.DateParseException;
import org.apache.commons.httpclient.util.DateParser;

/**
 * Snapshot of a GetMethod's request line and response headers, taken once after execution. Later
 * changes to the method are not reflected.
 */
public class HttpHdrs  {


  GetMethod mHttpMethod;
  
  String mnam;
  String uri;
  String mpath;
  String qry;
  
  int sco;
  StatusLine sli;
  String stx;
  
  Header[] r_hds;
  Header[] r_fts;
  
  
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
   * uri stays null on URIException. sco and stx stay 0 and null when no status line was received,
   * for example after a failed execute.
   */
  public HttpHdrs(GetMethod method) {
    mHttpMethod=method;

    mnam = method.getName();
    try {
      uri=method.getURI().toString();
    }
    catch (URIException e) {
    }
    
    mpath=method.getPath();
    qry=method.getQueryString();
    
    sli=method.getStatusLine();
    
    if (sli!=null) {
      sco=method.getStatusCode();
      stx=method.getStatusText();
    }
    
    getvars();
  }
  
  

  public static String getValue(Header hd) {
    return hd==null ? null : hd.getValue();
  }
  
  private void getvars() {
    r_hds = mHttpMethod.getResponseHeaders();
    r_fts = mHttpMethod.getResponseFooters();
    mLastModStr = getValue(mHttpMethod.getResponseHeader(HttpHdFlds.EH_LAST_MODIFIED));
    mServer = getValue(mHttpMethod.getResponseHeader(HttpHdFlds.RSP_SERVER));
    mContentType = getValue(mHttpMethod.getResponseHeader(HttpHdFlds.EH_CONTENT_TYPE));
    mContentLengthStr= getValue(mHttpMethod.getResponseHeader(HttpHdFlds.EH_CONTENT_LENGTH));
    mDateStr = getValue(mHttpMethod.getResponseHeader(HttpHdFlds.GH_DATE));
    mContentRangeStr = getValue(mHttpMethod.getResponseHeader(HttpHdFlds.EH_CONTENT_RANGE));
    mEntityTag = getValue(mHttpMethod.getResponseHeader(HttpHdFlds.RSP_ETAG));
    mAuthenticateRealm = getValue(mHttpMethod.getResponseHeader(HttpHdFlds.RSP_WWW_AUTHENTICATE));
    
    
    // A missing or unparseable Content-Length leaves mContentLength at 0. HttpGetThread then sees
    // Ntot based on 0.
    if (mContentLengthStr!=null) {
      try { mContentLength=Long.parseLong(mContentLengthStr); }
      catch (NumberFormatException e) { mContentLength=0; }
    }
    // An unparseable Date leaves mDate null while mDateStr keeps the raw text.
    if (mDateStr!=null) {
      try { mDate=DateParser.parseDate(mDateStr);}
      catch (DateParseException e) {}
    }
  } 

}
