/*
 * A time axis indexed by one integer u, whose offsets are measured from the first sample.
 */
package no.welraria.common.grid.common;

import java.util.Date;

public abstract class TimeDomain1D extends TimeDomain
{

    public TimeDomain1D(int aLength)
    {
        super(aLength);
    }

    public int getNoU()
    {
        return getNoDimensionSamples(0);
    }

    public abstract Date getTime(int u);


    public long getDeltaTime(int aU)
    {
        // The result is in milliseconds from sample 0. For example, a sample 90 000 ms after
        // sample 0 gives 90000.
        return getTime(aU).getTime() - getTime(0).getTime();
    }
}
