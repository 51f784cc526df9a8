/*
 * Builds a vertical-plot request on top of the z-profile request: both constructors pass the fixed
 * request name, set width and height, and register the image-format parameter, and the getters
 * fall back to png and 500 pixels when nothing was set.
 */
package no.welraria.common.request;

import java.util.Date;

import no.welraria.common.exception.ParameterNotSetException;

public class RequestVertialPlot extends RequestGetZProfile implements PlotInterface
{
	public static final String REQUEST	= "GetVerticalPlot";

	private ParameterImageFormat mForm	= new ParameterImageFormat();

	public RequestVertialPlot()
	{
		super( REQUEST );
		this.setOptWidthHeight( 500, 500 );
		addAll();
	}

	public RequestVertialPlot( final String aSimname, final String aSRS,
		final String[] aLayers, final float aPointX, final float aPointY,
		final Date aDate, final String aFormat, final int aWidth,
		final int aHeight )
	{
		// The single date is wrapped in a one-element array.
		super( REQUEST, aSRS, aSimname, aPointX, aPointY, null, true, null,
			new Date[]
			{	aDate}, null, 0, null, null );
		this.setOptWidthHeight( aWidth, aHeight );
		mLayers.setArray( aLayers );
		mForm.setValue( aFormat );
		addAll();
	}

	@Override
	public void checkAllSet() throws ParameterNotSetException
	{
		super.getPoint().checkSet();
	}

	private void addAll()
	{
		addParameter( mForm );
	}

	public ParameterImageFormat getImageFormat()
	{
		// The default is written into the parameter itself, so later reads see png too.
		if ( !mForm.isSet() )
			mForm.setValue( "png" );
		return mForm;
	}

	public void setForm( final String aForm )
	{
		mForm = new ParameterImageFormat( aForm );
	}

	public void setForm( final ParameterImageFormat aForm )
	{
		mForm = aForm;
	}

	@Override
	public int getWidth()
	{
		final int lW = super.getWidth();
		// Zero counts as unset, so a zero from the parent gives 500.
		if ( lW != 0 )
			return lW;
		return 500;
	}

	@Override
	public int getHeight()
	{
		final int lH = super.getHeight();
		if ( lH != 0 )
			return lH;
		return 500;
	}
}
