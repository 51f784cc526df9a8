/*
 * Carries one object-identification result made of an id, a name and a distance value. All three
 * are fixed by the constructor and exposed only through getters.
 */
package no.welraria.wms;

public class ObjectIdRespons {

	//== member variables =========================================================
	private String mObjectId;
	private String mName;
	private double mDistance;

	//== constructors =============================================================

	public ObjectIdRespons(String aObjectId, String aName, double aDistance) {
		mObjectId = aObjectId;
		mName = aName;
		mDistance = aDistance;
	}

	//== public methods ===========================================================
	public String getObjectId() {
		return mObjectId;
	}

	public String getName() {
		return mName;
	}

	public double getDistance() {
		return mDistance;
	}

}
