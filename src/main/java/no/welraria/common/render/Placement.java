package no.welraria.common.render;

import java.awt.Polygon;
import java.awt.geom.Area;

/**
 * One candidate position of a label: the label's box on screen (four corners, possibly rotated),
 * the anchor point and displacement that put it there, its rotation in half-turns and its ranking
 * (lower is preferred).
 */
public class Placement {
    private final Polygon mBox;
    private final float[] mAnchorPoint;
    private final float[] mDisplacement;
    private final float mRotation;
    private final float mRanking;

    public Placement(int[] aXs, int[] aYs, float aAnchorX, float aAnchorY, float aDx, float aDy, float aRotation, float aRanking) {
        mBox = new Polygon(aXs, aYs, aXs.length);
        mAnchorPoint = new float[] { aAnchorX, aAnchorY };
        mDisplacement = new float[] { aDx, aDy };
        mRotation = aRotation;
        mRanking = aRanking;
    }

    public int getMinX() {
        return mBox.getBounds().x;
    }

    public int getMinY() {
        return mBox.getBounds().y;
    }

    public int getMaxX() {
        return mBox.getBounds().x + mBox.getBounds().width;
    }

    public int getMaxY() {
        return mBox.getBounds().y + mBox.getBounds().height;
    }

    public float getRanking() {
        return mRanking;
    }

    public float getRotation() {
        return mRotation;
    }

    public float[] getAnchorPoint() {
        return mAnchorPoint;
    }

    public float[] getDisplacement() {
        return mDisplacement;
    }

    /** True when the two label boxes overlap. */
    public boolean intersects(Placement aOther) {
        if (!mBox.getBounds().intersects(aOther.mBox.getBounds())) {
            return false;
        }
        Area area = new Area(mBox);
        area.intersect(new Area(aOther.mBox));
        return !area.isEmpty();
    }
}
