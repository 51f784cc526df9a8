/*
 * Holds a list of strings separated by semicolons: setValue splits the text with Utils.split, and
 * getURLValue joins it again with SEP_TOKEN. isSet is true once any array is present, and equality
 * compares arrays element by element in order.
 */
package no.welraria.common.request;

import java.util.Arrays;

import no.welraria.common.util.Utils;

/**
 * Parameter containing FG to send in GetInfo as FG_GETINFO=fg1;fg2;...
 */
public class ParameterFgGetInfo extends Parameter {

  private String[] mFgGetInfo;
  public static final String PARAMETER_NAME = "FG_GETINFO";
  public static final String SEP_TOKEN = ";";

  /**
   * Constructor
   */
  public ParameterFgGetInfo(String[] aFgGetInfo) {
    super(PARAMETER_NAME);
    mFgGetInfo = aFgGetInfo;
  }

  /**
   * Constructor
   */
  public ParameterFgGetInfo() {
    super(PARAMETER_NAME);
  }

  protected String getURLValue() {
    StringBuffer buf = new StringBuffer();
    // Needs an array to be present. The first element is written bare and each later one gets
    // SEP_TOKEN in front, so {"a","b"} becomes a;b.
    for (int i = 0; i < mFgGetInfo.length; i++) {
      String fgGetInfo = mFgGetInfo[i];
      if (i == 0) buf.append(fgGetInfo);
      else buf.append(SEP_TOKEN + fgGetInfo);
    }
    return buf.toString();
  }

  protected void setValue(String aValue) {
    mFgGetInfo = Utils.split(SEP_TOKEN, aValue);
  }

  public boolean isSet() {
    return mFgGetInfo != null;
  }


  public String[] getFgGetInfos() {
    return mFgGetInfo;
  }

  /**
   * @inheritDoc
   */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ParameterFgGetInfo)) return false;
    if (!super.equals(o)) return false;

    final ParameterFgGetInfo parameterFgGetInfo = (ParameterFgGetInfo) o;

    if (!Arrays.equals(mFgGetInfo, parameterFgGetInfo.mFgGetInfo)) return false;

    return true;
  }
}
