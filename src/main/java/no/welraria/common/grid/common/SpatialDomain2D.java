/*
 * Maps a grid indexed by (u, v) onto 3D points. Each coordinate is the origin plus the offset from
 * the first delta dimension at u plus the offset from the second delta dimension at v.
 * getSpatialDomainSamples walks every (u, v) pair and packs X, Y and Z into three parallel rows.
 */
package no.welraria.common.grid.common;

public class SpatialDomain2D extends SpatialDomain
{
    public SpatialDomain2D(SpatialOrigin aSpatialOrigin, DeltaDimension[] aDeltaDimensions)
    {
        super(aSpatialOrigin, aDeltaDimensions);

        // The length check runs only after the superclass constructor has already received the
        // array. A wrong-sized array is therefore rejected after construction has begun rather
        // than before.
        if (aDeltaDimensions.length != 2)
        {
            throw new RuntimeException("Must be of dimension 2");
        }
    }

    public SpatialDomain2D(SpatialOrigin aSpatialOrigin, DeltaDimension aDim1, DeltaDimension aDim2)
    {
        this(aSpatialOrigin, makeArr(aDim1, aDim2));
    }


    private static DeltaDimension[] makeArr(DeltaDimension aDim1, DeltaDimension aDim2)
    {
        DeltaDimension[] dims = new DeltaDimension[2];
        dims[0] = aDim1;
        dims[1] = aDim2;

        return dims;
    }

    public int getNoU()
    {
        return getNoDimensionSamples(0);
    }

    public int getNoV()
    {
        return getNoDimensionSamples(1);
    }


    public float getX(int iU, int iV)
    {
        // The two offsets simply add. Example: an origin x of 10, a first dimension giving 2 at iU
        // and a second giving 0.5 at iV yield 12.5.
        return mSpatialOrigin.getXOrigin() + mDeltaDimensions[0].getDeltaX(iU) + mDeltaDimensions[1].getDeltaX(iV);
    }


    public float getY(int iU, int iV)
    {
        return mSpatialOrigin.getYOrigin() + mDeltaDimensions[0].getDeltaY(iU) + mDeltaDimensions[1].getDeltaY(iV);
    }


    public float getZ(int iU, int iV)
    {
        return mSpatialOrigin.getZOrigin() + mDeltaDimensions[0].getDeltaZ(iU) + mDeltaDimensions[1].getDeltaZ(iV);
    }


    protected float getU(int iU)
    {
        return mDeltaDimensions[0].getDeltaInd(iU);
    }

    protected float getV(int iV)
    {
        return mDeltaDimensions[1].getDeltaInd(iV);
    }

    public float[][] getSpatialDomainSamples()
    {
        // Row 0 holds X, row 1 holds Y and row 2 holds Z. Because u varies fastest, point (u, v)
        // sits at index v * getNoU() + u. For example, (1, 2) in a grid 4 wide is index 9.
        float[][] samples = new float[3][getNoU() * getNoV()];

        int index = 0;

        for (int v = 0; v < getNoV(); v++)
        {
            for (int u = 0; u < getNoU(); u++)
            {
                samples[0][index] = getX(u, v);
                samples[1][index] = getY(u, v);
                samples[2][index] = getZ(u, v);

                index++;
            }
        }

        return samples;
    }

}
