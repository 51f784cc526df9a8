package no.welraria.common.wms.feature;

/**
 * Stores a single item (name, value and unit) of WMS feature information.
 * 
 */
public class FeatureInfoItem {
 /**
  * equals and hashCode dereference name and value, so both must be non-null; only the unit may be
  * null.
  */
 private String      mName;
 private String      mValue;
 private String      mUnit;
  
  /**
   * Constructor
   * @param aName  name part
   * @param aValue value part
   * @param aUnit  unit specification, may be null
   */
  public FeatureInfoItem(String aName, String aValue, String aUnit) {
    mName  = aName;
    mValue = aValue;
    mUnit  = aUnit;
  }
  
  /**
   * Constructor, no unit 
   * @param aName  name part
   * @param aValue value part
   */
  public FeatureInfoItem(String aName, String aValue) {
    this(aName, aValue, null);
  }
  
  /**
   * Returns the name of this record
   * @return the name
   */
  public String getName() {
    return mName;
  }

  /**
   * Returns the value for this record
   * @return the value
   */
  public String getValue() {
    return mValue;
  }

  /**
   * Returns the measurement unit if any.
   * @return the unit specification or null if none
   */
  public String getUnit() {
    return mUnit;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof FeatureInfoItem)) {
      return false;
    }

    final FeatureInfoItem featureInfoItem = (FeatureInfoItem) o;

    if (!mName.equals(featureInfoItem.mName)) {
      return false;
    }
    if (!mValue.equals(featureInfoItem.mValue)) {
      return false;
    }
    // Two null units compare equal, and a null unit never equals a set one.
    if (mUnit != null ? !mUnit.equals(featureInfoItem.mUnit) : featureInfoItem.mUnit != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    result = mName.hashCode();
    result = 29 * result + mValue.hashCode();
    // A null unit adds 0, matching the null handling in equals.
    result = 29 * result + (mUnit != null ? mUnit.hashCode() : 0);
    return result;
  }
}
