package no.welraria.astro;

import java.util.Date;

/**
 * Calculates sunrise/sunset times by fitting a parabola to the sun's altitude over each two-hour interval of the day.
 */
public class SunRiseSet {

  public static final double ABOVE_HORIZON = Double.POSITIVE_INFINITY;
  public static final double BELOW_HORIZON = Double.NEGATIVE_INFINITY;
  public static final double SUNRISE_SUNSET = -(5.0 / 6.0);
  public static final double CIVIL_TWILIGHT = -6.0;
  public static final double NAUTICAL_TWILIGHT = -12.0;
  public static final double ASTRONOMICAL_TWILIGHT = -18.0;

  private final double latitude;
  private final double longitude;
  private final double dateMJD;
  private final double zone;

  // for given date
  private double sinHorizon;
  private final double sinLatitude;
  private final double cosLatitude;

  private double riseTime;
  private double setTime;

  public SunRiseSet(double latitude, double longitude, Date date) {
    this(latitude, longitude, SunEphemeris.getMJD(date, 0), SunEphemeris.getTimeZoneOffset(date));
  }

  /**
   * Sunset/sunset constructor
   * 
   * @param latitude
   * @param longitude
   * @param javaTime
   *          Java Virtual Machine time expressed in milliseconds
   * @param timezoneOffset
   */
  public SunRiseSet(double latitude, double longitude, long javaTime, int timezoneOffset) {
    this(latitude, longitude, SunEphemeris.getMJD(javaTime), timezoneOffset);
  }

  /**
   * Sunrise/sunset constructor
   * 
   * @param latitude
   * @param longitude
   * @param dateMJD
   *          Modified Julian Date in UT
   * @param timezoneOffset
   *          in milliseconds as returned by Java
   */
  public SunRiseSet(double latitude, double longitude, double dateMJD, int timezoneOffset) {
    this.latitude = latitude;
    this.longitude = longitude;
    this.dateMJD = dateMJD;

    // Offset as a fraction of a day. 3,600,000 ms gives 0.041667.
    zone = timezoneOffset / 86400000.0;

    final double DegRad = Math.PI / 180.0;
    double rLatitude = latitude * DegRad;
    sinLatitude = Math.sin(rLatitude);
    cosLatitude = Math.cos(rLatitude);
  }

  /*
   * Return the Sunrise time
   */
  public double getSunrise() {
    // Only meaningful after getSunset(...) has run. Before that it is 0.0.
    return riseTime;
  }

  /*
   * Return the Sunset time
   */
  public double getSunset() {
    double result = getSunset(SUNRISE_SUNSET);
    return result;
  }

  // return the sunrise or sunset event (fractional hour)
  public double getSunset(double horizon) {

    final double DegRad = (180.0 / Math.PI);
    // Dividing by 180/π converts degrees to radians. getSinAltitude subtracts this value, so every
    // sample is relative to the chosen horizon.
    sinHorizon = Math.sin(horizon / DegRad);

    // Start of the day containing dateMJD + zone, shifted back by zone, and the loop counts hours
    // from here. Example: dateMJD 60000.9 and zone 0.0417 give 59999.9583.
    double MJD = (Math.floor(dateMJD + zone) - zone);

    double yMinus = getSinAltitude(MJD);
    boolean aboveHorizon = (yMinus > 0.0);

    // These markers stay if no crossing is found: negative infinity when the day starts below the
    // horizon, positive when it starts above.
    riseTime = Double.NEGATIVE_INFINITY;
    setTime = Double.NEGATIVE_INFINITY;

    /*
     * Sun either above or below horizon all day
     */
    if (aboveHorizon) {
      riseTime = Double.POSITIVE_INFINITY;
      setTime = Double.POSITIVE_INFINITY;
    }

    // solve quadratic for each hour
    for (int i = 1; i <= 24; i += 2) {

      double hour = i;
      double yThis = getSinAltitude(MJD + (hour / 24.0));
      double yPlus = getSinAltitude(MJD + ((hour + 1) / 24.0));

      double root1 = 0.0;
      double root2 = 0.0;
      int nRoots = 0;

      // solve parabolic fit

      double A = ((yMinus + yPlus) * 0.5) - yThis;
      double B = ((yPlus - yMinus) * 0.5);
      double C = yThis;
      double xExtreme = -B / (2.0 * A);
      double yExtreme = (A * xExtreme + B) * xExtreme + C;

      double discriminant = B * B - 4.0 * A * C;
      if (discriminant >= 0.0) {
        // DX is never negative, so root1 ≤ root2.
        double DX = .5 * Math.sqrt(discriminant) / Math.abs(A);
        root1 = xExtreme - DX;
        root2 = xExtreme + DX;

        if (Math.abs(root1) <= 1.0) {
          ++nRoots;
        }

        if (Math.abs(root2) <= 1.0) {
          ++nRoots;
        }

        // When only root2 lies in the window, case 1 below reads it through root1.
        if (root1 < -1.0) {
          root1 = root2;
        }
      }

      switch (nRoots) {
        case 1:
          // Starting below the horizon means the single crossing is a rise.
          if (yMinus < 0.0) {
            riseTime = hour + root1;
          } else {
            setTime = hour + root1;
          }

          break;

        case 2:
          // A dip below the horizon inside the window means the set comes first (root1) and the
          // rise after (root2).
          if (yExtreme < 0.0) {
            riseTime = hour + root2;
            setTime = hour + root1;
          } else {
            riseTime = hour + root1;
            setTime = hour + root2;
          }

          break;

        default:
      }

      // The right sample becomes the next window's left one, saving one ephemeris computation per
      // pass.
      yMinus = yPlus;

      if (isEvent(riseTime) && isEvent(setTime)) {
        break;
      }
    }

    if (isEvent(riseTime)) {
      // hour + root can reach 25. For example, 24.5 wraps to 0.5.
      riseTime = MOD(riseTime, 24.0);
    }

    if (isEvent(setTime)) {
      setTime = MOD(setTime, 24.0);
    }

    return setTime;
  }

  /**
   * False for NaN and for the infinite no-event markers.
   */
  public static boolean isEvent(double value) {
    return !Double.isNaN(value) && !Double.isInfinite(value);

  }

  /**
   * Returns a message for the no-event markers and null for real times.
   */
  public static String formatSabbathTime(double value) {
    String result;
    if (value == Double.POSITIVE_INFINITY)
      result = "No Sunset (Sun above horizon)";
    else if (value == Double.NEGATIVE_INFINITY)
      result = "No Sunset (Sun below horizon)";
    else
      result = null;

    return result;
  }

  // Sine of altitude above Horizon of sun at MJD
  private double getSinAltitude(double MJD) {

    // Builds a fresh ephemeris per sample, up to 25 per getSunset call.
    SunEphemeris solar = new SunEphemeris(MJD);

    // Local hour angle
    double LHA = (getLMST(MJD) - solar.getRA());
    final double HourRad = Math.PI / 12.0;

    double cosLHA = Math.cos(LHA * HourRad);

    final double DegRad = Math.PI / 180.0;
    double rSunDec = solar.getDEC() * DegRad;
    double sinDec = Math.sin(rSunDec);
    double cosDec = Math.cos(rSunDec);

    double result = (sinLatitude * sinDec) + (cosLatitude * cosDec * cosLHA);

    // Sine increases over the altitude range, so the sign of the result matches altitude minus
    // horizon.
    return result - sinHorizon;
  }

  /*
   * Returns the Local Mean Sidereal Time in fractional hours
   */
  public double getLMST(double MJD) {

    double LMST = ((getGMSTDegrees(MJD) + longitude) / 360.0);

    if (LMST < 0) {
      LMST += 1;
    }

    LMST = (LMST - Math.floor(LMST)) * 24;

    return LMST;
  }

  /*
   * Return the Greenwich Mean Sidereal Time in degrees
   */
  public static double getGMSTDegrees(double MJD) {

    // T uses the start of the day, while the linear term uses the full MJD.
    double T = (Math.floor(MJD) - 51544.5) / 36525.0;

    double GMST = 280.46061837 + 360.98564736629 * (MJD - 51544.5) + 0.000387933 * T * T - T * T * T / 38710000.0;

    return MOD(GMST, 360.0);
  }

  public static double MOD(double numerator, double denominator) {
    double result = Math.IEEEremainder(numerator, denominator);
    if (result < 0) {
      result += denominator;
    }
    return result;
  }

}
