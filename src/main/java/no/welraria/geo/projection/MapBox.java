package no.welraria.geo.projection;

import java.awt.geom.Rectangle2D;

/**
 * A box in map coordinates. The box made with no arguments, and a failed intersection, is empty;
 * a 0 x 0 box at a point is not. The far edges count as inside.
 */
public class MapBox extends Rectangle2D.Double {

    public MapBox() {
        super(0, 0, java.lang.Double.NaN, java.lang.Double.NaN);
    }

    public MapBox(double x, double y, double w, double h) {
        super(x, y, w, h);
    }

    public MapBox(Rectangle2D aRect) {
        this(aRect.getX(), aRect.getY(), aRect.getWidth(), aRect.getHeight());
    }

    /**
     * @return {minX, minY, maxX, maxY}
     */
    public float[] getBBox() {
        return new float[] { (float) getMinX(), (float) getMinY(), (float) getMaxX(), (float) getMaxY() };
    }

    public boolean isEmpty() {
        return !(width >= 0 && height >= 0);
    }

    public boolean contains(double ax, double ay) {
        // A few units in the last place of slack, so that a point that add() took in is inside
        // again whatever the rounding of the edges.
        double ex = 4 * Math.ulp(Math.abs(x) + width);
        double ey = 4 * Math.ulp(Math.abs(y) + height);
        return !isEmpty() && ax >= x - ex && ax <= x + width + ex && ay >= y - ey && ay <= y + height + ey;
    }

    public void add(double ax, double ay) {
        if (isEmpty()) {
            setRect(ax, ay, 0, 0);
        } else {
            super.add(ax, ay);
        }
    }

    public void add(MapBox m) {
        if (m.isEmpty()) {
            return;
        }
        if (isEmpty()) {
            setRect(m.getX(), m.getY(), m.getWidth(), m.getHeight());
        } else {
            super.add(m);
        }
    }

    public MapBox createIntersection(MapBox r) {
        if (isEmpty() || r.isEmpty()) {
            return new MapBox();
        }
        double x0 = Math.max(getMinX(), r.getMinX());
        double y0 = Math.max(getMinY(), r.getMinY());
        double x1 = Math.min(getMaxX(), r.getMaxX());
        double y1 = Math.min(getMaxY(), r.getMaxY());
        if (x1 < x0 || y1 < y0) {
            return new MapBox();
        }
        return new MapBox(x0, y0, x1 - x0, y1 - y0);
    }
}
