/*
 * Runs one HTTP GET on its own thread and streams the response body into a caller-supplied
 * buffered stream, as a full fetch, a fetch resumed from a byte offset, or a fetch made
 * conditional on a last-modified date. The constructor fixes the mode and builds the thread, and
 * start() runs download(). download() adds the request headers, executes the method with retries,
 * reads the response headers through HttpHdrs, then copies the body while counting bytes. While it
 * runs, other threads poll the byte counts, the last status code, a RES_ result code and a new
 * HttpFileDescr through the getters. abort() may be called from another thread to stop either
 * loop.
 */
package no.welraria.grbimport;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpRecoverableException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.methods.GetMethod;


public class HttpGetThread  implements Runnable {
  
  
  /**
   * Only the constructor chooses the mode: no descriptor gives MODE_INITIAL, a descriptor with
   * bytes already written gives MODE_PARTIAL (a Range request), and a descriptor with none gives
   * MODE_LASTMOD (an If-Modified-Since request).
   */
  public final static int MODE_INITIAL=0;
  public final static int MODE_PARTIAL=1;
  public final static int MODE_LASTMOD=2;
  
  
  /**
   * Values for mResultCode. download() resets it to RES_NONE and updates it as it goes; a 304, a
   * 401 or any other unhandled status returns without changing it.
   */
  public final static int RES_NONE=0;           // nothing sofar
  public final static int RES_UNRECOVERABLE=1;  // unrecoverable. server down ? 
  public final static int RES_RECOVERABLE=2;    // more data to be downloaded. call download again with new this=old-dhwnloader
  public final static int RES_READING=3;        // downloading
  public final static int RES_PARTIAL_MODIFIED=4;   // got to file, but lmod/tag changed, no partial download possible
  public final static int RES_IO_EXCEPTION=5;       // IO exception
  public final static int RES_DONE=6;           // download done
  
  URL mURL;
  HttpClient mClient;
  GetMethod mGetMethod;
  BufferedOutputStream mBufOutStream;
  HttpFileDescr  mFileDescr; // URL descr (before download)
  /**
   * Starts at the bytes already in the output and grows by each chunk written, so after a resume
   * it counts the whole file, not just this transfer.
   */
  long Ncurr;            // current bytes in download buffer
  HttpFileDescr   mFileDescrOut;    // new URL descr (after downl)
  
  /**
   * Set from Content-Length on a 200, or Ncurr plus Content-Length on a 206; otherwise it stays 0.
   */
  long Ntot;      // total bytes (current file), current file. after download
  
  int mMode;
  InputStream mIS;
  boolean mDoneRunning;
  HttpHdrs tmpHttpHdrs;
  int mLastHttpStatusCode;
  int mResultCode;
  String mLastExceptionMsg;
  
  /**
   * Written by abort() from another thread; both the retry loop and the read loop test it.
   */
  volatile boolean mShouldStop;      // some main thraed sets this 
  /**
   * Refreshed at each request attempt, error and chunk read, so it holds the time of the last sign
   * of progress.
   */
  long mLastEvent;
  
  
  Thread mThisThr;
  /**
   * A ready-made Authorization header value built from user info in the URL, or null when the URL
   * carries none.
   */
  String mHttpAuthority;
  
  public HttpGetThread(URL aURL, HttpClient aClient, GetMethod aGetMethod, HttpFileDescr aFileDescr, long aNcurr, BufferedOutputStream aBufOutStream) {
    if (aURL==null || aClient==null || aGetMethod==null || aBufOutStream==null) throw new NullPointerException("");
    
    mHttpAuthority=getUrlAuthority(aURL);
    if (aNcurr<0) throw new IllegalArgumentException("Ncurr<0");
    // A null descriptor means a first download, which must start at zero bytes.
    if (aFileDescr==null) {
      if (aNcurr!=0) throw new IllegalArgumentException("Ncurr !=0 for initial download");
      mMode=MODE_INITIAL;
    }
    else {
      // Example: a descriptor with aNcurr=1000 gives MODE_PARTIAL, resuming at byte 1000; the same
      // descriptor with aNcurr=0 gives MODE_LASTMOD.
      mMode = (aNcurr>0) ? MODE_PARTIAL : MODE_LASTMOD;
    }
    
    mURL=aURL;
    mClient=aClient;
    mGetMethod=aGetMethod;
    mFileDescr=aFileDescr;
    
    Ncurr=aNcurr;
    mBufOutStream=aBufOutStream;
    
    mLastEvent=System.currentTimeMillis();
    // The thread is built but not started; start() must be called exactly once, since Thread.start
    // throws IllegalThreadStateException on a second call.
    mThisThr=new Thread(this);
  }
  
  private static String userNamePasswordBase64(String username, String password) {
    String s = username + ":" + password;
    // getBytes() uses the platform default charset, so non-ASCII user names encode differently
    // across platforms.
    String encs = java.util.Base64.getEncoder().encodeToString(s.getBytes());
    return  " Basic " + encs;
  }
  
  
  void setCredentials(URL aURL) {
    try {
      URLpwd u=new URLpwd(aURL);
      // Registers the URL's user and password for any realm and host; any exception, such as
      // usr_pwd being null for a URL without user info, is ignored.
      mClient.getState().setCredentials(null, null, new UsernamePasswordCredentials(u.usr_pwd[0],u.usr_pwd[1]));
    }
    catch (Exception e) {}
  }
  
  /**
   * Splits the URL authority at the first '@'. Example: "user1:pass@host:8080" gives up
   * "user1:pass", host "host:8080" and usr_pwd {"user1","pass"}; without '@', all three stay null.
   */
  static class URLpwd {
    URL mURL;
    String up;
    String host;
    String[] usr_pwd;
    
    public URLpwd(URL aURL) {
      mURL=aURL;
      String aut=aURL.getAuthority();   // user1:pass@host:port
      int ix = aut.indexOf("@");
      if (ix<0) { 
        return;
      }
      host = aut.substring(ix+1);
      up = aut.substring(0,ix);
      usr_pwd = up.split(":");
    }
  }

  /**
   * Returns a header value only when the user info splits into exactly two parts. "user" or
   * "a:b:c" gives null, and so does "user:", because split drops trailing empty strings.
   */
  static String getUrlAuthority(URL aURL) {
    URLpwd u=new URLpwd(aURL);
    
    String[] usr_pwd=u.usr_pwd;
    
    if (usr_pwd==null) return null;
    
    if (usr_pwd.length==2) {
      String cred=userNamePasswordBase64(usr_pwd[0],usr_pwd[1]);
      return cred;
    }
    
    return null;
  }
  
  public void start() {
    mThisThr.start();
  }
  
  public boolean isAlive() {
    return mThisThr.isAlive();
  }
  
  public int getMode() {
    return mMode;
  }
  public String getModeStr() {
    String m_str="-";
    switch (mMode) {
      case MODE_INITIAL: m_str="mod_full";break;
      case MODE_PARTIAL: m_str="mod_partial";break;
      case MODE_LASTMOD: m_str="mod_full_ifNotModified";break;
    default: break;
    }
    return m_str;
  }
  
  BufferedOutputStream getBufOutStream() {
    return mBufOutStream;
  }
  public long getNcurr() {
    return Ncurr;
  }
  public long getNtot() {
    return Ntot;
  }
  public int getLastHttpStatusCode() {
    return mLastHttpStatusCode;
  }
  public String getLastHttpStatusStr() {
    return " "+mLastHttpStatusCode+" "+org.apache.commons.httpclient.HttpStatus.getStatusText(mLastHttpStatusCode);
  }
  public boolean isHttpStatusNotModified() {
    return (mLastHttpStatusCode==HttpStatus.SC_NOT_MODIFIED);
  }
  
  public HttpFileDescr   getFileDescrOut() {
    return mFileDescrOut;
  }
  public int getResultCode() {
    return mResultCode;
  }
  public String getResultCodeStr() {
    return getResultCodeStr(mResultCode);
  }
  public static String getResultCodeStr(int aResCod) {
    String rs="-";
    switch (aResCod) {
      case RES_NONE: rs="r_none";break;
      case RES_UNRECOVERABLE: rs="r_unrecoverable";break;
      case RES_RECOVERABLE  : rs="r_recoverable";break;
      case RES_READING: rs="r_reading";break;
      case RES_PARTIAL_MODIFIED: rs="r_partial_modified";break;
      case RES_IO_EXCEPTION: rs="r_io_exception";break;
      case RES_DONE: rs="r_done";break;
    default: break;
    }
    return rs;
  }
  /**
   * While reading it shows "Ncurr/Ntot", or "stopped" once the thread has ended; other codes show
   * "Running.." until the thread ends and the HTTP status after that. Any stored exception message
   * is appended.
   */
  public String getState() {
    java.lang.StringBuffer sb=new java.lang.StringBuffer();
    switch (mResultCode) {
      case RES_READING:
        if (mDoneRunning) sb.append("stopped");
        else              sb.append(""+Ncurr+"/"+Ntot);
        break;
      case RES_IO_EXCEPTION:sb.append("IO Exception. ");break;
      case RES_DONE: sb.append("done. http:"+getLastHttpStatusStr());break;
    default: if (mDoneRunning) sb.append("http: "+getLastHttpStatusStr());
             else sb.append("Running..");
      break;
    }
    if (mLastExceptionMsg!=null) sb.append(" "+mLastExceptionMsg);
    return sb.toString();
  }
  public boolean isDownloading() {
    return (mResultCode==RES_READING) && !mDoneRunning;
  }
  /**
   * True whenever any bytes are present, including bytes written before this run.
   */
  public boolean isResPartiallyDone() {
    return Ncurr>0;
  }
  public boolean isResDone() {
    return mResultCode==RES_DONE;
  }
  public boolean isResUnrecoverable() {
    return mResultCode==RES_UNRECOVERABLE;
  }
  public boolean isResRecoverable() {
    return mResultCode==RES_RECOVERABLE;
  }
  public String getLastExceptionMsg() {
    return mLastExceptionMsg;
  }
  
  public boolean isResPartialModifiedErr() {
    return mResultCode==RES_PARTIAL_MODIFIED;
  }
    
  public void run() {
    download();
    // Set only after download() has returned; isDoneRunning() and getState() depend on it.
    mDoneRunning=true;
  }
  
  public boolean isDoneRunning() {
    return mDoneRunning;
  }
  
  /**
   * Sets the stop flag, wakes any thread waiting on the method's monitor, and interrupts the
   * worker. The loops see the flag only at their next check.
   */
  public void abort() {
    mShouldStop=true;
    if (mGetMethod!=null) {
      synchronized (mGetMethod) {
        mGetMethod.notifyAll();
      }
    }
    mThisThr.interrupt();
  }
  
  static void pr(String s) { System.out.print(s); }
  static void prl(String s) { System.out.println(s); }
  
  /**
   * Example: fromByte=1000 gives "bytes=1000-", an open-ended range to the end of the file.
   */
  static String getHttpRangeString(long fromByte) {
    return "bytes="+fromByte+"-";
  }
  
  public String toString() {
    HttpGetThread ht=this;
    
    java.lang.StringBuffer sb=new java.lang.StringBuffer();
    String m_str=ht.getModeStr();
    int sc=ht.getLastHttpStatusCode();
    String sc_str=HttpStatus.getStatusText(sc);
    String r_str=ht.getResultCodeStr();
    
    // The output descriptor may be null (initial mode before headers arrive, or after a mismatch);
    // its three fields then print as null.
    HttpFileDescr hfd=ht.getFileDescrOut();

    URL  h_url=null;
    String h_urlET=null,h_urlLM=null;
    if (hfd!=null) {
      h_url=hfd.mURL;
      h_urlET=hfd.mURLentityTag;
      h_urlLM=hfd.mURLLastModifiedStr;
    }
    
    long ncurr=ht.getNcurr();
    long ntot=ht.getNtot();
    
    sb.append("HttpGetThread:");
    sb.append("\n  mode       "+m_str);
    sb.append("\n  httpstatus "+sc+" "+sc_str);
    sb.append("\n  result     "+r_str);
    sb.append("\n  h_url      "+h_url);
    sb.append("\n  h_urlET    "+h_urlET);
    sb.append("\n  h_urlLM    "+h_urlLM);
    sb.append("\n  Ncurr      "+ncurr);
    sb.append("\n  Ntot       "+ntot);
    sb.append("\n");
    
    return sb.toString();
  }
  
  /**
   * Must run before executeMethod, because it adds headers to the shared GetMethod. For a resume,
   * If-Range carries the ETag when it is non-empty, otherwise the last-modified date, so the
   * server sends 206 only for an unchanged file and a full 200 body otherwise.
   */
  private void initHttpRequestHeaders() {
    
    String url_LM;
    switch (mMode) {
      case MODE_INITIAL:
        prl("HttpGet MODE_INITIAL");
        break;
      case MODE_PARTIAL:
        url_LM=mFileDescr.mURLLastModifiedStr;
        String url_etag=mFileDescr.mURLentityTag;
        // In partial mode the old descriptor is exposed early, before any response; download()
        // clears or replaces it later.
        mFileDescrOut=mFileDescr;
        prl("HttpGet MODE_PARTIAL,\n LM:"+url_LM+"\n From:"+Ncurr);        
        mGetMethod.addRequestHeader("Range",getHttpRangeString(Ncurr));
        if (url_etag!=null && url_etag.length()>0) mGetMethod.addRequestHeader("If-Range", url_etag);
        else                                       mGetMethod.addRequestHeader("If-Range", url_LM);        
        break;
      case MODE_LASTMOD:
        url_LM=mFileDescr.mURLLastModifiedStr;
        prl("HttpGet MODE_LASTMOD LM:"+url_LM);
        mGetMethod.addRequestHeader("If-Modified-Since", url_LM);
        break;
    default: break;
    }
    // Added in every mode when the URL had two-part user info.
    if (mHttpAuthority!=null )
      mGetMethod.addRequestHeader("Authorization",mHttpAuthority);
  }
  
  private void download() {

    mLastEvent=System.currentTimeMillis();
    initHttpRequestHeaders();
    
    
    // -1 means no response. If a stop comes before any attempt, or every attempt fails, the switch
    // below reaches default and returns.
    mLastHttpStatusCode=-1;
    
    int attempt=0;
    final int MAX_ATTEMPTS=10;
    mResultCode=RES_NONE;
    
    // A recoverable exception retries while attempt<=10, so up to 11 executions in all; any other
    // IOException ends at once with RES_UNRECOVERABLE, and success breaks out with the status
    // code.
    while(!mShouldStop) {
      mLastEvent=System.currentTimeMillis();
      mLastHttpStatusCode=-1;
      attempt++;
      try {
        mLastHttpStatusCode=mClient.executeMethod(mGetMethod);
        pr("");
        break;
      } catch (HttpRecoverableException e) {
        mLastEvent=System.currentTimeMillis();
        mResultCode=RES_RECOVERABLE;
        mLastExceptionMsg=e.getMessage();
        
        if  (attempt<=MAX_ATTEMPTS) {
          prl("HttpGet A recoverable exception occurred, retrying." + e.getMessage());
          continue;
        }
        // After the 11th recoverable failure control falls to the break, leaving RES_RECOVERABLE
        // and status -1.
        prl("HttpGet Too many Http Get retries " + e.getMessage());
      }
      catch (IOException e) {
        mResultCode=RES_UNRECOVERABLE;
        prl("HttpGet Unrecoverable exception - Failed to download file." + e.getMessage());
        mLastExceptionMsg=e.getMessage();
      }
      break;
    }
    
    mLastEvent=System.currentTimeMillis();
    prl("HttpGet stat:"+getLastHttpStatusStr());
    // Taken even when no response arrived, so its fields may all be empty.
    tmpHttpHdrs=new HttpHdrs(mGetMethod);
    
    // Only 200 (but not for a resume) and 206 reach the body-reading code. Every other status
    // returns with nothing written.
    switch (mLastHttpStatusCode) {
      case HttpStatus.SC_OK:
        // A 200 on a resume means the Range was refused, so the full body must not be appended to
        // the existing part.
        if (mMode==MODE_PARTIAL) {
          // the server ignored the range and sends the whole file, which must not follow the part
          mResultCode=RES_PARTIAL_MODIFIED;
          mFileDescrOut=null;
          return;
        }
        // 0 when Content-Length is missing or unparsable.
        Ntot = tmpHttpHdrs.mContentLength;
          pr("");
        break;
      case HttpStatus.SC_PARTIAL_CONTENT:
        // f.eks. 206 
        Ntot = Ncurr + tmpHttpHdrs.mContentLength; //   32266351-56157220/56157220
        break;
      case HttpStatus.SC_NOT_MODIFIED:
        /** fil ikke endret */
        return;
      // The realm is only logged; the result code is left unchanged.
      case HttpStatus.SC_UNAUTHORIZED:
        prl("HttpGet auth: "+tmpHttpHdrs.mAuthenticateRealm);
        return;
    default:
      // wth? mottatt: 404. 
      return;
    }
    
    String new_LM = tmpHttpHdrs.mLastModStr;
    String new_etag = tmpHttpHdrs.mEntityTag;
    
    if ( mMode==MODE_PARTIAL) {
      
      // Vi er i PARTIAL-mode. sjekk at vi faktisk fikk samme fil
      // i de andre modene gjør ikke det noe at vi får foregående fil
      
      String old_LM = mFileDescr.mURLLastModifiedStr;
      // Null-safe comparison in which two nulls count as equal. Example: old ETag present and new
      // ETag null is a mismatch, so the existing bytes cannot be extended.
      String old_etag = mFileDescr.mURLentityTag;
      
      boolean eq_LM=(old_LM!=null) ? (old_LM.equals(new_LM)) : (old_LM==new_LM);
      boolean eq_etag=(old_etag!=null) ? (old_etag.equals(new_etag)) : (old_etag==new_etag);
      
      if (!eq_LM || !eq_etag) {
        prl("HttpGet Warning: PARTIAL download: not same file ! ");
        prl(" lastmod 1: "+old_LM);
        prl(" lastmod 2: "+new_LM);
        prl(" etag 1: "+old_etag);
        prl(" etag 2: "+new_etag);
        // vi må altså slette foregående fil:
        mResultCode=RES_PARTIAL_MODIFIED;
        mFileDescrOut=null;
        return;
      }
    }
    
    // The new descriptor records the URL, the new Last-Modified and ETag, the status and Ntot for
    // the next call.
    mResultCode=RES_READING;
    mFileDescrOut=new HttpFileDescr(mURL,new_LM,new_etag,mLastHttpStatusCode,Ntot,0);
    
    try {
      // Each 32 KiB chunk is written and flushed before Ncurr grows, so Ncurr matches the bytes
      // already in the stream.
      byte[] buf=new byte[32768];
      prl("HttpGet write first Ncurr:"+Ncurr);
      mIS = mGetMethod.getResponseBodyAsStream();
      while(!mShouldStop) {
        int len = mIS.read(buf);
        mLastEvent=System.currentTimeMillis();
        // read() returns -1 at end of stream, which ends the loop and leads to RES_DONE.
        if (len<=0) break;
        // A stop seen after a read returns before writing, dropping that chunk and leaving
        // RES_READING, which getState reports as stopped.
        if (mShouldStop) return;
        mBufOutStream.write(buf, 0, len);
        mBufOutStream.flush();
        Ncurr+=len;
      }
    }
    catch (Exception e) {
      // Any failure, an interrupt included, gives RES_IO_EXCEPTION; Ncurr still counts the bytes
      // flushed before it, usable as the offset for a later partial run.
      prl("HttpGet write last Ncurr:"+Ncurr); 
      prl("HttpGet exception:"+e.getMessage()+" http_status:"+mLastHttpStatusCode);
      prl("  exception: "+e.getMessage());
      mLastExceptionMsg=e.getMessage();
      mResultCode=HttpGetThread.RES_IO_EXCEPTION;
      return;
    }
    prl("HttpGet write last Ncurr:"+Ncurr);
    mResultCode=HttpGetThread.RES_DONE;
    return;
  }
  
}
