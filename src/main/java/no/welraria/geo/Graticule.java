/*
 * Draws a labelled longitude/latitude grid over a map image. The constructor turns the map box
 * into a geographic box, either directly when there is no projection or by inverse projection
 * clipped to the projection's valid region. It then clips the box to the world and sets up the
 * map-to-pixel transform and the label area. draw picks rounded spacings, then traces each
 * parallel and meridian through sample points with a Lines tracer. The tracer projects each point,
 * converts it to pixels and draws segments, and each line is labelled at its first point inside
 * the label area.
 */
package no.welraria.geo;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import no.welraria.common.render.Halo;
import no.welraria.common.render.LabelDisplayElement;
import no.welraria.common.util.NiceNumber;
import no.welraria.common.util.SimpleDecimalFormat;
import no.welraria.geo.projection.GeoBox;
import no.welraria.geo.projection.MapBox;
import no.welraria.geo.projection.Projection;

public class Graticule {
    private MapBox mapBox;
    private Projection proj;
    private int width;
    private int height;
    private GeoBox geoBox;
    private WorldToScreenTransform toScreenTransform;
    
    private Rectangle2D txtRect;
    /**
     * aWidth and aHeight are the image size in pixels; aMapBox is in the map coordinates of aProj,
     * or in lon/lat when aProj is null.
     */
    public Graticule (int aWidth, int aHeight, MapBox aMapBox, Projection aProj) {
        mapBox = aMapBox;
        proj = aProj;
        width = aWidth;
	height = aHeight;
        if (proj == null) { //latLon
            geoBox = new GeoBox(mapBox); //mapBox must be lon lat here, do not swap XYs
        }
        else {
            geoBox = proj.inv(mapBox);
            
            GeoBox validBB = null;
            validBB = proj.getValidRegion();
            if (validBB != null )
            {
                 geoBox = (GeoBox)geoBox.createIntersection(validBB);
            }
            
        }
        //clip to the world, keeping a degree off the date line and the poles:
        geoBox = (GeoBox)geoBox.createIntersection(new GeoBox(-179, -89, 358, 178));
        
        // Maps the map box bounds onto the whole pixel rectangle, so getDestPoint gives image
        // pixels.
        toScreenTransform = new WorldToScreenTransform(mapBox.getBounds2D(), new Rectangle(0,0, aWidth, aHeight));
        
        // Leaves margins of 5 px left, 8 top, 10 right and 15 bottom; for a 400×300 image, labels
        // may go in x 5..390 and y 8..285.
        txtRect = new Rectangle(5,8,aWidth-15,aHeight-23); //area where labels may be placed
    }
    
    /**
     * Traces one grid line point by point. p0 is the previous pixel point, and it is reset to null
     * after a failed transform so the line breaks there instead of bridging the gap.
     */
    private class Lines {
        Graphics2D g2;
        Point2D p0;
        boolean inside0;    
        Point2D p_firstInside;
        Point2D p_lastInside;
        public Lines(Graphics2D aG2) {
            g2 = aG2;
        }
        int validCount;
        int failCount;
        Exception lastEx;
        void drawTo(double aLon, double aLat) {
            Point2D geoPt = new Point2D.Double(aLon, aLat);//x=lon, y=lat, in degrees
            try {
                // Any exception from the projection or pixel mapping goes to the catch, which
                // breaks the line at this point.
                Point2D map = Projection.transform(proj, geoPt, true/*inverse*/);
                boolean inside = mapBox.contains(map.getX(), map.getY());
                Point2D p = toScreenTransform.getDestPoint(map);

                boolean txtinside = txtRect.contains(p.getX(), p.getY());
                if (txtinside) {
                    if (p_firstInside == null) {
                        p_firstInside = p;
                    }
                    p_lastInside = p;
                }

                // A segment is drawn when either end lies in the map box, so lines that cross the
                // border still reach the edge, while runs wholly outside are skipped.
                if (p0 != null && (inside0 || inside)) { //The condition is safe for non-cylindric and non-badly-transformed points.
                    int x0 = (int)p0.getX();
                    int y0 = (int)p0.getY();
                    int x = (int)p.getX();
                    int y = (int)p.getY();

                    g2.drawLine(x0, y0, x, y);
                }
                p0 = p;
                inside0 = inside;
                validCount++;
            }
            catch (Exception e) {
                // The next good point starts a new run rather than joining the last good one.
                p0 = null;
                inside0 = false; 
                failCount++;
                lastEx = e;
            }
        }
    }

    static void log(Object o) {
        System.out.println("" + o);
    }

    static Halo halo = new Halo(Color.BLUE, 1f, 0f, Color.white, 0.9f);
    static Font font = new Font("Serif", Font.PLAIN, 12);

    /**
     * aPixPos is null when no point of the line fell inside the label area; that line then gets no
     * label.
     */
    static void label(Graphics2D aG2, String aText, Point2D aPixPos) {
            if (aPixPos == null) {
                return;
            }

            // Paints on a copy of the graphics context, so changes made by the label do not carry
            // over to aG2; the copy is disposed afterwards.
            Graphics g = (Graphics2D) aG2.create();
            
            int x = (int)aPixPos.getX();
            int y = (int)aPixPos.getY();
            LabelDisplayElement lde = new LabelDisplayElement(x, y, 10f, 10f, aText,
                                                              Color.BLACK, font, halo);
            lde.paint(g);
            g.dispose();
    }

    public void draw(Graphics2D aG2) {
        aG2.setFont(font);

        double dlon = geoBox.getWidth();
        double dlat = geoBox.getHeight();
        // Parallels use a rounded twelfth of the larger box side, and meridians are twice as far
        // apart. If dlatNic is 2, dlonNic is 4, parallels are sampled every 0.8° of longitude and
        // meridians every 0.5° of latitude.
        double dlatNic = NiceNumber.niceNum(Math.max(dlon, dlat)/12.0, true);
        double dlonNic = 2.0 * dlatNic;
        
        //lon lat are important, so we may need to adapt their numbers of decimal digits:
        int digits = SimpleDecimalFormat.calcMinFractionDigits((float)Math.min(dlonNic, dlatNic));
       
        SimpleDecimalFormat df = new SimpleDecimalFormat(1, digits);
        
        double aDeltaLon = dlonNic/5; 
        double aDeltaLat = dlatNic/4; 
        // Snaps up to the first multiple of the spacing: with minX -7.3 and dlonNic 4,
        // ceil(-1.825) is -1, so the first meridian is at -4.
        double lon0nic = Math.ceil(geoBox.getMinX()/dlonNic)*dlonNic;
        double lat0nic = Math.ceil(geoBox.getMinY()/dlatNic)*dlatNic;
        
        double lon = 0;
        double lat = 0;
        
        int nfailed = 0;
        
        double maxLon = geoBox.getMaxX();
        for (lat = lat0nic; lat <= geoBox.getMaxY(); lat += dlatNic) {
        
            String s = df.format(lat) + " " + (lat<0 ? "S" : "N");
        
            Lines east = new Lines(aG2);
            // Sampling starts at the box edge rather than at a grid value, and the extra drawTo at
            // maxLon closes the line because this loop stops just short of it.
            for (lon = geoBox.getMinX(); lon <  maxLon; lon += aDeltaLon) //might wrap around
            {
                east.drawTo(lon,lat); 
            }
            east.drawTo(maxLon, lat);
            nfailed += east.failCount;
        
            //Label:
            label(aG2, s, east.p_firstInside);
            
        }
        
        double maxLat = geoBox.getMaxY();
        
        for (lon = lon0nic; lon <= geoBox.getMaxX(); lon += dlonNic)
        {
        
            String s = df.format(lon) + " " + (lon<0 ? "W" : "E");
        
            Lines north = new Lines(aG2);
            // Same scheme as the parallels: step by aDeltaLat from the bottom edge, then finish
            // exactly at maxLat.
            for (lat = geoBox.getMinY(); lat < maxLat; lat += aDeltaLat) { //might wrap around
                north.drawTo(lon, lat);
            }
            north.drawTo(lon, maxLat);
            nfailed += north.failCount;
        
            //Label:
            label(aG2, s, north.p_firstInside);
            
        }
        
        log("Graticule.draw done");
        
    }
}
