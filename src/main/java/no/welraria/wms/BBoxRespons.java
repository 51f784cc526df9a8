/*
 * Pairs an SRS string with a bounding rectangle. Both are set once in the constructor, stored as
 * the references passed in, and only read afterwards through the getters.
 */
package no.welraria.wms;

import java.awt.geom.Rectangle2D;

public class BBoxRespons {

	//== member variables =========================================================
	private String mSRS;
	private Rectangle2D mBBox;

	//== constructor ==============================================================
	public BBoxRespons(String aSRS, Rectangle2D aBBox) {
		mSRS = aSRS;
		mBBox = aBBox;
	}

	//== public methods ===========================================================
	public String getSRS() {
		return mSRS;
	}

	public Rectangle2D getBBox() {
		return mBBox;
	}
}
