/*
 * Holds the feature count as an int that starts at 1, so a fresh instance already counts as set.
 * setValue accepts only integers of at least 1, and getURLValue writes the current number as
 * decimal text.
 */
package no.welraria.common.request;

import no.welraria.common.exception.BadParameterException;

/**
 * Parameter containing a feature count as FEATURE_COUNT=N
 */
public class ParameterFeatureCount extends Parameter {

  /**
   * The Parameter name.
   */
  public static final String PARAMETER_NAME = "FEATURE_COUNT";

  private int mFeatureCount = 1;

  /**
   * Constructor
   */
  public ParameterFeatureCount(int aFeatureCount) {
    super(PARAMETER_NAME);
    // This constructor takes any int, so a count below 1 passed here makes isSet false.
    mFeatureCount = aFeatureCount;
  }

  /**
   * Constructor
   */
  public ParameterFeatureCount() {
    super(PARAMETER_NAME);
  }

  protected String getURLValue() {
    return "" + mFeatureCount;
  }

  protected void setValue(String aValue) throws BadParameterException {
    try {
      // The parsed number is stored before the range check, so input such as 0 or -3 stays in the
      // field after the exception, and isSet then reports false.
      mFeatureCount = Integer.parseInt(aValue);
    } catch (NumberFormatException e) {
      throw new BadParameterException(e);
    }
    if (mFeatureCount < 1) throw new BadParameterException("FEATURE_COUNT must be >= 1");
  }

  public boolean isSet() {
    return mFeatureCount >= 1;
  }

  public int getFeatureCount() {
    return mFeatureCount;
  }

  /**
   * @inheritDoc
   */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ParameterFeatureCount)) return false;
    if (!super.equals(o)) return false;

    final ParameterFeatureCount parameterFeatureCount = (ParameterFeatureCount) o;

    if (mFeatureCount != parameterFeatureCount.mFeatureCount) return false;

    return true;
  }

  /**
   * @inheritDoc
   */
  public int hashCode() {
    int result = super.hashCode();
    result = 29 * result + mFeatureCount;
    return result;
  }
}
