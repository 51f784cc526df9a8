package no.welraria.common.config;

import java.awt.geom.Rectangle2D;
import java.io.Serializable;

import no.welraria.common.util.Utils;

/** A bounding box Rectangle2D, with an associated name and a persistence. 
 */
public class NamedBBox implements Serializable {

	String name;
	String bboxString;
	/**
	 * After deserialization bbox is null and only bboxString survives, until a setter sets the
	 * rectangle again.
	 */
	transient Rectangle2D bbox;	// not serialized, kept as bboxString

	public NamedBBox() {	// used by bean
	}

	public NamedBBox(String name, Rectangle2D bbox) {
		this.name = name;
		this.bbox = bbox;
		this.bboxString = Utils.getRect2DString(bbox);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBboxString() {
		return bboxString;
	}

	public void setBboxString(String bboxString) {
		this.bboxString = bboxString;
		// Parsing here keeps the string and the rectangle in step when a bean loader sets only the
		// string.
		this.bbox = Utils.parseRect2DString(bboxString);
	}

	public Rectangle2D getBbox() {
		return bbox;
	}

	public void setBbox(Rectangle2D bbox) {
		this.bbox = bbox;
		this.bboxString = Utils.getRect2DString(bbox);
	}

}
