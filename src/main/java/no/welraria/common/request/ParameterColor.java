/*
 * Holds a color parameter. setValue parses text with Color.decode, getURLValue writes the color
 * back as 0x followed by six hex digits, and isSet reports whether a color has been supplied.
 * Equality and hash combine the base parameter with the color, and two unset colors count as
 * equal.
 */
package no.welraria.common.request;

import java.awt.Color;

import no.welraria.common.exception.BadParameterException;

/**
 * Parameter containing a color BGCOLOR=0xrrggbb
 */
public class ParameterColor extends Parameter {

  /** The name of this parameter */
  public static final String PARAMETER_NAME = "BGCOLOR";

  private Color mColor;

  /**
   * Constructor
   */
  public ParameterColor(Color aColor) {
    super(PARAMETER_NAME);
    mColor = aColor;
  }

  /**
   * Constructor
   */
  public ParameterColor() {
    super(PARAMETER_NAME);
  }

  protected String getURLValue() {
    // getRGB packs alpha into the top byte, so an opaque color gives eight hex digits and
    // substring(2) drops the alpha pair; for example, red gives ffff0000 and becomes 0xff0000.
    return "0x" + Integer.toHexString(mColor.getRGB()).substring(2);
  }

  protected void setValue(String aValue) throws BadParameterException {
    try {
      // Color.decode accepts 0x, # or plain decimal forms. A failed parse keeps the previous color
      // and is wrapped as BadParameterException.
      mColor = Color.decode(aValue);
    } catch (NumberFormatException e) {
      throw new BadParameterException(e);
    }
  }

  public boolean isSet() {
    return mColor != null;
  }

  /**
   * @return the color
   */
  public Color getColor() {
    return mColor;
  }

  /**
  * {@inheritDoc}
  */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ParameterColor)) return false;
    if (!super.equals(o)) return false;

    final ParameterColor parameterColor = (ParameterColor) o;

    if (mColor != null ? !mColor.equals(parameterColor.mColor) : parameterColor.mColor != null) return false;

    return true;
  }

  /**
  * {@inheritDoc}
  */
  public int hashCode() {
    int result = super.hashCode();
    result = 29 * result + (mColor != null ? mColor.hashCode() : 0);
    return result;
  }
}
