/*
 * Client side of a remote "gribsearch" call. It builds a Request holding positions, a time and
 * variable alternatives, serializes it with Java object serialization, sends the bytes through an
 * HttpCall, and reads back a Result. During that read only a fixed set of classes may be resolved.
 * Result holds its values as a [field][position] grid. makeGribSearchRPC builds the HttpCall that
 * weatherSearchRPC then uses. testWeatherSearchRPC and main run that path against a local servlet
 * and time it: once with the listed positions and once with them repeated.
 */
package no.welraria.common.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import no.welraria.common.util.HttpCall;
import no.welraria.common.util.MinMax;
import no.welraria.common.util.Utils;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.UsernamePasswordCredentials;

public class GribSearch 
{
  /** Weather var request (currents, waves, wind..) for a set of geographic positions.
      One set of layer vars is requested.
  */
  public static class Request implements Serializable {
    
    private Date time;
    private float[] easts;
    private float[] norths;
    private float[] zvals;
    AltVar[] altVars;
    
    /** Dummy constructor */
    public Request() {
    }
    
    /** 
     @param aEasts east coords in deg. E (-180,+180]
     @param aNorths north coords in deg. N (-90,+90]
     @param aZvals depth (negative) or altitude values in m
     @param aAltVars layer variable alternatives
    */
    public Request(Date aTime, float aEasts[], float[] aNorths, float[] aZvals, AltVar[] aAltVars) 
    {
      // Only east and north lengths are compared; zvals may be null, and weatherSearchRPC always
      // passes null. A null aEasts or aNorths throws NullPointerException here.
      if (aEasts.length != aNorths.length) {
        throw new IllegalArgumentException("east, north: different length!");
      }
      
      time = aTime;
      // The arrays are stored as given, not copied, so later changes by the caller show in this
      // request.
      easts = aEasts;
      norths = aNorths;
      zvals = aZvals;
      altVars = aAltVars;
    }
    
    public Date getTime() {
      return time;
    }
    public float[] getEasts() {
      return easts;
    }
    public float[] getNorths() {
      return norths;
    }
    public AltVar[] getAltVars() {
      return altVars;
    }

    public String toString() 
    {
      StringBuffer sb = new StringBuffer();
      sb.append("vars: ");
      // Needs altVars and easts to be set; the no-argument constructor leaves both null.
      for (int i=0; i<altVars.length; i++) {
        AltVar av = altVars[i];
        String n = av.getName();
        if (i>0) sb.append(", ");
        sb.append(n);
      }
      sb.append(" time:"+time);
      // The position count is taken from easts alone, which the constructor keeps equal to norths.
      sb.append(" #positions: "+easts.length);
      return sb.toString();
    }

  }
  
  /** Weather var field (current, waves, etc).
  */
  public static class Field  implements Serializable
  {
    String name;
    
    /** Unit of this field, e.g. "m/s". */
    String unit;
    
    /** Selected layer variable (within AltVar), e.g. HTSGW. */
    int var_ix;
    
    /** Create simple field. */
    public Field(String aName, String aUnit, int aIndex) {
      name = aName;
      unit = aUnit;
      var_ix = aIndex;
    }
    
    public String getName() {
      return name;
    }
    public String getUnit() {
      return unit;
    }
    public int getVariableIndex() {
      return var_ix;
    }
  }
  
  /** Weather var results for a set of geographic positions.
  */
  public static class Result implements Serializable
  {
    /** metadata about fields / data (usually empty). */
    private String info;
    
    /** Info for each field. */
    private Field [] flds;
    
    /** All weather values, dimension  [flds.length][nval], if ok. */
    private float[][] values;
    
    /** Points to the original/parent Request, if known/set. */
    private int[] indexes;

    /** Create results instance.
     @param aFlds info about each field
     @param aValues all weather values, dimension  [flds.length][nval], if ok
     @param aIndexes unique point ID's within Request area
    */
    public Result(Field[] aFlds, float[][] aValues, int[] aIndexes) {
      // Shapes are not checked here; hasValidData is where flds and values are matched.
      flds = aFlds;
      values = aValues;
      indexes = aIndexes;
    }

    public String getInfo() {
      return info;
    }
    public void setInfo(String aInfo) {
      info = aInfo;
    }

    public int getNumFields() {
      return (flds != null) ? flds.length : 0;
    }

    public int getNumValues() {
      // Takes the count from the first row only, so all rows are assumed to be the same length;
      // values of [3][100] gives 100.
      return ((values !=null) && (values.length > 0)) ? values[0].length : 0;
    }
    
    public Field[] getFlds() {
      return flds;
    }

    public float[][] getValues() {
      return values;
    }

    public boolean hasValidData() 
    {
      // Valid means both arrays are set, there is one value row per field, there is at least one
      // field, and the first row is non-empty. For example, 2 fields with 3 value rows gives
      // false.
      if ((flds == null) || (values == null)) return false;
      if (flds.length != values.length) return false;
      if (values.length<=0) return false;
      if (values[0].length <= 0) return false;
      return true;
    }

    public void printInfo()
    {
      System.out.print(" Result fields; ");
      if (!hasValidData()) {
        System.out.println("no valid data");
        return;
      }
      
      Field[] flds = getFlds();
      // After hasValidData both lengths are equal, so N is simply the field count. MinMax then
      // gives each row's range.
      int N = Math.min(flds.length, values.length);
      System.out.println(" Count:"+values[0].length);
      for (int i=0; i<N; i++) {
        Field fld = flds[i];
        MinMax rng = new MinMax(values[i]);
        String fs = fld.getName() +"["+fld.getUnit()+"]:\t " + rng.getMinval() + "\t   " + rng.getMaxval();
        System.out.println("\t  "+fs);
      }
    }

  }
  
  



  /** Create rpc proxy for Gribsearch. */
  public static HttpCall makeGribSearchRPC(String url, UsernamePasswordCredentials cred, String realm) 
      throws URIException
  {
    String command = "gribsearch";
    String url_request = url
    +"?"+ "REQUEST"
    +"="+ "REQ_RPC"   
    +"&"+ "REQ_RPC"  
    +"="+ command;
    return new HttpCall(url_request, cred, realm);
  }


  /** Search the given weather variables for a set of geographic positions.
   
    @return the search result received from the server
    @throws IOException for low-level input/output error
    
    @param hc the http call instance with proper parameters (url, cred, proxy, port, etc.)
    @param altVars list of variables to find
    @param date the approximate wanted model time
    @param eastNorths list of geographic coordinate sets: [lonpath,latpath]
    
  */
  public static Result weatherSearchRPC(HttpCall hc, AltVar [] altVars, Date date, float[][] eastNorths) 
        throws IOException, ClassNotFoundException, IllegalArgumentException
  {
    
    // Row 0 holds longitudes and row 1 latitudes. If their lengths differ, the Request constructor
    // throws IllegalArgumentException before anything is sent.
    float[] easts = eastNorths[0];
    float[] norths = eastNorths[1];
    
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    ObjectOutputStream oos = new ObjectOutputStream(bos);
    GribSearch.Request gribreq = new GribSearch.Request(date, easts,norths, null, altVars); 
    oos.writeObject(gribreq);
    // Closing flushes the object stream, so toByteArray below sees the whole serialized request.
    // Taking the bytes before closing could leave buffered data out.
    oos.close();
    byte [] data = bos.toByteArray();
    System.out.println("AIS rpc: "+gribreq.toString());
    HttpMethod response = hc.call(data);
    
    InputStream is = response.getResponseBodyAsStream();
    // resolveClass is overridden so each class named in the reply is checked against isResultClass
    // before it is loaded. Any other class stops the read with InvalidClassException.
    ObjectInputStream ois = new ObjectInputStream(is) {
      protected Class resolveClass(ObjectStreamClass desc) 
          throws IOException, ClassNotFoundException
      {
        if (!isResultClass(desc.getName())) {
          throw new InvalidClassException(desc.getName(), "unexpected class in search result");
        }
        return super.resolveClass(desc);
      }
    };
    // The top-level object must be a Result; anything else that passed the class check still fails
    // here with ClassCastException.
    Result res = (Result) ois.readObject();
    ois.close();
    
    System.out.print("AIS rpc ");
    res.printInfo();
    return res;
  }
  
  /** Test following: 
    <ul> 
      <li> -RPC channel
      <li> -performance
    </ul>
  */
  public static void testWeatherSearchRPC(float[][] eastNorths) 
  {
    try {
      String host = "http://localhost:8080";
      String url = host+ "/metoc/routeServlet";
      
      Calendar cal = new GregorianCalendar(2005, 8, 24, 12, 0);
      Date date = cal.getTime();
      AltVar [] altVars = {
        AltVar.CURRENT, AltVar.WAVEHGT, AltVar.WIND

      };
      HttpCall hc = makeGribSearchRPC(url, new UsernamePasswordCredentials("adm","PASSWORD"), null);
      hc.setTimeout(30000); // 30000=30s
      System.out.println("  easts: "+Utils.arr2str(eastNorths[0]));
      System.out.println("  norths: "+Utils.arr2str(eastNorths[1]));
      
      // The measured time covers serialization, the HTTP round trip, deserialization and the
      // console output inside weatherSearchRPC.
      long t0 = System.currentTimeMillis();
      Result res = weatherSearchRPC(hc, altVars, date, eastNorths);
      long t1 = System.currentTimeMillis();
      long dtime = t1-t0;      
      // N is fields times positions, for example 3 fields by 100 positions gives 300. The rate is
      // 1000*N/dtime, so 300 values in 150 ms prints 2000. A zero dtime prints "-" instead of
      // dividing by zero.
      int N = res.getNumFields()*res.getNumValues();
      System.out.println(
        " Result: nfields:"+res.getNumFields()
        +"\t npos:"+res.getNumValues()
        +"\t total_nvals:"+N
        +"\t  dtime[ms]:"+dtime
        +"\t  totvals/s:"+(dtime > 0 ? ""+1000.0f*N/dtime : "-")
        );
      
      System.out.println("done");
    }
    catch (Exception e) {
      // Exceptions are printed and not rethrown, so main goes on to the second run even if the
      // first one fails.
      e.printStackTrace();
    }
  }


  private static boolean isResultClass(String className) 
  {
    // These are the exact class names that can occur in a serialized Result: the Result itself,
    // its Field array and elements, the float grid and rows, the index array and String fields.
    // Matching is by full name only.
    String[] names = {
      Result.class.getName(), Field.class.getName(), Field[].class.getName(),
      float[][].class.getName(), float[].class.getName(), int[].class.getName(),
      String.class.getName()
    };
    for (int i=0; i<names.length; i++) {
      if (names[i].equals(className)) return true;
    }
    return false;
  }


  /**
   * Tiles vals n times, so {a,b} with n=3 gives {a,b,a,b,a,b}. An empty vals or n=0 gives an empty
   * array and the loop never runs, so the modulo never divides by zero.
   */
  private static float[] repeat(float[] vals, int n) 
  {
    float[] res = new float[vals.length * n];
    for (int i=0; i<res.length; i++) {
      res[i] = vals[i % vals.length];
    }
    return res;
  }
    
  
  public static void main(String args[]) 
  {
    // Row 0 holds 100 longitudes and row 1 the 100 matching latitudes, paired by index.
    float [][]geoPositions = {
        {   
      11.72283F , 18.6533F , 12.686615F , 30.193611F , 10.779333F , 19.3712F , 11.755072F , 21.547396F 
      , 21.46799F , 24.926949F , 13.326083F , 16.248652F , 21.739416F , 10.739605F , 11.6588335F , 1.9950433F 
      , 20.81849F , 10.216177F , 6.2032666F , 4.8859715F , 6.0194F , 5.1388335F , 30.172832F , 16.07325F 
      , 17.64475F , 23.651423F , 11.4494F , 10.59523F , 23.59095F , 24.927267F , 21.586834F , 24.620832F 
      , 24.4068F , 10.549104F , 11.000512F , 11.939299F , 10.9524F , 18.593315F , 18.413767F , 10.553217F 
      , 5.665265F , 12.354134F , 15.577108F , 12.087245F , 24.0845F , 14.604283F , 9.893712F , 13.447583F 
      , 24.70102F , 7.725333F , 17.988073F , 11.6966F , 24.084229F , 9.199364F , 6.698263F , 29.489042F 
      , 5.2911F , 24.714067F , 4.9681816F , 12.101983F , 4.856187F , 5.7083335F , 11.602165F , 21.396795F 
      , 20.121807F , 10.2202F , 30.226F , 16.88774F , 10.679927F , 24.998116F , 17.657581F , 29.49575F 
      , 18.158346F , 13.155639F , 20.994379F , 12.241707F , 19.897333F , 12.200566F , 19.010035F , 17.11809F 
      , 11.691063F , 9.78442F , 10.886633F , 14.589033F , 5.041633F , 14.595007F , 4.7849917F , 17.97434F 
      , 18.810816F , 30.250969F , 10.041475F , 9.757412F , 7.8660965F , 29.39948F , 19.082644F , 19.036634F 
      , 11.111625F , 20.09174F , 13.124104F , 5.299245F
    }
    ,
    { 
      56.95254F , 54.379665F , 56.045967F , 59.875523F , 54.684F , 56.588333F , 55.22507F , 57.40199F 
      , 61.598904F , 59.836884F , 67.39256F , 58.621765F , 59.058117F , 57.897186F , 57.71145F , 61.04161F 
      , 59.986797F , 56.152878F , 57.706615F , 61.360096F , 62.419315F , 62.053185F , 59.886665F , 55.90822F 
      , 57.4167F , 70.63084F , 53.90385F , 57.718002F , 65.10315F , 60.158516F , 57.391167F , 65.6845F 
      , 57.31708F , 57.436115F , 57.68729F , 57.70407F , 55.4699F , 54.8328F , 59.08921F , 56.068783F 
      , 58.999447F , 54.44705F , 56.15987F , 54.10998F , 59.8255F , 53.429283F , 57.02397F , 54.103985F 
      , 59.4561F , 63.176334F , 55.000668F , 57.60185F , 57.024727F , 63.56811F , 55.659584F , 60.016827F 
      , 60.22365F , 59.462635F , 61.59964F , 54.164635F , 60.620716F , 59.737984F , 57.601727F , 60.43932F 
      , 54.658543F , 56.142117F , 59.89633F , 56.21249F , 64.43508F , 59.50349F , 59.17775F , 60.0161F 
      , 69.473816F , 55.36963F , 56.51926F , 57.109467F , 54.63283F , 54.518967F , 60.7654F , 58.660583F 
      , 57.590885F , 53.53293F , 55.714684F , 53.448235F , 60.8117F , 53.456238F , 61.546124F , 69.25633F 
      , 55.10298F , 59.914597F , 58.999203F , 55.56037F , 63.713097F , 60.035294F , 57.953156F , 59.22929F 
      , 54.10923F , 59.03698F , 59.343292F , 59.33569F 
    } } ;

    // First run uses the 100 positions as listed.
    testWeatherSearchRPC(geoPositions);
    
    // now, repeat geoPositions so that it contains N times as many points
    int N = 100;
    // Both rows are tiled the same way, so east/north pairs stay aligned; with N=100 each row has
    // 10,000 points.
    float[][] geoPositions2 = 
        { repeat(geoPositions[0], N), repeat(geoPositions[1], N) };
    
    testWeatherSearchRPC(geoPositions2);
    
  }
  
  
}
