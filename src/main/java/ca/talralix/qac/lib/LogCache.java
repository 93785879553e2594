/*
 * Fills a table of natural logarithms for 0 through CACHE_SIZE - 1 at class load; get computes
 * larger arguments on each call.
 */
package ca.talralix.qac.lib;

public class LogCache
{
    public static final int CACHE_SIZE = 22000;

    public static final double get(int x)
    {
        // A negative x throws ArrayIndexOutOfBoundsException, and x of 0 yields negative infinity.
        return (x < CACHE_SIZE) ? LOG[x] : StrictMath.log(x);
    }

    public static final double get(int x, int base)
    {
        return get(x) / get(base);
    }

    private static final double[] LOG = new double[CACHE_SIZE];

    static
    {
        for (int i = 0; i < CACHE_SIZE; i++)
            LOG[i] = StrictMath.log(i);
    }
}
