package no.welraria.common.grid.common;

/**
 * Spatial domain with one dimension <code>u</code>.
 * Remember to start the index at zero: u = [0, getNoU() - 1].
 */
public class SpatialDomain1D extends SpatialDomain {

	public SpatialDomain1D(SpatialOrigin aSpatialOrigin, DeltaDimension[] aDeltaDimensions) {
		// The check comes after super because super must be called first, and the sample counts
		// are already set by then.
		super(aSpatialOrigin, aDeltaDimensions);
      if (aDeltaDimensions.length != 1) {
         throw new RuntimeException("Must be of dimension 1");
      }
	}

	public SpatialDomain1D(SpatialOrigin aSpatialOrigin, DeltaDimension aDeltaDimensions) {
		this(aSpatialOrigin, makeArr(aDeltaDimensions));
	}

	private static DeltaDimension[] makeArr(DeltaDimension aDimension) {
		DeltaDimension[] dims = new DeltaDimension[1];
		dims[ 0 ] = aDimension;
		return dims;
	}


	public int getNoU() {
		return getNoDimensionSamples(0);
	}
	
	protected float getX(int iU) {
		return mSpatialOrigin.getXOrigin() + mDeltaDimensions[ 0 ].getDeltaX(iU);
	}

	protected float getY(int iU) {
		return mSpatialOrigin.getYOrigin() + mDeltaDimensions[ 0 ].getDeltaY(iU);
	}

	protected float getZ(int iU) {
		return mSpatialOrigin.getZOrigin() + mDeltaDimensions[ 0 ].getDeltaZ(iU);
	}

   /**
    * The position along the dimension, as SpatialDomain2D gives it.
    */
   protected float getU(int iU) {
       return mDeltaDimensions[ 0 ].getDeltaInd(iU);
   }

   /**
    * The calculation returned in the given points are the origin plus the delta dimensions
    */
	@Override
	public float[][] getSpatialDomainSamples() {
		// Rows are x, y and z, with one column per u sample, each equal to origin plus offset.
		float[][] samples = new float[3][getNoU()];
		
		for (int i = 0; i < getNoU(); i++) {
			samples[0][i] = getX(i);
			samples[1][i] = getY(i);
			samples[2][i] = getZ(i);
		}

		return samples;
	}


}
