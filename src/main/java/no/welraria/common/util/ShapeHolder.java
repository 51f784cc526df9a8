package no.welraria.common.util;

import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * Holds the generalPath for some shapes
 */
public class ShapeHolder {

  /**
   * Stays null until setGeneralPath() is called, and getPoints() needs it set.
   */
  GeneralPath generalPath = null;
  String type = "";
  String name = "";
  
  public ShapeHolder(String name) {
    this.name = name;
  }
  
  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  /**
   * gets the general path.
   * 
   * @return the general path for the shape.
   */
  public GeneralPath getGeneralPath() {
    return generalPath;
  }

  /**
   * gets the vertex of the points that contains the general path.
   * 
   * @return the vertex (points) that is part of the general path, or the shape
   *         for LineString, point.
   */
  public Point2D.Float[] getPoints() {
    ArrayList list = new ArrayList();
    PathIterator it = generalPath.getPathIterator(null);
    // Holds the up to six coordinates a segment writes; its end point is the last pair. A close
    // segment writes none, so it repeats the previous point.
    float[] coords = {0,0,0,0,0,0};

    while (!it.isDone()) {
      int type = it.currentSegment(coords);
      int end = (type == PathIterator.SEG_QUADTO) ? 2 : (type == PathIterator.SEG_CUBICTO) ? 4 : 0;
      list.add(new Point2D.Float(coords[end], coords[end+1]));
      it.next();
    }

    // An empty path yields an empty array.
    return (Point2D.Float[]) list.toArray(new Point2D.Float[list.size()]);
  }

  /**
   * sets the General Path for this shape....
   * 
   * @param generalPath
   */
  public void setGeneralPath(GeneralPath generalPath) {
    this.generalPath = generalPath;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

}
