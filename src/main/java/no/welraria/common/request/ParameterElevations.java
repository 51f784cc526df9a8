package no.welraria.common.request;

import java.util.Arrays;

import no.welraria.common.exception.BadParameterException;
import no.welraria.common.util.Utils;

/**
 * A more generel Elevation Parameter that can be used as min/max/resolution
 * Parameter: ELEVATION=XX or ELEVATION=min/max/res
 */
public class ParameterElevations extends Parameter {

  public static final String PARAMETER_NAME = "ELEVATION";
  private float[] mElevations;
  private boolean mIntervalMode;

  /** Empty Constructor */
  public ParameterElevations() {
    super(PARAMETER_NAME);
  }

  /** Interval constructor
   * @param aMin min
   * @param aMax max
   * @param aResolution resolution
   */
  public ParameterElevations(float aMin, float aMax, float aResolution) {
    super(PARAMETER_NAME);
    mIntervalMode = true;
    mElevations = new float[]{aMin, aMax, aResolution};
    validate();
  }

  /** Constructor for list mode
   * @param aElevs array of values
   */
  public ParameterElevations(float[] aElevs) {
    super(PARAMETER_NAME);
    mIntervalMode = false;
    mElevations = aElevs;
    validate();
  }

  /**
   * Generic
   * @param aElevation param
   * @param aIntervalMode param
   */
  public ParameterElevations(float[] aElevation, boolean aIntervalMode) {
    super(PARAMETER_NAME);
    mIntervalMode = aIntervalMode;
    mElevations = aElevation;
    validate();
  }

  /**
   * Check that the values are plausible
   */
  private void validate() {
    if (mIntervalMode) {
      if (mElevations.length != 3) throw new IllegalArgumentException("min,max,res expected");
      float e0 = mElevations[0];
      float e1 = mElevations[1];
      if (e0 == e1) throw new IllegalArgumentException("min==max");
      if (e1 < e0) {
        mElevations[0] = e1;
        mElevations[1] = e0;
      }
      if (mElevations[2] == 0) throw new IllegalArgumentException("res==0");
      if (mElevations[2] < 0) mElevations[2] *= -1;
    }
    else {
      float sign = 1; // whether increase or decrease
      for (int i = 1; i < mElevations.length; i++) {
        float delta = mElevations[i] - mElevations[i - 1];
        if (i == 1) {
          if (delta < 0) sign = -1;
        }
        if (sign * delta <= 0) throw new IllegalArgumentException("Values should be strictly increasing or decreasing");
      }
    }
  }

  /**
  * {@inheritDoc}
  */
  protected String getURLValue() {
    if (mElevations == null) return "";
    String token = mIntervalMode ? "/" : ",";
    StringBuffer sb = new StringBuffer(100);
    for (int i = 0; i < mElevations.length; i++) {
      float v = mElevations[i];
      if (i == 0) sb.append(v);
      else sb.append(token + v);
    }
    return sb.toString();
  }

  /**
   * Set parameter
   * @param aValue parameter
   * @exception BadParameterException parameter could not be pasrsed
   */
  protected void setValue(String aValue) throws BadParameterException {
    // a bad value keeps the old ones
    float[] oldElevations = mElevations;
    boolean oldIntervalMode = mIntervalMode;
    String[] vals = Utils.split("/", aValue);
    switch (vals.length) {
      case 1:
        mIntervalMode = false;
        vals = Utils.split(",", aValue);
        break;
      case 3:
        mIntervalMode = true;
        break;
      default:
        throw new BadParameterException("Bad elevation format. (min/max/res or elevations expected)");
    }
    try {
      mElevations = new float[vals.length];
      for (int i = 0; i < vals.length; i++) {
        String val = vals[i];
        mElevations[i] = Utils.parseFloat(val);
      }
      validate();
    } catch (IllegalArgumentException e) {
      mElevations = oldElevations;
      mIntervalMode = oldIntervalMode;
      throw new BadParameterException(e);
    }
  }

  /**
   * @inheritDoc
   */
  public boolean isSet() {
    return mElevations != null;
  }

  /**
   * Set elevations. Same as constructor
   * @param aElevation elevations
   * @param aIntervalMode interval mode true|false
   */
  public void setElevations(float[] aElevation, boolean aIntervalMode) {
    mIntervalMode = aIntervalMode;
    mElevations = aElevation;
    validate();
  }

  /**
   * @return number of elevations
   */
  public int getNumElevations() {
    if (mElevations == null) return 0;
    if (mIntervalMode) return (int) ((mElevations[1] - mElevations[0]) / mElevations[2]) + 1;
    else return mElevations.length;
  }

  /** @return the array of elevations
   */
  public float[] getArray() {
    if (!mIntervalMode) return mElevations;
    int N = getNumElevations();
    float[] vals = new float[N];
    for (int i = 0; i < N; i++) {
      vals[i] = mElevations[0] + i * mElevations[2];
    }
    return vals;
  }

  /** @return true if interval mode
   */
  public boolean isIntervalMode() {
    return mIntervalMode;
  }

  /**
   * {@inheritDoc}
   */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ParameterElevations)) return false;
    if (!super.equals(o)) return false;

    final ParameterElevations parameterElevations = (ParameterElevations) o;

    if (mIntervalMode != parameterElevations.mIntervalMode) return false;
    if (!Arrays.equals(mElevations, parameterElevations.mElevations)) return false;

    return true;
  }

  /**
   * {@inheritDoc}
   */
  public int hashCode() {
    int result = super.hashCode();
    if (mElevations != null)
      for (int i = 0; i < Math.min(8, mElevations.length); i++) { // only the first few values are hashed
        result = 29 * result + Float.floatToIntBits(mElevations[i]);
      }
    if (mIntervalMode) result += 1;
    return result;
  }
}
