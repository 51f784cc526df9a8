/*
 * Sends HTTP requests to one fixed URI through a single commons-httpclient client bound to that
 * URI's host and port, with a 10 second connect and read timeout. Each call variant builds a GET,
 * or a POST with a byte, stream or UTF-8 text body, and hands it to exec. exec points the request
 * at the stored URI, enables authentication, sets chunking or redirects, optionally prints it and
 * runs it. The returned method still holds the response, so the caller reads it from there and
 * then releases the connection. The status of the latest exec is kept for getResponseCode.
 */
package no.welraria.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;


public class HttpCall {
  public static final String MIME_binary = "application/octet-stream";
  public static final String REQ = "request";
  public static final String REQ_HTTP_ECHO = "http_echo";
  
  private URI uri;
  private UsernamePasswordCredentials cred;
  private AuthScope authScope;

  private HttpClient client;

  public boolean doPrintReqHeaders;
  private int responseCode;

  /**
   * Builds a Basic authorization header value: "Basic " followed by the Base64 of
   * "username:password", taken as bytes in the platform default charset.
   */
  private static String userNamePasswordBase64(String username,
      String password) {
    String s = username + ":" + password;
    String encs = java.util.Base64.getEncoder().encodeToString(s.getBytes());
    return "Basic " + encs;
  }

  /**
   * The stream is closed before toByteArray so that all buffered object data reaches bos.
   */
  private static byte[] serialize(Object obj) throws IOException {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    ObjectOutput oo = new ObjectOutputStream(bos);
    oo.writeObject(obj);
    oo.close();
    return bos.toByteArray();
  }

  void printRequest(HttpMethod m) throws URIException {
    URI uri = m.getURI();
    System.out.print("HTTP request " + m.getName() + " ");
    if (uri != null)
      System.out.print(uri.toString());

    System.out.print ("\n  Params.getContentCharset: " +m.getParams().getContentCharset()+" ");
    printHeaders(m.getRequestHeaders());
  }

  static void printRespHds(HttpMethod m) {
    int result = m.getStatusCode();
    System.out.print("HTTP response " + result + " Status Line: "+ m.getStatusLine());
    printHeaders(m.getResponseHeaders());
  }

  static void printHeaders (Header [] hds) {
    if ( hds== null || hds.length ==0) {
      System.out.println(" 0");
      return;
    } 

    System.out.println();
    for (int i=0; i < hds.length; i++) {
      Header hd= hds[i];
      System.out.println ("  " +hd.getName()+":\t  "+hd.getValue());
    }
  }
  
  /**
   * Host and port from aURI feed both the host configuration and the AuthScope, so credentials are
   * offered only to that host, port and realm.
   */
  public HttpCall(URI aURI, UsernamePasswordCredentials aCred, String aRealm) throws URIException {
    uri = aURI;
    
    String host = uri.getHost();
    int port = uri.getPort();
    
    HostConfiguration hco = new HostConfiguration();
    hco.setHost(host, port);
    client = new HttpClient();
    client.setHostConfiguration(hco);

    cred = aCred;
    // setTimeout reads the client's connection manager, so it must run after client is created.
    setTimeout(10000); // 10 sec
    HttpClientParams cpar = client.getParams();
    // Non-preemptive: credentials are sent only after the server answers with an authentication
    // challenge, not with the first request.
    cpar.setAuthenticationPreemptive (false);
    
    authScope = new AuthScope(host, port, aRealm);
    if (cred != null)
      client.getState().setCredentials(authScope, cred);
  }

  /**
   * The same value in milliseconds limits both connecting and each socket read; the constructor
   * passes 10000.
   */
  public void setTimeout(int aTimeout) {
    HttpConnectionManagerParams hcmp= client.getHttpConnectionManager().getParams();
    hcmp.setConnectionTimeout(aTimeout);
    hcmp.setSoTimeout(aTimeout); 
  }
  
  public HttpCall(String aURL, UsernamePasswordCredentials aCred, String aRealm) throws URIException {
    // The second URI argument, true, means aURL is parsed as an already escaped string.
    this(new URI(aURL, true), aCred, aRealm);
  }

  public String toString() {
    return "HttpCall: \n  uri: " + uri + "\n  cred: " + cred + "\n  authScope: " + authScope;
  }

  /**
   * @return statusCode. If not 200, httpMethod can not be used to retrieve response, i.e. only
   *         responseHeaders are valid
   */
  public int exec(HttpMethod meth) throws URIException, IOException, HttpException {
    // Every method is sent to the URI given at construction, replacing any URI the caller set on
    // it.
    meth.setURI(uri);
    meth.setDoAuthentication(true);

    // POSTs go out with chunked transfer encoding, so no Content-Length is needed up front; only
    // non-POST methods get redirect following.
    if (meth instanceof PostMethod) {
      PostMethod post= (PostMethod) meth;
      post.setContentChunked(true);
    } else {
      meth.setFollowRedirects(true);
    }

    if (doPrintReqHeaders)
      printRequest(meth);
    
    // Blocks until the status and headers arrive; the body is left on meth for the caller to read.
    responseCode = client.executeMethod(meth);
    return responseCode;
  }

  
  public int getResponseCode() {
    return responseCode;
  }
  
  public HttpClient getClient() {
    return client;
  }
  
  public HttpMethod call() throws URIException, IOException, HttpException {
    GetMethod meth = new GetMethod();
    exec(meth);
    return meth;
  }

  public HttpMethod call(byte[] bdata) throws URIException, IOException, HttpException {
    PostMethod post = new PostMethod();
    post.setRequestEntity(new ByteArrayRequestEntity(bdata, MIME_binary));

    exec(post);
    return post;
  }
  
  public HttpMethod call(InputStream is, long len) throws URIException, IOException,
      HttpException {
    PostMethod post = new PostMethod();
    post.setRequestEntity(new InputStreamRequestEntity(is, len, MIME_binary));

    exec(post);
    return post;
  }

  public HttpMethod call(String data) throws Exception {
    PostMethod post = new PostMethod();
    post.setRequestEntity(new StringRequestEntity(data, "application/text", "utf-8"));
    exec(post);
    return post;
  }

  public static void main(String[] args) throws Exception {
    String url = "http://localhost:8080/metoc/metoc?request=http_echo";
    HttpCall hc = new HttpCall(url, new UsernamePasswordCredentials("<username>", "<password>"), null);
    hc.doPrintReqHeaders = true;
    System.out.println(hc);

    String data = "abcd1234";
    byte [] bdata= new byte [] { 0,7,0,3};
    HttpMethod meth = null;
    // The constant 1 selects the binary POST; 0 gives the GET and 2 the text POST.
    switch (1) { // choose Get or Post
    case 0:
      meth = hc.call(); // GET
      break;
    case 1:
      meth = hc.call(bdata);
      break;
    case 2:
      meth = hc.call(data);
      break;
    }

    printRespHds(meth);
    
    Header hd= meth.getResponseHeader("Content-Type");
    // A response declared as application/octet-stream is read as raw bytes; any other or missing
    // Content-Type is read as a string.
    if (hd != null && MIME_binary.equals(hd.getValue())) {
      byte [] bresp= meth.getResponseBody();
      System.out.println("ResponseBody(binary): " + Utils.arr2str(bresp));
    }
    else {
      String reply = meth.getResponseBodyAsString(); 
      System.out.println("ResponseBody: " + reply);
    }
    
    // Returns the connection to the client's manager once the body has been read, so the next call
    // can use it.
    meth.releaseConnection();
    System.out.println("done");
  }
}
