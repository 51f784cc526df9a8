package no.welraria.common.grid.common;

import java.io.IOException;
import java.util.Vector;

import no.welraria.common.util.BoundingBoxND;
import no.welraria.common.util.Utils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Spatial part of a domain: an origin and its delta dimensions.
 * <p/>
 * Use the factory method <code>create</code> to get the subclass matching
 * the number of delta dimensions.
 */
public abstract class SpatialDomain extends Manifold {
	private static final String NAME_SPACE = null;
	private static final String SPATIAL_DOMAIN_TAG = "SpatialDomain";

	protected SpatialOrigin mSpatialOrigin;
	protected DeltaDimension[] mDeltaDimensions;


	/**
	 * A null delta array yields zero dimensions. getCoord, getBBox and writeSimpleXML read its
	 * length, so those methods still need a non-null array.
	 */
	public SpatialDomain(SpatialOrigin aSpatialOrigin, DeltaDimension[] aDeltaDimensions) {
		mSpatialOrigin = aSpatialOrigin;
		mDeltaDimensions = aDeltaDimensions; // -- can be null
      if (aDeltaDimensions != null) {
        int noManifoldDim[] = new int[aDeltaDimensions.length];
        for (int i = 0; i < aDeltaDimensions.length; i++) {
            noManifoldDim[i] = aDeltaDimensions[i].getNoSamples();
        }
        setNoManifoldSamples(noManifoldDim);
      } else {
         setNoManifoldSamples (new int[0]);
      }
	}

	/**
	 * Factory method: creates <code>SpatialDomain0D</code>,
	 * <code>SpatialDomain1D</code> or <code>SpatialDomain2D</code> depending
	 * on the length of <code>aDeltaDimensions</code>; null for more dimensions.
	 */
	public static SpatialDomain create(SpatialOrigin aSpatialOrigin, DeltaDimension[] aDeltaDimensions) {
      // The array must not be null here. More than two dimensions returns null.
      final int noDims = aDeltaDimensions.length;

      switch (noDims) {
           case 0: return new SpatialDomain0D(aSpatialOrigin);
           case 1: return new SpatialDomain1D(aSpatialOrigin, aDeltaDimensions);
           case 2: return new SpatialDomain2D(aSpatialOrigin, aDeltaDimensions);
      }

      return null;
   }

	public SpatialOrigin getSpatialOrigin() {
		return mSpatialOrigin;
	}

	public DeltaDimension[] getDeltaDimensions() {
		return mDeltaDimensions;
	}

   /**
    * Generate a point [x,y,z] for a given position, e.g., [x;y;z] = [respLong; respLat; zDim]
    * for a two dimensional spatial manifold.
    */
   abstract public float[][] getSpatialDomainSamples();

   /**
    * Generate a coordinate corresponding to <code>aMIndex</code> - location [x, y, z].  Note
    * that the position can be given for 0 to 3 spatial dimensions (= delta dimensions).
    * @param aMIndex position on the manifold.
    * @return [x, y, z] vector corresponding to <code>aMIndex</code>.
    * Note that <code>aMIndex</code> could be of arbitrary length - only the first
    * <code>mDeltaDimension.length</code> elements are used.
    */
   public float[] getCoord(int[] aMIndex) {
      // aMIndex may be longer than the number of delta dimensions, and the extra entries are
      // ignored.
      if (mDeltaDimensions.length > aMIndex.length) {
         throw new IllegalArgumentException("bad # dims");
      }
      // Starts at the origin, and each dimension adds its own x, y and z offset. For example,
      // origin (10, 20, 0) with offsets (1, 0, 0) and (0, 2, 0) gives (11, 22, 0).
      float[] coord = new float[]{mSpatialOrigin.getXOrigin(),
                                  mSpatialOrigin.getYOrigin(),
                                  mSpatialOrigin.getZOrigin()};
      final int noDims = mDeltaDimensions.length;
      for (int i = 0; i < noDims; i++) {
         final int ind = aMIndex[i];
         final float dx = mDeltaDimensions[i].getDeltaX(ind);
         final float dy = mDeltaDimensions[i].getDeltaY(ind);
         final float dz = mDeltaDimensions[i].getDeltaZ(ind);

         coord[0] += dx;
         coord[1] += dy;
         coord[2] += dz;
      }
      return coord;
   }

   /**
    * Get bounding box for domain.
    * @return the bounding box in three dimension [x, y, z][min, max]
    */
   public float[][] getBBox() {
      float[] orig = mSpatialOrigin.getOrigin();
      // Stays all zeros when there are no delta dimensions, so the box collapses to the origin
      // point.
      float[][] bbox = new float[3][2];

      for (int i = 0; i < mDeltaDimensions.length; i++) {
         DeltaDimension d = mDeltaDimensions[i];
         float[][] bb = d.getBBox();
         if (i == 0) {
            bbox = bb;
         } else {
            bbox = BoundingBoxND.union(bbox, bb);
         }
      }
      // Shifts the union of the delta boxes by the origin. Origin x 5 with delta x range [0, 3]
      // gives [5, 8].
      for (int i = 0; i < 3; i++) {
         bbox[i][0] = orig[i] + bbox[i][0];
         bbox[i][1] = orig[i] + bbox[i][1];
      }

      return bbox;
   }

	
	public void writeSimpleXML(XmlSerializer aSerializer) throws IOException {
			aSerializer.startTag(NAME_SPACE, SPATIAL_DOMAIN_TAG);
			
			mSpatialOrigin.writeSimpleXML(aSerializer);
			
			for (int i = 0; i < mDeltaDimensions.length; i++) {
				DeltaDimension deltaDimension = mDeltaDimensions[i];
				deltaDimension.writeSimpleXML(aSerializer);
			}
			
			aSerializer.endTag(NAME_SPACE, SPATIAL_DOMAIN_TAG);
	}
	
	public static SpatialDomain parseSimpleXML(XmlPullParser aParser) throws IOException, XmlPullParserException {
			aParser.require(XmlPullParser.START_TAG, NAME_SPACE, SPATIAL_DOMAIN_TAG);		
			
			aParser.nextTag();			
			SpatialOrigin origin = SpatialOrigin.parseSimpleXML(aParser); 
						
			Vector deltaDims = new Vector();
			// After the origin, the parser sits on either the first DeltaDimension or the closing
			// tag.
			aParser.nextTag();
			
			// Reads consecutive DeltaDimension elements and stops at the first other event.
			while (aParser.getEventType() == XmlPullParser.START_TAG
							&& aParser.getName().equals(DeltaDimension.getTopTag())) {
									
					DeltaDimension deltaDimension = DeltaDimension.parseSimpleXML(aParser);				
					deltaDims.add(deltaDimension);
					aParser.nextTag();
			}
			
			DeltaDimension[] dimensions =
							(DeltaDimension[]) deltaDims.toArray(new DeltaDimension[deltaDims.size()]);

         SpatialDomain spatialDomain = null;
         // More than two dimensions leaves the result null, but the end tag is still required.
         switch (dimensions.length) {
             case 0: spatialDomain = new SpatialDomain0D(origin);
                     break;
             case 1: spatialDomain = new SpatialDomain1D(origin, dimensions);
                     break;
             case 2: spatialDomain = new SpatialDomain2D(origin, dimensions);
                     break;
         }
			aParser.require(XmlPullParser.END_TAG, NAME_SPACE, SPATIAL_DOMAIN_TAG);
         return spatialDomain;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof SpatialDomain)) {
			return false;
		}
		if (!super.equals(o)) {
			return false;
		}

		final SpatialDomain spatialDomain = (SpatialDomain) o;

		// Compares delta dimensions and origin. hashCode omits the deltas, which stays consistent
		// with equals.
		if (!Utils.equals(mDeltaDimensions, spatialDomain.mDeltaDimensions)) {
			return false;
		}
		if (!mSpatialOrigin.equals(spatialDomain.mSpatialOrigin)) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		int result;
		result = super.hashCode();
		result = 29 * result + mSpatialOrigin.hashCode();
		return result;
	}
}
