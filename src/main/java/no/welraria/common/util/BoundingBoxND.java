package no.welraria.common.util;

/**
 * A generic class to hold bounding boxes in a flexible number of dimensions.
 */

public class BoundingBoxND {

	private float mBBox[][];

// Constructors	

	/**
	 * Construct a bbox from a float vector containing min-max for each
	 * dimension.
	 */
	public BoundingBoxND(float aBBox[][]) {
		mBBox = aBBox;
	}

	/**
	 * Add a new point to the BBox that we are creating. The dimension is
	 * fixed by the first point added to an empty box.
	 */
	public void add(double aCoord[]) {
		int ND = aCoord.length;
		if (mBBox == null) {
			// The first point fixes the dimension and is both min and max; values are narrowed to
			// float.
			mBBox = new float[ND][2];
			for (int i = 0; i < ND; i++)
				mBBox[i][0] = mBBox[i][1] = (float) aCoord[i];
			return;
		}
		if (ND != mBBox.length)
			throw new IllegalArgumentException("Bad dimension");
		for (int i = 0; i < ND; i++) {
			// The else is enough because a point below the minimum cannot also exceed the maximum,
			// as min never exceeds max.
			if (mBBox[i][0] > aCoord[i])
				mBBox[i][0] = (float) aCoord[i];
			else if (mBBox[i][1] < aCoord[i])
				mBBox[i][1] = (float) aCoord[i];
		}
	}

	/**
	 * Get the float[ND][2] of this bbox.
	 */
	public float[][] getFloats() {
		return mBBox;
	}

	public BoundingBoxND intersect( BoundingBoxND aOther ){
		float[][] bb = intersect( mBBox, aOther.mBBox );
		return ( bb == null ) ? null : new BoundingBoxND(bb);
	}

	public BoundingBoxND union( BoundingBoxND aOther ){
		float[][] bb = union( mBBox, aOther.mBBox );
		return ( bb == null ) ? null : new BoundingBoxND(bb);
	}
	
	public float[][] intersect( float aBBox[][] ){
		return intersect( mBBox, aBBox );
	}

	public float[][] union( float aBBox[][] ){
		return union( mBBox, aBBox );
	}
	
	/**
	 * Compute the intersection of two boxes. It is valid to pass the same array
	 * as both arguments.
	 * 
	 * @return the new bounding box, or null if there is no intersection or a box is empty (null).
	 */
	public static float[][] intersect(float[][] bbox1, float[][] bbox2) {

		if (bbox1 == null || bbox2 == null)
			return null;

		int DD = Math.min(bbox1.length, bbox2.length);

		float bb[][] = new float[DD][2];

		float mm1[], mm2[];

		for (int i = 0; i < DD; i++) {
			mm1 = bbox1[i];
			mm2 = bbox2[i];
			bb[i][0] = Math.max(mm1[0], mm2[0]);
			bb[i][1] = Math.min(mm1[1], mm2[1]);
			// Touching boxes yield a zero-width interval, not null. For example [0,4] and [2,6]
			// give [2,4].
			if (bb[i][0] > bb[i][1])
				return null;
		}
		return bb;
	}

	public static float[][] union(float[][] bbox1, float[][] bbox2) {

		// A null side returns the other array itself, not a copy, so the result may share storage
		// with the caller.
		if (bbox1 == null)
			return bbox2;
		if (bbox2 == null)
			return bbox1;
		
		int DD = Math.min(bbox1.length, bbox2.length);

		float bb[][] = new float[DD][2];
		for (int i = 0; i < DD; i++) {
			float[] mm1 = bbox1[i];
			float[] mm2 = bbox2[i];
			bb[i][0] = Math.min(mm1[0],mm2[0]);
			bb[i][1] = Math.max(mm1[1],mm2[1]);
		}
		return bb;
	}
		
	/**
	 * TODO: put this static elsewhere so that it can be used for other bounding
	 * boxes of interval 2 as well.
	 * <p>
	 * Compute the intersection of one line with a bounding box.
	 * 
	 * @param line
	 *            an input line, given as interval along the coordinate axis.
	 * @param box
	 *            an input bounding box with min/max in one dimension.
	 * @param alpha
	 *            even if there is no intersection, sset to the intersect on the
	 *            endpoint if it is within the bounds.
	 * @param endpt
	 *            even if there is no intersection, sset to the intersect on the
	 *            endpoint if it is within the bounds.
	 * @return true if some part of the line is inside the box
	 */
	public static boolean intersectLine1D(final float[] line,
			final float[] box, float alpha[], float endpt[] ) {

		if (box[0] >= box[1])
			return false; // invalid box, no intersection.

		// lower and upper limits on the output parameters

		int i0 = (line[0] < line[1] ? 0 : 1), i1 = 1 - i0;
		
		boolean up = (i0==0);
		
		float l0 = line[i0], l1 = line[i1];

		if (l0 >= box[0]) {
			// Storing i0 gives 0 when the lower end is "from" and 1 when it is "to", which is that
			// end's alpha.
			alpha[i0] = i0; // conveniently pussible alpha = 0/1
			endpt[i0] = l0 ;
		} else if (l1 >= box[0]) {
			float a = (box[0] - l0) / (l1 - l0);
			// a is measured from the lower endpoint; on a decreasing line that is the "to" end, so
			// 1 - a converts it to a fraction from "from". Line [10,0] with box [2,5] gives alpha
			// = [0.5, 0.8] and endpt = [5, 2].
			alpha[i0] = (up) ? a : (1 - a);
			endpt[i0] = box[0];
		} else
			return false; // no overlap.

		if (l1 <= box[1]) {
			alpha[i1] = i1;
			endpt[i1] = l1 ;
		} else if (l0 <= box[1]) {
			float a = (box[1] - l0) / (l1 - l0);
			alpha[i1] = (up) ? a : (1 - a);
			endpt[i1] = box[1];
		} else
			return false; // no overlap.

		// Strict comparison, so a line that only touches the box reports no intersection, unlike
		// the double version; a line constant in this dimension lies within the box all along.
		return endpt[i0] < endpt[i1] || l0 == l1; // positive length of intersection
	}
	
	public float[][] intersectLineND( final float[][] line ){
		float bbox[][] = mBBox;
		// compute intersection of line with the bounding box.
		int ND = line.length ;
		ND = Math.min(ND, bbox.length);
		// the alpha parametrizing the intersect points on the line
		float[] alpha = new float[2];
		// 1-d projection of the line onto a single coordinate.
		float[] lin1d = new float[2];
		// data to compute the intersection:
		float a0 = 0, a1 = 1;
		for (int d = 0; d < ND; d++) {
			if( ! intersectLine1D(line[d], bbox[d], alpha, lin1d ) )
				return null ; // no overlap
			// intersection of the alpha parameterizations, which is guaranteed to be in [0,1]
			a0  = Math.max(alpha[0], a0) ;
			// a0 and a1 accumulate across dimensions; reaching a0 >= a1 means the line leaves one
			// slab before entering another.
			a1  = Math.min(alpha[1], a1) ;
			
			// check for zero intersection
			if( a0 >= a1 )
				return null;
		}
		// intersection test was successful, return the intersection
		float[][] line2 = new float[ND][2];
		for (int d = 0; d < ND; d++) {
			float p0 = line[d][0], delta = line[d][1]-p0 ;
			line2[d][0] = p0+a0*delta ;
			line2[d][1] = p0+a1*delta ;
		}
		return line2;
	}

	
	/**
	 * Compute the intersection of one line with a bounding box in one dimension, as a range of the line parameter alpha.
	 * @param vec_fromto the [from,to] of the vector in 1-d euclidian coords
	 * @param bbox_minmax the bounding box [min,max] in 1-d
	 * @param alpha_fromto the initial alpha range, typically starting from [0,1].
	 * This same array is used to return (part of) the updated result, so it can build double or triple intesection.
	 * @return true if this contains a non 0 length of the vector after intersection. Otherwise, alpha range min/max might not be updated.
	 */
	public static boolean intersectLine1D(final double[] vec_fromto, final double[] bbox_minmax, double alpha_fromto[] ) {

		// simple reject of invalid box
		if( bbox_minmax[0] >= bbox_minmax[1] )
			return false ;
		
		// box limits
		int L = (vec_fromto[0] < vec_fromto[1] ? 0 : 1), H = 1-L ; // index for low and high coordinates
				
		// prepare "extreme values" to be udpated
		double bL = bbox_minmax[0], bH = bbox_minmax[1], vL = vec_fromto[L], vH = vec_fromto[H]  ;

		// line length for alpha conversion
		double linLen = ( vec_fromto[1]-vec_fromto[0]);
		
		// intersected alpha range
		double alpha[] = new double[] {0,1};
		
		// reduces the interval, iff the vector has any part after box
		
		if( bH < vH ){
			if( bH < vL )
				return false ;
			// H is the index of the higher endpoint, so on a decreasing vector this sets alpha[0].
			// Vector [10,0] with box [2,5] gives alpha[0] = 0.5 and then alpha[1] = 0.8.
			alpha[H] = ( bH-vec_fromto[0] )/linLen ;
		}

		// reduces other side of interval, if vect has any part before box 
		
		if( bL > vL ){
			// Likewise a zero-length vector below the box returns here, before the division on the
			// next line.
			if( bL > vH )
				return false ;
			alpha[L] = ( bL-vec_fromto[0] )/linLen ;
		}
		
		// finally, reduce incoming range with the bounding box.
		alpha_fromto[0] = Math.max( alpha_fromto[0], alpha[0] ) ;
		// The caller's range is narrowed in place even when false is returned, so it may be left
		// inverted.
		alpha_fromto[1] = Math.min( alpha_fromto[1], alpha[1] ) ;
		
		// The equality allows a zero-length result, so a vector touching the box edge still counts
		// as overlapping.
		return (alpha_fromto[0] <= alpha_fromto[1]) ;
	}
	
	/**
	 * Compute the intersection of time span with a bounding box, returning the intersected range as alpha parameters of the span.
	 * @param t_fromto the [from,to] of the time span in epoch ms
	 * @param bb_minmax the bounding box [min,max] in time, epoch ms
	 * @param t_intersect_fromto the initial alpha range, typically starting from [0,1].
	 * This same array is used to return (part of) the updated result, so it can build double or triple intesection.
	 * @return true if the intersected range is not empty. Otherwise, the intersection array might not have been updated.
	 */
	public static boolean intersectTimeSpan(final long[] t_fromto, final long[] bb_minmax, double t_intersect_fromto[] ) {

		// simple reject of invalid box
		if( bb_minmax[0] >= bb_minmax[1] )
			return false ;
		
		// box limits
		int L = (t_fromto[0] < t_fromto[1] ? 0 : 1), H = 1-L ; // index for low and high coordinates
				
		// prepare "extreme values" to be udpated
		long bL = bb_minmax[0], bH = bb_minmax[1], vL = t_fromto[L], vH = t_fromto[H]  ;

		// span length for alpha conversion
		long linLen = ( t_fromto[1]-t_fromto[0]);
		
		// intersected alpha range
		double t_overlap_fromto[] = new double[] {0,1};
		
		// reduces the interval, iff the vector has any part after box
		
		if( bH < vH ){
			if( bH < vL )
				return false ;
			// The cast comes before the division so the fraction is not truncated to 0 by long
			// division.
			t_overlap_fromto[H] = (double)( bH-t_fromto[0] )/linLen ;
		}

		// reduces other side of interval, if vect has any part before box 
		
		if( bL > vL ){
			if( bL > vH )
				return false ;
			t_overlap_fromto[L] = (double)( bL-t_fromto[0] )/linLen ;
		}
		
		// finally, reduce incoming range with the bounding box.
		t_intersect_fromto[0] = Math.max( t_intersect_fromto[0], t_overlap_fromto[0] ) ;
		t_intersect_fromto[1] = Math.min( t_intersect_fromto[1], t_overlap_fromto[1] ) ;
		
		// As in the double version, equal bounds count as a non-empty intersection.
		return (t_intersect_fromto[0] <= t_intersect_fromto[1]) ;
	}
	
	/**
	 * Compute the intersection of one line with a bounding box.
	 * 
	 * @param line
	 *            an input line in multiple dimensions, with from/to in each
	 *            dimension
	 * @param bbox
	 *            an input bounding box with min/max in each dimension
	 * @return the line clipped to the box, or null if there is no
	 *         intersection.
	 */
	public static double[][] intersectLineND(final double[][] line, final double[][] bbox) {
		// compute intersection of line with the bounding box.
		int ND = line.length;
		// Dimensions beyond the shorter of line and box are ignored and dropped from the result.
		ND = Math.min(ND, bbox.length);

		// the alpha parametrizing the intersect points on the line
		double[] alpha = new double[] { 0, 1 };

		for (int d = 0; d < ND; d++) {
			// The same alpha array is narrowed by every dimension, so the result is the part of
			// the line inside all of them.
			if( ! intersectLine1D(line[d], bbox[d], alpha ) )
				return null ; // no overlap
		}
		
		// intersection test was successful, return the intersectin
		double[][] line2 = new double[ND][2];
		for (int d = 0; d < ND; d++) {
			double p0 = line[d][0],delta = line[d][1]-p0 ;
			line2[d][0] = p0+alpha[0]*delta ;
			line2[d][1] = p0+alpha[1]*delta ;
		}
		return line2;
	}

	/**
	 * A 2-d bounding box, defined to provide more convenient access methods.
	 * <p>
	 * The internal data is stored as float[2][2] with min/max per dimension,
	 * and can be exchanged as a float[4] of [x0,y0,x1,y1].
	 */
	public static class BBox2D {
		private float mBBox[][];

		/**
		 * Empty constructor to make a nullbox, with no data.
		 */
		public BBox2D() {
			mBBox = null;
		}

		/**
		 * Convenieent cons
		 */
		public BBox2D(float x0, float y0, float x1, float y1) {
			// Storage is per dimension, [[x0,x1],[y0,y1]], while the float[4] form is
			// [x0,y0,x1,y1].
			mBBox = new float[][] { { x0, x1 }, { y0, y1 } };
		}

		/**
		 * Create BBox2D from an array float [x0,y0,x1,y1].
		 */
		public BBox2D(float aBBox2d[]) {
			this(aBBox2d[0], aBBox2d[1], aBBox2d[2], aBBox2d[3]);
		}

		/**
		 * Allocate a new array [x0,y0,x1,y1] of this box.
		 */
		public float[] getFloats() {
			return new float[]{mBBox[0][0],mBBox[1][0],mBBox[0][1],mBBox[1][1]};
		}

		public float getX0() {
			return mBBox[0][0];
		}

		public float getY0() {
			return mBBox[1][0];
		}

		public float getX1() {
			return mBBox[0][1];
		}

		public float getY1() {
			return mBBox[1][1];
		}

		/**
		 * Compute the union of this box and the argument box. Update this box
		 * to the union of teh two boxes, to be checked after the call.
		 */
		public void union(BBox2D aBB) {
			mBBox = BoundingBoxND.union(mBBox, aBB.mBBox);
		}

		/**
		 * TODO: decide if we need the BBox-values intersection functions.
		 */
		public void intersect(BBox2D aBB) {
			// mBBox becomes null when the boxes are disjoint, so later getters need a check.
			mBBox = BoundingBoxND.intersect(mBBox, aBB.mBBox);
		}

		/** Allocate a new array with the union of 2 bboxes given as arrays. */
		public static float[] union(float bbox1[], float bbox2[]) {
			// As with the array union, a null argument returns the other array itself.
			if (bbox1 == null)
				return bbox2;
			if (bbox2 == null)
				return bbox1;
			BBox2D bb = new BBox2D(bbox1);
			bb.union(new BBox2D(bbox2));
			return bb.getFloats();
		}

		public static float[] intersect(float bbox1[], float bbox2[]) {
			if (bbox1 == null || bbox2 == null)
				return null;
			BBox2D bb = new BBox2D(bbox1);
			bb.intersect( new BBox2D(bbox2) );
			// disjoint boxes leave no intersection
			if (bb.mBBox == null)
				return null;
			return bb.getFloats();
		}
	}

}
