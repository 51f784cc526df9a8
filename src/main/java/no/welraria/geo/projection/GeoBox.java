package no.welraria.geo.projection;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class GeoBox extends MapBox {
    public final static transient double NORTH_POLE = 90.0;
    public final static transient double SOUTH_POLE = -90.0;
    public final static transient double DATELINE   = 180.0;
    public final static transient double LON_RANGE  = 360.0;
    
    public GeoBox() {
        super();
    }
    
    public GeoBox(double x, double y, double w, double h) {
        setRect(x, y, w, h);
    }
    
    public GeoBox(Rectangle2D aRect2D) {
        setRect(aRect2D);
    }
    
    public GeoBox(MapBox m) {
        setRect(m);
    }

    public void setRect(double ax,double ay,double aw,double ah) {
        this.x = ax;
        this.y = ay;
        this.width = aw;
        this.height = ah;
        normalize();
    }
    
    /**
     * @see MapBox#setRect(Rectangle2D)
     */
    public void setRect(Rectangle2D r) {
        setRect(r.getMinX(), r.getMinY(), r.getWidth(), r.getHeight());
    }
    
    /**
     * @see MapBox#setRect(MapBox)
     */
    public void setRect(MapBox r) {
        setRect(r.getMinX(), r.getMinY(), r.getWidth(), r.getHeight());
    }
    
    /**
     * @see MapBox#setFrame(double, double, double, double)
     */
    public void setFrame(double x, double y, double w, double h) {
        setRect(x, y, w, h);
    }
    
    /**
     * @see MapBox#setFrameFromDiagonal(double, double, double, double)
     */
    public void setFrameFromDiagonal(double x1, double y1, double x2, double y2) {
        setRect(x1, y1, x2-x1, y2-y1);
    }
    
    public boolean wrapsDateline() {
        // Normalized x is always below 180, so only a width reaching past 180 makes this true.
        return getMaxX() >= DATELINE;
    }
    
    public boolean contains(double ax, double ay) {
        ax = wrapLongitude(ax);
        // A point west of the box start may lie in the part beyond 180; a box from 170 to 190
        // contains -175 as 185.
        if (ax < x) {
            ax += LON_RANGE;
        }
        return super.contains(ax, ay);
    }

    public void add(double ax, double ay) {
        add(new GeoBox(ax, ay, 0, 0));
    }

    public void add(MapBox m) {
        // booby traps first.
        if (m.isEmpty()) {
            return;
        }
        if (isEmpty()) {
            setRect(m);
            return;
        }
        // union of this and m.
        normalize();
        GeoBox r = new GeoBox(m.x, m.y, m.width, m.height);
        // Shift this box by a full turn toward r so that the union spans the short way round
        // instead of across the whole globe.
        this.x = getXclosestTo(r);
        super.add(r);
    }    



    /**
     * Tests if this box contains the given box, shifting the given box
     * one longitude range east if it lies entirely west of this box.
     * @see MapBox#contains(double, double, double, double)
     */
    public boolean contains(double ax,double ay,double w,double h) {
        if (isEmpty()) {
            return false;
        }
        GeoBox bb = new GeoBox(ax, ay, w, h);
        if (bb.getMaxX() < x) {
            bb.x += LON_RANGE;
        }
        return super.contains(bb.x, bb.y, bb.width, bb.height);
    }
    
    private double getXclosestTo(GeoBox other) {
        double d = getCenterX() - other.getCenterX();
        // Centers more than half a turn apart are brought within 180 by shifting x one turn;
        // centers -170 and 170 give d=-340, so x gains 360 and this center becomes 190.
        if (d < -(LON_RANGE/2)) { // west, eg. -170 for center and 170 for other x
            return x + LON_RANGE;
        } else if (d > LON_RANGE/2) { // east
            return x - LON_RANGE;
        } else {
            return x;
        }
    }

    /**
     * @see MapBox#createIntersection(MapBox)
     */
    public MapBox createIntersection(MapBox r) {
        GeoBox gb = new GeoBox(r);
        // Only the copy of r is moved next to this box before the plain rectangle intersection;
        // the GeoBox constructor normalizes the result again.
        gb.x = gb.getXclosestTo(this);
        return new GeoBox(super.createIntersection(gb));
    }
    
    /**
     * Intersects this box with aGeoBox, giving up to two boxes (west and east part).
     * @param aGeoBox The box to intersect with.
     * @return The intersection parts, empty if there is no intersection.
     */
    public GeoBox[] createIntersect2(MapBox aGeoBox) {
        if ((aGeoBox == null) || (aGeoBox.isEmpty()) || isEmpty()) {
            return new GeoBox[0];
        }
        GeoBox g0,g1;
        
        if (this.x < aGeoBox.x) { // order left-right
            g0 = this;
            g1 = new GeoBox(aGeoBox);
        } else {
            g0 = new GeoBox(aGeoBox);
            g1 = this;
        }
        
        double y0 = Math.max(g0.getMinY(), g1.getMinY());
        double y1 = Math.min(g0.getMaxY(), g1.getMaxY());
        
        y0 = y0 <  SOUTH_POLE ? SOUTH_POLE : y0;
        y1 = y1 >  NORTH_POLE ? NORTH_POLE : y1;
        
        double height = y1 - y0;
        // Latitude bands that are disjoint or only touch give no intersection.
        if (height <= 0) {
            return new GeoBox[0];
        }

        ArrayList list = new ArrayList();
        
        // The part of g1 beyond 180, moved back one turn, can overlap the west side of g0; with g0
        // = -100..100 and g1 = 0..350 the west part is -100..-10 and the east part is 0..100. From
        // here on x is this local value, not the field.
        double x = g1.getMaxX() - LON_RANGE; // WEST part of g0,g1
        if (x > g0.getMinX()) {
            double width = Math.min(g0.getMaxX(), x) - g0.getMinX(); 
            GeoBox gWest = new GeoBox(g0.getMinX(), y0, width, height);
            list.add(gWest);
        }  
        double width = Math.min(g0.getMaxX(), g1.getMaxX()) - g1.getMinX();
        if (width > 0) {
            GeoBox gEast = new GeoBox(g1.getMinX(), y0, width, height);
            list.add(gEast);
        }
        return (GeoBox[]) list.toArray(new GeoBox[list.size()]);
    }

    public boolean intersects(MapBox mBox) {
        MapBox mb = createIntersection(mBox);
        return !mb.isEmpty();
    }
    
    private void normXRange() {
        // A negative width is flipped so x is the west edge: x=10 with width -20 becomes x=-10
        // with width 20.
        if (width < 0) {
            x = x + width;
            width = -width;
        }
        if (width >= LON_RANGE) {
            // A width of a full turn or more covers every longitude, so the box is pinned to start
            // at -180 with width 360.
            x = DATELINE-LON_RANGE;
            width = LON_RANGE;
        } else {
            // Only x is wrapped, not the far edge, so a box crossing the date line keeps its max
            // above 180: x=170 with width 20 spans 170 to 190.
            x = wrapLongitude(x);
        }
    }

    private void normYRange() {
        // The same flip for height, so y is the south edge before the north edge is clamped to the
        // pole.
        if (height < 0) {
            y = y + height;
            height = -height;
        }
        height = normalizeLatitude(y+height) - y;
        y = normalizeLatitude(y);
    }

    private void normalize() {
        normXRange();
        normYRange();
    }

    public final static double normalizeLatitude(double lat) {
        return (lat > NORTH_POLE) ? NORTH_POLE : (lat < SOUTH_POLE) ? SOUTH_POLE : lat;
    }

    /**
     * Wrap the longitude. Longitude range is normalized to [-180,180),
     * eg. 180 -> -180, -190 -> 170, 190 -> 190-360 -> -170.
     * @param lon The longitude in degrees.
     * @return The wrapped longitude.
     */
    public final static double wrapLongitude(double lon) {
        // Java's % keeps the sign of the dividend, so negative input leaves a remainder in
        // (-360,0] and adding 180 maps it back; -190 gives -10, then 170, while 190 gives 10, then
        // -170.
        lon = (lon + DATELINE) % LON_RANGE;
        return (lon < 0.0) ? 
                (lon + DATELINE) : (lon - DATELINE);
    }
    
    /**
     * Is latitude in range, eg. [-90,90]
     * @param lat The latitude in degrees.
     * @return true if lat outside [-90,90]
     */
    public final static boolean isInvalidLatitude(double lat) {
        return (lat > NORTH_POLE) || (lat < SOUTH_POLE);
        
    }

    public final static boolean isInvalidLongitude(double lon) {
        // 180 itself is invalid, matching the half-open range of wrapLongitude, where 180 maps to
        // -180.
        return (lon < -DATELINE) || (lon >= DATELINE);
    }
    
    /**
     * Tests if the specified object is equal to this <code>GeoBox</code>.
     * The result is <code>true</code> if and only if the argument is not 
     * <code>null</code> and is a <code>GeoBox</code> object that has the same 
     * upper-left corner, width, and height as this <code>GeoBox</code>.
     * @param      obj   an object to be compared with this <code>GeoBox</code>. 
     * @return     <code>true</code> if the object to be compared is 
     *                 an instance of <code>GeoBox</code> and has 
     *                 the same values; <code>false</code> otherwise.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof GeoBox) {
            GeoBox bb = (GeoBox)obj;
            // Exact double comparison, so boxes are equal only when normalization produced
            // identical values.
            return (getX() == bb.getX())
                && (getY() == bb.getY())
                && (getWidth() == bb.getWidth())
                && (getHeight() == bb.getHeight());
        } else {
            return false;
        }
    }

    public static void main(String[] args) {
        GeoBox gleft = new GeoBox(-100, -5, 200, 20);
        GeoBox gright = new GeoBox(0, -5, 350, 20);
        gleft.createIntersect2(gright);
        Rectangle2D rect = new Rectangle2D.Double(170.0,0.0,70.0,-50.0);
        
        GeoBox g1 = new GeoBox(0,0,10.0,20.0);
        GeoBox g2 = new GeoBox(rect);
        GeoBox g3 = new GeoBox(2.0,2.0,5.0,5.0);
        GeoBox g4 = new GeoBox();
        GeoBox bb0 = new GeoBox();
        bb0.add(3.0,4.0);
        assert (bb0.equals(new GeoBox(3.0,4.0,0.0,0.0)));
        
        new GeoBox( new Rectangle2D.Double(170,30,0.0,0.0) );
        new GeoBox( new Rectangle2D.Double(365,-90,0.0,0.0) );
        new GeoBox( new Rectangle2D.Double(-70,-30,-1.0,-1.0) );
        
        g4.setRect(g3);
        
        boolean b1 = g3.contains(g1);
        boolean b2 = g1.contains(g3);
        boolean b3 = g1.contains(1.0, 1.0);
        boolean b4 = g2.contains(1.0, 1.0);
        boolean b5 = g1.contains(1.0, 1.0,1.0,1.0);
        boolean b6 = g2.contains(1.0, 1.0,1.0,1.0);
        assert (!b1 && b2 && b3 && !b4 && b5 && !b6);
        
        g1.add(2.0,3.0);
        g1.add(new MapBox(1.0,2.0,3.0,4.0));
        g1.add(g2);
        
        System.out.println("done");
    }
}
