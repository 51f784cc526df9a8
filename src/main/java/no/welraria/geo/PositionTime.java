package no.welraria.geo;

/**
 * A position at a time: x and y in the coordinate system of Position's constants, and a height.
 * Position takes these from it; the time is not held, as nothing reads it.
 */
public class PositionTime {
    private final double mX;
    private final double mY;
    private final float mZ;
    private final int mCoordSys;

    public PositionTime(double aX, double aY, float aZ, int aCoordSys) {
        mX = aX;
        mY = aY;
        mZ = aZ;
        mCoordSys = aCoordSys;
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
