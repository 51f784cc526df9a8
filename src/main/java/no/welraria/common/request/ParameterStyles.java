package no.welraria.common.request;

import java.util.Arrays;

import no.welraria.common.util.Utils;

/**
 * Styles parameter. Comma separated list of names.
 */
public class ParameterStyles extends Parameter {

  /** Header name of this parameter. */
  public static final String PARAMETER_NAME = "STYLES";

  /** Style names */
  private String[] mStyles = {};

  /** String used to separate style names in  the request */
  public static final String SEP_TOKEN = ",";

  /**
   * Construct parameter. 
   */
  public ParameterStyles(String[] aStyles) {
    super(PARAMETER_NAME);
    // A null array keeps the empty default, so getURLValue and isSet need no null check for
    // anything built here.
    if (aStyles != null)
      mStyles = aStyles;
  }

  /**
   * For making empty prototype only
   */
  public ParameterStyles() {
    super(PARAMETER_NAME);
  }

  /**
   * <pre>{@link no.welraria.common.request.Parameter#getURLValue}</pre>
   * @see no.welraria.common.request.Parameter#getURLValue
   */
  protected String getURLValue() {
    // Joins names with SEP_TOKEN: {"a", "b"} gives "a,b", and an empty array gives "".
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < mStyles.length; i++) {
      String layer = mStyles[i];
      if (i == 0)
        sb.append(layer);
      else
        sb.append( SEP_TOKEN + layer);
    }

    return sb.toString();
  }

  /**
   * <pre>{@link no.welraria.common.request.Parameter#setValue}</pre>
   * @see no.welraria.common.request.Parameter#setValue
   */
  protected void setValue(String aValue) {
    mStyles = Utils.split(SEP_TOKEN, aValue);
  }
  /**
   * <pre>{@link no.welraria.common.request.Parameter#isSet}</pre>
   * @see no.welraria.common.request.Parameter#isSet
   */
  public boolean isSet() {
    // An empty style list counts as unset.
    return mStyles.length > 0;
  }

  /**
   * Return {@code Styles}
   */
  public String[] getStyles() {
    // Returns the stored array itself, so changes made by the caller change this parameter.
    return mStyles;
  }

  /**
   * <pre>{@link java.lang.Object#equals} </pre>
   */
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (!(o instanceof ParameterStyles))
      return false;
    if (!super.equals(o))
      return false;

    final ParameterStyles styles = (ParameterStyles)o;

    if (!Arrays.equals(mStyles, styles.mStyles))
      return false;

    return true;
  }

  /**
   * <pre>{@link java.lang.Object#hashCode} </pre>
   */
  public int hashCode() {
    int result = super.hashCode();
    // Only the first three non-null names feed the hash to keep it cheap; all names still count
    // for equals, and equal arrays still hash alike.
    int N = 0;
    for (int i = 0; i < mStyles.length; i++) {
      String style = mStyles[i];
      if (style != null) {
        result = 29 * result + style.hashCode();
        if (++N > 2)  // prevent from overly long keys
          break;
      }
    }
    return result;
  }
}
