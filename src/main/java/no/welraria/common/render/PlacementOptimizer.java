/*
 * Chooses one of eight candidate positions for each label, scoring low-ranked candidates better
 * and penalising overlaps, through an annealing search. optimize runs the steps in a fixed order.
 * calcPlacements builds the candidates and a box enclosing them for each label.
 * calcPossibleIntersect marks label pairs whose boxes overlap and counts them. setInterSect starts
 * every label at candidate 0, and anneal changes choices for labels with at most six overlaps. The
 * chosen placements are set on the elements, and labels over that limit are hidden.
 */
package no.welraria.common.render;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Random;

public class PlacementOptimizer {
    private ArrayList displayElements;
    private ArrayList placements;
    private ArrayList boundaries;
    /**
     * candidates[i][j] is filled only for i < j. It is true when the boxes of labels i and j
     * overlap, and only those pairs get a placement-level test.
     */
    private boolean [][] candidates;
    /**
     * Per-label overlap counts; they decide which labels are annealed and which are hidden.
     */
    private int [] noIntersects;
    private int [] selected;
    private Graphics2D g;
    private Random mRandom;
    
    public PlacementOptimizer(ArrayList aLabelList) {
        displayElements = aLabelList;
        candidates = new boolean[displayElements.size()][displayElements.size()];
        placements = new ArrayList(displayElements.size());
        boundaries = new ArrayList(displayElements.size());
    }

    public void optimize(Graphics2D g) {
        if(displayElements.size() == 0) {
            return;
        }

        this.g = g;
        calcPlacements() ;
        if(placements.size() > 0) {
            candidates = new boolean[placements.size()][placements.size()];
            // The fixed seed gives the same result for the same labels and font metrics.
            mRandom = new Random(17);
            // Labels with more than six overlaps stay out of annealing and are hidden afterwards.
            int maxInterSect = 6;
            int totIntersect = 0;
            totIntersect = calcPossibleIntersect(maxInterSect ,totIntersect);
            setInterSect();
            intersectCalls = 0;
            // If no boxes overlap, every label keeps candidate 0.
            if(totIntersect > 0){
                //Array to contain list of indexes that have to be optimized
                int [] doOptIndex = makeOptimizeList(maxInterSect);
                anneal(doOptIndex);
            }

            for(int i = 0 ;i < displayElements.size() ;i++) {
                //Take the chosen placement and set it on the GraphisLabel
                LabelDisplayElement element = (LabelDisplayElement)displayElements.get(i);
                Placement [] placements2 = (Placement[])placements.get(i);
                Placement placement = placements2[selected[i]];
                element.setPlacement(placement);
                if ( noIntersects[i] > maxInterSect ) {
                    element.setVisible(false);
                }
            }
        }
    }

    /**
     * Optimises the list in place and prints the optimisation time to standard output. It then
     * paints the labels in list order; hidden ones draw nothing.
     */
    public static void optimizeAndpaint(Graphics2D aGraphics2D ,ArrayList labelList) {
        if(labelList.size() > 0){
           long time = System.currentTimeMillis();
           PlacementOptimizer optimizer = new PlacementOptimizer(labelList);
           optimizer.optimize(aGraphics2D);
           LabelDisplayElement [] labels = (LabelDisplayElement [])labelList.toArray(new LabelDisplayElement[labelList.size()]);
           long time2 = System.currentTimeMillis();
           System.out.println("Label optimize time: " + (time2 - time) + " mSec");
           for(int j = 0 ;j < labels.length;j++) { 
               LabelDisplayElement label = labels[j];
               label.paint(aGraphics2D);
           }
        }
    }
    
    /**
     * Each label's box is the smallest rectangle covering all eight of its candidates, built from
     * their min and max extents. Later steps skip any pair whose boxes are disjoint.
     */
    private void calcPlacements(){
        for(int i=0; i<displayElements.size(); i++) {
            LabelDisplayElement element = (LabelDisplayElement)displayElements.get(i);
            Placement [] elementPlacements = getPlacementsPoint(element);
            placements.add(elementPlacements);
            //find the limits of the polygons
            int minX = elementPlacements[0].getMinX();
            int minY = elementPlacements[0].getMinY();
            int maxX = elementPlacements[0].getMaxX();
            int maxY = elementPlacements[0].getMaxY();
            for(int j=1; j<elementPlacements.length; j++) {
                minX = Math.min(minX,elementPlacements[j].getMinX());
                minY = Math.min(minY,elementPlacements[j].getMinY());
                maxX = Math.max(maxX,elementPlacements[j].getMaxX());
                maxY = Math.max(maxY,elementPlacements[j].getMaxY());
            }
            Rectangle r = new Rectangle(minX,minY,maxX-minX,maxY-minY);
            boundaries.add(r);
        }
    }
    
    private void setInterSect() {
        selected = new int[placements.size()];
        //Set all to placement 0
        for(int i=0; i<placements.size(); i++) {
            selected[i] = 0;
        }
    }
    
    /**
     * Later labels are tested first and the result stored in candidates[i][j]. Earlier labels are
     * added only while the count is under the limit, by reading candidates[j][i], and this stops
     * once the count passes the limit. Example: a label overlapping seven later boxes skips the
     * earlier pass and is recorded as 7. The returned total gains one for each label with any
     * overlap.
     */
    private int calcPossibleIntersect(int aMaxInterSect ,int aTotIntersect) {
        noIntersects = new int[placements.size()];
        for(int i=0; i<placements.size(); i++) {
            int noInt = 0;

            for(int j=i+1; j<placements.size(); j++) {
                Rectangle r1 = (Rectangle)boundaries.get(i);
                Rectangle r2 = (Rectangle)boundaries.get(j);
                if(r1.intersects(r2)){
                    candidates[i][j] = true;
                    noInt++;
                } else {
                    candidates[i][j] = false;
                }
            }

            if(noInt<aMaxInterSect){
                // earlier labels stored their result in candidates[j][i]
                for(int j=0;j<i ;j++) {
                    if(candidates[j][i] == true) {
                        noInt++;
                        if(noInt>aMaxInterSect) {
                            break;
                        }
                    }
                }
            }

            if(noInt>0) {
                aTotIntersect++;
            }
            noIntersects[i] = noInt;
        }
        return aTotIntersect;
    }

    /**
     * The first pass counts the labels within the limit. The second fills an array of that size
     * with their indexes in ascending order, which keeps i < j in objectiveFunction.
     */
    private int [] makeOptimizeList(int aMaxInterSect) {
        //Determine no object that need to be optimized
        int noOpt = 0;
        for(int i = 0;i < noIntersects.length;i++) {
            if ( noIntersects[i] <= aMaxInterSect ) {
                noOpt++;
            }
        }
        int [] doOptIndex = new int[noOpt];
        noOpt = 0;
        for(int i = 0;i < noIntersects.length;i++) {
            if ( noIntersects[i] <= aMaxInterSect ) {
                doOptIndex[noOpt++] = i;
            }
        }
        return doOptIndex;
    }

    /**
     * The annealing heuristic to choose the label placements
     */
    private void anneal(int [] doOptIndex) {
        //Get objective function for selected
        double currentValue = objectiveFunction(doOptIndex);
        double newValue;
        double t = 1.00; //temperature
        int counter = 0;
        int successCounter = 0;
        int failCounter = 0;
        double alpha = 0.0;

        // The loop runs at most 2001 trials. It ends early once the score is at most the label
        // count plus 32. Every overlap adds 40 to a score already at least the label count, so
        // that bound is only reached with no overlaps left.
        while (counter <= 2000){
            if(currentValue <= doOptIndex.length + 32) {
                break;
            }
            counter++;
            // t drops by 10% whenever the success count is a multiple of five, including zero. So
            // before the first improvement it falls on every trial, to about 0.35 after ten.
            if(successCounter % 5 == 0) {
                t = t * 0.90;
            }
            // The label and its new candidate are picked by scaling nextDouble to the index range
            // and adding 0.5 before truncating.
            int label = doOptIndex[(int)(mRandom.nextDouble() * ( doOptIndex.length - 1 ) + 0.5)];
            alpha = mRandom.nextDouble();
            int oldPos = selected[label];
            selected[label] = (int)(alpha * ( ((Placement [])placements.get(label)).length - 1) + 0.5);

            newValue = objectiveFunction(doOptIndex);
            if(newValue < currentValue){
                currentValue = newValue;
                successCounter++;
                failCounter = 0;
            } else {
                alpha = mRandom.nextDouble();
                // A score that is worse or equal is still kept with probability t, so the search
                // can leave a local minimum. Otherwise the old choice is restored.
                if(alpha < t) {
                    currentValue = newValue;
                    failCounter = 0;
                } else {
                    selected[label] = oldPos;
                    failCounter++;
                }
            }
        }
    }

    private int intersectCalls = 0;
    /**
     * Objective function to be minimized
     */
    private double objectiveFunction(int [] doOptIndex) {
        float value = 0;
        for(int iO = 0;iO < doOptIndex.length; iO++) {
            int i = doOptIndex[iO];
            // increase value with the selected placement ranking
            Placement placement1 = ((Placement [])placements.get(i))[selected[i]];
            value += (placement1.getRanking() + 1.0);
            //check for intersections with all other labels
            for(int jO = iO+1;jO < doOptIndex.length; jO++) {
                int j = doOptIndex[jO];
                if(candidates[i][j] == true) {
                    Placement placement2 = ((Placement [])placements.get(j))[selected[j]];

                    //only intersect check for polygons whose bounding-boxes intersect
                    intersectCalls++;
                    if(placement1.intersects(placement2)) {
                        value += 40;
                    }
                }
            }
        }
        return value;
    }

    // calculate the eight candidate placements around the label point
    private Placement [] getPlacementsPoint(LabelDisplayElement element) {
        Placement [] placements = new Placement[8];
        String caption = element.getLabel();
        int x = element.getScreenX();
        int y = element.getScreenY();
        float rotation = 0.0f;
        float [] displacement = element.getDisplacement();
        Font font = element.getFont();

        g.setFont(font);
        FontRenderContext frc = g.getFontRenderContext();
        Rectangle2D bounds = font.getStringBounds(caption,frc);
        int w = (int)bounds.getWidth();
        int h = (int)bounds.getHeight();

        //Coordinates are SW,SE,NE,NW
        int [] xpoints = new int[4];
        int [] ypoints = new int[4];
        xpoints[0] = x;   ypoints[0] = y;
        xpoints[1] = x+w; ypoints[1] = y;
        xpoints[2] = x+w; ypoints[2] = y-h;
        xpoints[3] = x;   ypoints[3] = y-h;

        placements[0] = getPlacement(xpoints ,ypoints ,0.0f                    ,0.0f, 0.0f, displacement[0]        ,displacement[1] ,w ,h ,rotation);
        placements[1] = getPlacement(xpoints ,ypoints ,0.5f                    ,0.0f, 1.0f, displacement[0]        ,-displacement[1],w ,h ,rotation);
        placements[2] = getPlacement(xpoints ,ypoints ,0.33f                   ,1.0f, 1.0f, -displacement[0]       ,-displacement[1],w ,h ,rotation);
        placements[3] = getPlacement(xpoints ,ypoints ,0.27f                   ,1.0f, 0.0f, -displacement[0]       ,displacement[1] ,w ,h ,rotation);
        placements[4] = getPlacement(xpoints ,ypoints ,0.15f                   ,0.0f, 0.5f, displacement[0]        ,0.0f            ,w ,h ,rotation);
        placements[5] = getPlacement(xpoints ,ypoints ,1.0f                    ,0.5f, 1.0f, 0.0f                   ,-displacement[1],w ,h ,rotation);
        placements[6] = getPlacement(xpoints ,ypoints ,0.1f                    ,1.0f, 0.5f, -displacement[0]       ,0.0f            ,w ,h ,rotation);
        placements[7] = getPlacement(xpoints ,ypoints ,0.7f                    ,0.5f, 0.0f, 0.0f                   ,displacement[1] ,w ,h ,rotation);

        return placements;
    }
    
    private Placement getPlacement(int [] xpoints ,int [] ypoints ,float ranking ,float anchorPointX ,float anchorPointY ,float displacementX ,float displacementY ,int w ,int h,float rotation)
    {
        int [] xpoints2 = new int [4];
        int [] ypoints2 = new int [4];
        //anchor always left-bottom
        int tx = xpoints[0];
        int ty = ypoints[0];
        for(int i = 0;i < 4;i++) {
            int [] point = transformPoint(xpoints[i] ,ypoints[i] ,tx ,ty ,rotation ,anchorPointX ,anchorPointY ,w ,h ,displacementX ,displacementY);
            xpoints2[i] = point[0];
            ypoints2[i] = point[1];
        }
        
        Placement placement  = new Placement( xpoints2, ypoints2 ,anchorPointX ,anchorPointY ,displacementX ,displacementY ,rotation, ranking);
        return placement;
    }
    
    /**
     * Shifts by the anchor offset (-anchorX·w, anchorY·h), then rotates by rotation × π about (tx,
     * ty), then adds the displacement with y negated. With rotation 0, x becomes x − anchorX·w +
     * displacementX. y becomes y + anchorY·h − displacementY. So (100, 100) with w 30, h 12,
     * anchor (1, 1) and displacement (−10, −10) maps to (60, 122).
     */
    private int [] transformPoint(int x ,int y ,int tx ,int ty ,float rotation ,float anchorPointX ,float anchorPointY ,int w ,int h ,float displacementX ,float displacementY) {
        float cos = (float)Math.cos(rotation * Math.PI);
        float sin = (float)Math.sin(rotation * Math.PI);
        float dx = -anchorPointX * w;
        float dy = anchorPointY * h;
        float m00 = cos;
        float m01 = -sin;
        float m02 = (cos * dx - sin * dy + tx) - cos * tx + sin * ty;
        float m10 = sin;
        float m11 = cos;
        float m12 = (sin * dx + cos * dy + ty) - sin * tx - cos * ty;

        int [] point2 = new int[2];
        //add 0.5 for the correct rounding of numbers
        //Invert the y displacmentY postiv means y decrease (upward)
        point2[0] = (int)(m00 * x + m01 * y + m02 + 0.5 + displacementX );
        point2[1] = (int)(m10 * x + m11 * y + m12 + 0.5 -displacementY );
        return point2;        
    }
    
    /**
     * A demo that places four labels five pixels apart on a 200 by 200 image, so their candidates
     * crowd each other, then optimises and paints them.
     */
    public static void main(String args[]) {
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics2D = image.createGraphics();
        Font font = graphics2D.getFont();
        ArrayList labelList = new ArrayList();
        labelList.add(new LabelDisplayElement(105,105,10.0f,10.0f,"Test1",Color.black ,font,null));
        labelList.add(new LabelDisplayElement(100,105,10.0f,10.0f,"Test2",Color.black ,font,null));
        labelList.add(new LabelDisplayElement(105,100,10.0f,10.0f,"Test3",Color.black ,font,null));
        labelList.add(new LabelDisplayElement(100,100,10.0f,10.0f,"Test4",Color.black ,font,null));
        PlacementOptimizer optimizer = new PlacementOptimizer(labelList);
        optimizer.optimize(graphics2D);
        LabelDisplayElement [] labels = (LabelDisplayElement [])labelList.toArray(new LabelDisplayElement[labelList.size()]);
        for(int i = 0 ;i < labels.length;i++) {
            LabelDisplayElement label = labels[i];
            label.paint(graphics2D);
        }
    }
}
