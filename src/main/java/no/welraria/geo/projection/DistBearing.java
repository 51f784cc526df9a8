package no.welraria.geo.projection;

public class DistBearing {
    /**
     * Distance in degrees between point A and B.
     */
    private double mDistance; 

    /**
     * From A to B.
     */
    private double mFwdAzimut;
    
    /**
     * From B to A.
     */
    private double mBckAzimut;
    
    /**
     * Constructs a DistBearing fron given distance, fwd-azimut and bck-azimut.
     * @param aDistance Angular distance in degrees.
     * @param aFwdAzimut Forward azimut from point A to point B.
     * @param aBckAzimut Backward azimut from point B to point A.
     */
    public DistBearing(double aDistance,double aFwdAzimut,double aBckAzimut) {
        mDistance = aDistance;
        mFwdAzimut = aFwdAzimut;
        mBckAzimut = aBckAzimut;
    }
    
    /**
     * Constructs a DistBearing fron given distance and fwd-azimut.
     * @param aDistance Angular distance in degrees.
     * @param aFwdAzimut Forward azimut from point A to point B.
     */
    public DistBearing(double aDistance,double aFwdAzimut) {
        // The backward azimuth is not set here and stays 0.0 until setBckAzimut is called, so
        // callers of this constructor must set it before reading getBckAzimut.
        mDistance = aDistance;
        mFwdAzimut = aFwdAzimut;
    }

    /**
     * @return Distance in degrees.
     */
    public double getDistance() {
        return mDistance;
    }

    /**
     * @return The forward azimuth.
     * @see #getBckAzimut
     */
    public double getFwdAzimut() {
        return mFwdAzimut;
    }

    /**
     * Assuming the direction of travel along a great circle never changes,
     * this is the angle from the terminal point to the starting point, with respect to true north. 
     * @return backward azimuth
     * @see #getFwdAzimut
     */
    public double getBckAzimut() {
        return mBckAzimut;
    }
    
    /**
     * Sets the backward bearing.
     * @param aBckAzimut The new bearing
     */
    public void setBckAzimut(double aBckAzimut) {
        // Only the backward azimuth can change after construction; this is how the value missing
        // from the two-argument constructor gets filled in.
        mBckAzimut = aBckAzimut;
    }

}
