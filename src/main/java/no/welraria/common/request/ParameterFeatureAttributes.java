/*
 * Keeps an ordered list of feature attribute names, either parsed in lower case from
 * comma-separated text or passed in as an array. getURLValue joins the list back with commas, and
 * an absent list writes as an empty string. Equality compares element by element in order, so the
 * same names in a different order are not equal.
 */
package no.welraria.common.request;

/**
 * Parameter containing a list of feature attributes to return or not return in form of
 * CMR_FEATURE_ATTRIBUTES= att1,att2,att3
 */
public class ParameterFeatureAttributes extends Parameter {

  /**
   * The Parameter name.
   */
  public static final String PARAMETER_NAME = "CMR_FEATURE_ATTRIBUTES";

  private String[] mAttributes = null;

  /**
   * Constructor
   */
  public ParameterFeatureAttributes(String[] atts) {
    super(PARAMETER_NAME);
    mAttributes = atts;
  }

  /**
   * Constructor
   */
  public ParameterFeatureAttributes() {
    super(PARAMETER_NAME);
  }

  protected String getURLValue() {
    if (mAttributes == null) return "";
    // A comma is added only once something has been written, so no comma comes before the first
    // entry. An empty entry writes nothing, so the next entry gets no comma either: {"", "b"}
    // yields "b".
    String str = "";
    for (int i = 0; i < mAttributes.length; i++) {
      if (str.length() > 0) str += ",";
      str += mAttributes[i];
    }
    return str;
  }

  protected void setValue(String aValue) {
    try {
      // A null value leaves the current list untouched. String.split drops trailing empty strings,
      // so "A,b," gives the two names a and b.
      if (aValue != null) mAttributes = aValue.toLowerCase().split(",");
    }
    catch (Exception ex) {
      mAttributes = null;
    }
  }

  public boolean isSet() {
    return mAttributes != null;
  }

  /**
   * Gets the attributes to return.
   */
  public String[] getFeatureAttributes() {
    return mAttributes;
  }

  /**
   * @inheritDoc
   */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ParameterFeatureAttributes)) return false;
    if (!super.equals(o)) return false;

    ParameterFeatureAttributes parameterFeatureAtts = (ParameterFeatureAttributes) o;

    if (mAttributes == null) return parameterFeatureAtts.getFeatureAttributes() == null;


    String[] oAtts = parameterFeatureAtts.getFeatureAttributes();
    if (oAtts == null || oAtts.length != mAttributes.length) return false;
    for (int i = 0; i < mAttributes.length; i++) {
      //ordered lists of attributes
      if (oAtts[i] == null ? mAttributes[i] != null : !oAtts[i].equals(mAttributes[i])) return false;
    }

    return true;
  }

  /**
   * @inheritDoc
   */
  public int hashCode() {
    int result = super.hashCode();
    if (mAttributes == null) return 29*result;
    for (int i = 0; i < mAttributes.length; i++) {
      result = 29 * result + mAttributes[i].hashCode();
    }
    return result;
  }
}
