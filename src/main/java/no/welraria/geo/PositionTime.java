package no.welraria.geo;

/**
 * A position at a time: x and y in the coordinate system of Position's constants, a height, and
 * the time in milliseconds.
 */
public class PositionTime {
    private final double mX;
    private final double mY;
    private final float mZ;
    private final int mCoordSys;
    private final long mTime;

    public PositionTime(double aX, double aY, float aZ, int aCoordSys, long aTime) {
        mX = aX;
        mY = aY;
        mZ = aZ;
        mCoordSys = aCoordSys;
        mTime = aTime;
    }

    public double getX() {
        return mX;
    }

    public double getY() {
        return mY;
    }

    public float getZ() {
        return mZ;
    }

    public int getCoordSys() {
        return mCoordSys;
    }
}
