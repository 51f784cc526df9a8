/*
 * Spatial domain with no delta dimensions, a single point at the origin. getSpatialDomainSamples
 * returns a 3x1 array holding x, y and z, one row per axis.
 */
package no.welraria.common.grid.common;

public class SpatialDomain0D extends SpatialDomain {
    
   public SpatialDomain0D(SpatialOrigin aSpatialOrigin) {
      super(aSpatialOrigin, new DeltaDimension[0]);
   }

	protected float getX() {
		return mSpatialOrigin.getXOrigin();
	}

	protected float getY() {
		return mSpatialOrigin.getYOrigin();
	}

	protected float getZ() {
		return mSpatialOrigin.getZOrigin();
	}


	@Override
	public float[][] getSpatialDomainSamples() {
		float[][] samples = new float[3][1];
		samples[0][0] = getX();
		samples[1][0] = getY();
		samples[2][0] = getZ();
		return samples;
	}
}
