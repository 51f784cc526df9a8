package no.welraria.common.request;

/**
 * Any NN request which produces an image output should implement this interface.
 */
public interface PlotInterface {

  /** Return compatible image format. */
  public ParameterImageFormat getImageFormat();

  /**
   * Takes a plain string, while getImageFormat() returns a ParameterImageFormat object.
   */
  public void setForm(String form);

  /** Layer(s) */
  public String getLayer();

  /** Return layers as string[] */
  public String[] getLayers();

  /** Point parameter */
  public ParameterPoint getPoint();

  /** Layer(s) */
  public void setLayers( String[] layers );

  /** Width of image */
  public int getWidth();

  /** Height of image */
  public int getHeight();
}
