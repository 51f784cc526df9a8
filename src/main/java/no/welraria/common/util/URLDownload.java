package no.welraria.common.util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

import no.welraria.grbimport.HttpFileDescr;
import no.welraria.grbimport.HttpGetThread;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * Handles a GET of an URL in background thread, downloading server response into provided output stream.
 */
public class URLDownload {

  private URL mURL; //URL to download
  private OutputStream mOS; //provided output stream to receive server's response
  private HttpConnectionManager mConnectionManager; //optional
  HttpClient mClient; //http requestor
  GetMethod mGetMethod; //HTTP request
  HttpFileDescr mFileDescr; //always null here
  
  /**
   Constructs a download of the URL into the OutputStream.
   Doesn't close aOutputStream. Must be closed after usage.

   @param aConnectionManager if not used: set null
   */
  public URLDownload(URL aURL, OutputStream aOS, HttpConnectionManager aConnectionManager) {
    mURL = aURL;
    mOS = aOS;
    mConnectionManager = aConnectionManager;
    init();
  }

  long aNcurr = 0;
  BufferedOutputStream mBufOS; //buffered wrapper around the provided output stream
  HttpGetThread mGetThread;

  /**
   * Builds the client, request and worker thread up front but does not start the thread. A Java
   * thread starts only once, so each instance allows a single call to startDownload or
   * startWaitDownload.
   */
  private void init() {
    if (mConnectionManager != null) {
      mClient = new HttpClient(mConnectionManager);
    } else {
      mClient = new HttpClient();
    }
    mGetMethod = new GetMethod(mURL.toExternalForm());
    mFileDescr = null;
    aNcurr = 0;
    mBufOS = new BufferedOutputStream(mOS);
    mGetThread = new HttpGetThread(mURL, mClient, mGetMethod, mFileDescr, aNcurr, mBufOS);
  }

  /**
   * An interrupt only ends the current sleep early; the wait loop keeps polling.
   */
  static void delay(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
    }
  }

  /**
   * Start downloading in background (non-blocking call)
   */
  public void startDownload() {
    mGetThread.start();
  }

  /**
   * Start downloading in background and wait up to timeout ms for it to finish (blocking call).
   * Returns false if the download failed or did not finish in time.
   */
  public boolean startWaitDownload(long timeout) {
    mGetThread.start();
    long t0 = System.currentTimeMillis();
    long t1 = t0;
    // Polls every 100 ms, so the timeout is honoured to about 100 ms, and at least one poll
    // happens even for a zero or negative timeout. On timeout the thread is left running.
    do {
      delay(100);
      if (mGetThread.isDoneRunning()) {
        // Once the thread has finished, its own result decides success.
        return mGetThread.isResDone();
      }
      t1 = System.currentTimeMillis();
    } while (t1 - t0 < timeout);
    return false;
  }

  /**
   Downloads the URL to memory and returns the server's response.
   Creates a ByteArrayOutputStream, stuffs it into URLDownload and after
   OK request it reads the bytes back from the stream.

   @return null if failed
   */
  public static byte[] downloadBytes(URL aURL, HttpConnectionManager aConnectionManager, 
                                     long timeout) throws IOException {
    // 1024 is only the starting capacity; the buffer grows as the response is written.
    ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
    URLDownload ud = new URLDownload(aURL, bos, aConnectionManager);

    boolean ok = ud.startWaitDownload(timeout);

    if (ok) {
      // Closing a ByteArrayOutputStream has no effect, and toByteArray still returns the collected
      // bytes.
      bos.close();
      byte[] bytes = bos.toByteArray();
      return bytes;
    } else {
      System.out.println("Failed: " + ud.mGetThread.toString());
    }

    return null;
  }

  public static void main(String[] args) {
    if (args.length < 1) {
      System.out.println("need arg: URL");
      System.exit(1);
    }
    String urlstr = args[0];
    try {
      URL url = new URL(urlstr);
      // No connection manager and a 1000 ms limit.
      byte[] bytes = downloadBytes(url, null, 1000);
      if (bytes != null) {
        System.out.println("OK. bytes: " + bytes.length);
      } else {
        System.out.println("Err");
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
