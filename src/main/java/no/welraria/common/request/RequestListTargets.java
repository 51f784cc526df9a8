/*
 * A ListTargets request carrying a layers parameter, which the constructor creates and then
 * registers. checkAllSet demands nothing, so the layers parameter is optional. The protected
 * constructor allows a different request name.
 */
package no.welraria.common.request;

import no.welraria.common.exception.ParameterNotSetException;

public class RequestListTargets extends RequestAisTarget
{
  public static final String REQUEST  = "ListTargets";

  protected ParameterLayers layers;

  public RequestListTargets()
  {
    this(REQUEST);
  }

  protected RequestListTargets( String aRequestName )
  {
    super(aRequestName);
    initVoid();
    addAll();
  }

  protected void initVoid()
  {
    layers = new ParameterLayers();
  }

  protected void addAll()
  {
    addParameter(layers);
  }

  public void checkAllSet() throws ParameterNotSetException
  {}

  public ParameterLayers getLayers()
  {
      return layers;
  }
}
