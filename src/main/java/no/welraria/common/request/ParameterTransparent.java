package no.welraria.common.request;

import no.welraria.common.exception.BadParameterException;

/**
 * Represent "TRANSPARENT" map parameter. Optional, one of {@code FALSE} or {@code TRUE}.
 * Default - {@link #isTransparent()} = {@code false}
 */
public class ParameterTransparent extends Parameter {

  /** Header name of this parameter. */
  public static final String PARAMETER_NAME = "TRANSPARENT";

  /**
   * Index 0 is FALSE and 1 is TRUE; mIsTransparent indexes this array, so it must stay 0 or 1.
   */
  public static final String[] BOOLS = {"FALSE", "TRUE"};

  /** 0 or 1 representing booleans, index into {@link #BOOLS} */
  private int mIsTransparent = 0;
  /**
   * Kept apart from the value because FALSE is both the default and a valid explicit setting.
   */
  private boolean mIsSet = false;

  /**
   * Construct parameter of ParameterTransparent data 
   */
  public ParameterTransparent(boolean aIsTransparent) {
    super(PARAMETER_NAME);
    mIsTransparent = aIsTransparent ? 1 : 0;
    mIsSet = true;
  }

  /**
   * For making empty prototype only
   */
  public ParameterTransparent() {
    super(PARAMETER_NAME);
  }

  /**
   * <pre>{@link no.welraria.common.request.Parameter#getURLValue}</pre>
   * @see no.welraria.common.request.Parameter#getURLValue
   */
  protected String getURLValue() {
    // Unset gives "FALSE", the default.
    return BOOLS[mIsTransparent];
  }

  /**
   * <pre>{@link no.welraria.common.request.Parameter#setValue}</pre>
   * @see no.welraria.common.request.Parameter#setValue
   */
  protected void setValue(String aValue) throws BadParameterException {
    // Matches without regard to case, so "true" and "True" both give index 1; anything else throws
    // and leaves the previous state.
    for (int i = 0; i < 2; i++)
      if (aValue.equalsIgnoreCase(BOOLS[i])) {
        mIsTransparent = i;
        mIsSet = true;
        return;
      }
    throw new BadParameterException("TRANSPARENT=" + 
        aValue + ", Expected: " + BOOLS[0] + " or " + BOOLS[1]);
  }
  /**
   * <pre>{@link no.welraria.common.request.Parameter#isSet}</pre>
   * @see no.welraria.common.request.Parameter#isSet
   */
  public boolean isSet() {
    return mIsSet;
  }

  /**
   * Return Transparency
   */
  public boolean isTransparent() {
    return mIsTransparent == 1;
  }

  /**
   * <pre>{@link java.lang.Object#equals}</pre>
   * @see java.lang.Object#equals
   */
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (!(o instanceof ParameterTransparent))
      return false;
    if (!super.equals(o))
      return false;

    final ParameterTransparent parameterTransparent = (ParameterTransparent)o;

    // An explicit FALSE and an unset parameter are not equal, though both give "FALSE" in the URL.
    if (mIsSet != parameterTransparent.mIsSet)
      return false;
    if (mIsTransparent != parameterTransparent.mIsTransparent)
      return false;

    return true;
  }

  /**
   * <pre>{@link java.lang.Object#hashCode}</pre>
   * @see java.lang.Object#hashCode
   */
  public int hashCode() {
    int result = super.hashCode();
    result = 29 * result + mIsTransparent;
    result = 29 * result + (mIsSet ? 1 : 0);
    return result;
  }
}
