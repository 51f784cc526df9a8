/*
 * Names HTTP header fields as string constants, grouped as general, request, response and entity
 * headers. HttpHdrs looks up response header values by these names.
 */
package no.welraria.grbimport;

/**
 * Holds constants only; classes refer to the names through the interface, as HttpHdrs does, or
 * implement it to use them unqualified.
 */
public interface HttpHdFlds {
  
  
  /**
   * The request names match the literals HttpGetThread writes (Range, If-Range, If-Modified-Since,
   * Authorization), though that class uses its own string literals rather than these constants.
   */
  public static final String
    /* HTTP general headers */
      GH_CACHE_CONTROL   = "Cache-Control",
      GH_CONNECTION      = "Connection",
      GH_DATE            = "Date",
      GH_PRAGMA          = "Pragma",
      GH_TRAILER         = "Trailer",
      GH_TRANSFER_ENCODING = "Transfer-Encoding",
      GH_UPGRADE         = "Upgrade",
      GH_VIA             = "Via",
      GH_WARNING         = "Warning",
      /* HTTP request headers */
      REQ_ACCEPT          = "Accept",
      REQ_ACCEPT_CHARSET  = "Accept-Charset",
      REQ_ACCEPT_ENCODING = "Accept-Encoding",
      REQ_ACCEPT_LANGUAGE = "Accept-Language",
      REQ_AUTHORIZATION   = "Authorization",
      REQ_EXPECT          = "Expect",
      REQ_FROM            = "From",
      REQ_HOST            = "Host",
      REQ_IF_MATCH            ="If-Match",
      REQ_IF_MODIFIED_SINCE   ="If-Modified-Since",
      REQ_IF_NONE_MATCH       ="If-None-Match",
      REQ_IF_RANGE            ="If-Range",
      REQ_IF_UNMODIFIED_SINCE ="If-Unmodified-Since",
      REQ_MAX_FORWARDS    = "Max-Forwards",
      REQ_PROXY_AUTHORIZATION = "Proxy-Authorization",
      REQ_RANGE           = "Range",
      REQ_REFERER         = "Referer",
      REQ_TE              = "TE",
      REQ_USER_AGENT      = "User-Agent",
      /* HTTP response headers */
      RSP_ACCEPT_RANGES  = "Accept-Ranges",
      RSP_AGE            = "Age",
      RSP_ETAG           = "ETag",
      RSP_LOCATION       = "Location",
      RSP_PROXY_AUTHENTICATE = "Proxy-Authenticate",
      RSP_RETRY_AFTER    = "Retry-After",
      RSP_SERVER         = "Server",
      RSP_VARY           = "Vary",
      RSP_WWW_AUTHENTICATE = "WWW-Authenticate",
      /* HTTP Entity header fields */
      EH_CONTENT_ENCODING = "Content-Encoding",
      EH_CONTENT_LANGUAGE = "Content-Language",
      EH_CONTENT_LENGTH   = "Content-Length",
      EH_CONTENT_LOCATION = "Content-Location",
      EH_CONTENT_MD5      = "Content-MD5",
      EH_CONTENT_RANGE    = "Content-Range",
      EH_CONTENT_TYPE     = "Content-Type",
      EH_EXPIRES          = "Expires",
      EH_LAST_MODIFIED    = "Last-Modified",
      EH_EXTENSION_HEADER = "extension-header";

}
