/*
 * Holds the FG_GETMAPS values as a string array: setValue splits the text on semicolons and
 * getURLValue rejoins it with SEP_TOKEN. A non-null array marks the parameter as set, and equality
 * compares arrays element by element in order.
 */
package no.welraria.common.request;

import java.util.Arrays;

import no.welraria.common.util.Utils;

/**
 * Parameter containing FG to send in GetMaps
 */
public class ParameterFgGetMaps extends Parameter {

  private String[] mFgGetMaps;
  public static final String PARAMETER_NAME = "FG_GETMAPS";
  public static final String SEP_TOKEN = ";";

  /**
   * Constructor
   */
  public ParameterFgGetMaps(String[] aFgGetMaps) {
    super(PARAMETER_NAME);
    mFgGetMaps = aFgGetMaps;
  }

  /**
   * Constructor
   */
  public ParameterFgGetMaps() {
    super(PARAMETER_NAME);
  }

  protected String getURLValue() {
    StringBuffer buf = new StringBuffer();
    // Each element after the first gets SEP_TOKEN in front, so {"x"} gives just x and an empty
    // array gives an empty string.
    for (int i = 0; i < mFgGetMaps.length; i++) {
      String fgGetMap = mFgGetMaps[i];
      if (i == 0) buf.append(fgGetMap);
      else buf.append(SEP_TOKEN + fgGetMap);
    }
    return buf.toString();
  }

  protected void setValue(String aValue) {
    mFgGetMaps = Utils.split(SEP_TOKEN, aValue);
  }

  public boolean isSet() {
    return mFgGetMaps != null;
  }


  public String[] getFgGetMaps() {
    return mFgGetMaps;
  }

  /**
   * @inheritDoc
   */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ParameterFgGetMaps)) return false;
    if (!super.equals(o)) return false;

    final ParameterFgGetMaps parameterFgGetMaps = (ParameterFgGetMaps) o;

    if (!Arrays.equals(mFgGetMaps, parameterFgGetMaps.mFgGetMaps)) return false;

    return true;
  }
}
