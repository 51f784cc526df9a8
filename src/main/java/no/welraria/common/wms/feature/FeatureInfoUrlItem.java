package no.welraria.common.wms.feature;

/**
 * Subclass of FeatureInfoItem for values that are stored as a URL.
 * An additional String parameter is stored
 * 
 */
public class FeatureInfoUrlItem extends FeatureInfoItem {
  /**
   * Shown only in HTML link text. It is not part of the inherited equals or hashCode, so it does
   * not affect equality.
   */
  private String mParameter;
  
  /**
   * Constructor for URL FeatureInfoItem 
   * @param aName       name part
   * @param aValue      value part (URL)
   * @param aParameter   parameter to add
   */
  public FeatureInfoUrlItem(String aName, String aValue, String aParameter) {
    super(aName, aValue);
    mParameter = aParameter; 
  }
  
   /**
   * Returns the parameter string
   * @return the parameter string
   */
  public String getParameter() {
    return mParameter;
  }
}
