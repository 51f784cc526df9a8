package no.welraria.common.util;

/**
 * Holds simple statistic of floats.
 */
public class Stat {
  private int numNaN;

  /**
   * min and max start at the extremes so the first add replaces both. With no values, getMin
   * returns Float.MAX_VALUE and getMax returns -Float.MAX_VALUE.
   */
  private float min = Float.MAX_VALUE;

  private float max = -Float.MAX_VALUE;

  /**
   * Sums are kept as float, so precision drops with many values or large magnitudes.
   */
  private float sum;
  private float sumSquared;

  private int count;

  /**
   * resets the Stat object to min = Float.MAX_VALUE, max = -Float.MAX_VALUE. Use add(float) to add values.
   */
  public void clear() {
    numNaN = 0;
    min = Float.MAX_VALUE;
    max = -Float.MAX_VALUE ;
    sum = 0;
    sumSquared = 0;
    count = 0;
  }

  /**
   * adds a new float value to the Stat statistics. NaN values are only counted.
   * 
   * @param val
   *          new value to be added
   */
  public void add(float val) {
    // NaN only increments numNaN and never affects count, the sums, min or max.
    if (Float.isNaN(val)) {
      numNaN++;
      return;
    }

    count++;
    sumSquared += (val * val);
    sum += val;
    if (val < min)
      min = val;
    if (val > max)
      max = val;
  }

  /**
   * @return The number of NaN values that have been given as input.
   */
  public int getNumNaN() {
    return numNaN;
  }

  /**
   * the minimum value added to the Stat object.
   * 
   * @return the minimum value
   */
  public float getMin() {
    return min;
  }

  /**
   * the maximum value added to the Stat object.
   * 
   * @return the maximum value
   */
  public float getMax() {
    return max;
  }

  public float getSum() {
    return sum;
  }

  public float getSumSquared() {
    return sumSquared;
  }

  /**
   * The number of numbers (not including NaN) added to this Stat-object.
   * 
   * @return int (N)
   */
  public int getCount() {
    return count;
  }

  /**
   * Returns the mean.
   * 
   * @return NaN if count= 0
   */
  public float getMean() {
    return count == 0 ? Float.NaN : sum / count;
  }

  /**
   * Returns statistical variance without correction, i.e the biased estimator
   * <BR>
   * var[X] = 1/N * sum{ (xi - xmean)^2 } <br>
   * = 1/N sum(xi*xi) + sum ( -2*xi*xmean + xmean*xmean) <br>
   * = 1/N * sum(xi*xi) - 2* xmean^2 + xmean^2 <br>
   * = 1/N * sum(xi*xi) - xmean^2 <br>
   * = 1/N * sum(xi*xi) - (sum x/N)^2 <br>
   * xmean = 1/N sum (xi) <br>
   * 
   * @return 0 if count= 0
   */
  public float getSampleVariance() {
    if (count == 0)
      return 0;
    float xm = getMean();
    // This equals sumSquared/N - mean². For 1, 2, 4, 5: (46 - 72)/4 + 9 = 2.5, and the deviation
    // is about 1.58.
    return (sumSquared - 2 * xm * sum) / count + xm * xm;
  }

  public float getSampleDeviation() {
    return (float) Math.sqrt(getSampleVariance());
  }

  public String toString() {
    return " min:" + min + "\t max:" + max + "\t count:" + count + "\t mean:" + getMean() + "\t dev:" + getSampleDeviation();
  }

  public static void main(String[] args) {
    Stat s = new Stat();
    s.add(1);
    s.add(2);
    s.add(4);
    s.add(5);
    float sv = s.getSampleVariance();
    float sdev = s.getSampleDeviation();
    System.out.println(" mean: " + s.getMean() + "\n min: " + s.getMin() + "\n max: " + s.getMax() + "\n count: " + s.getCount()
        + "\n var: " + sv + "\n dev: " + sdev);
  }

}// class
