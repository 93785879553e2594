package ca.talralix.qac.lib;

class ACAlgorithms
{
    /**
     * Upper-tail sum of the Audic-Claverie distribution in plain doubles. Kx^(x+1) underflows to
     * 0.0 once x is large enough, and every later term then stays 0.
     */
    public static float calcAudicClaverie_Linear(int x, int y, int Nx, int Ny)
    {
        // See Audic & Claverie,
        //         Genome Res. 1997 7: 986-995
        //         Figures 1a and 1b.

        // Kx and Ky are the prior probabilities of choosing a read
        //           from target x or any of the other targets y, respectively.
        // Thus, Kx + Ky = 1.
        double Kx = (double) Nx / (double) (Nx + Ny);
        // If Nx + Ny is 0, both priors are 0/0 = NaN and so is the result.
        double Ky = (double) Ny / (double) (Nx + Ny);

        // sumP is the total of the probabilities of the events equally or
        //      more extremely different than the observed event.
        // p represents the probability of each event, calculated
        //   successively for every count from 0 up to y.
        double p = Math.pow(Kx, x + 1);  // p = min = Kx^( x + 1)
        double sumP = p;

        for (int i = 1; i <= y; i++)
        {
            // Ratio of consecutive terms, Ky * (x+i) / i, computed in double. With Kx = Ky = 0.5
            // and x = 0, the terms are 0.5 and then 0.25, so y = 1 gives 0.75.
            p *= Ky * (x + i) / (i);
            sumP += p;
        }

        return (float) sumP;
    }

    /**
     * Same sum carried in log space. A term that underflows in exp() does not zero the ones after
     * it, because logP keeps accumulating.
     */
    public static float calcAudicClaverie_Linear_Logged(int x, int y, int Nx, int Ny)
    {
        // See Audic & Claverie,
        //         Genome Res. 1997 7: 986-995
        //         Figures 1a and 1b.

        // Kx and Ky are the prior probabilities of choosing a read
        //           from target x or any of the other targets y, respectively.
        // Thus, Kx + Ky = 1.
        double logKx = Math.log((double) Nx / (double) (Nx + Ny));
        double logKy = Math.log((double) Ny / (double) (Nx + Ny));

        // I return sumP, which is the total of the probabilities of
        //   the events equally or more extremely different than the observed event.
        // logP represents the log of the probability of each event, calculated
        //   successively for every count from 0 up to y.

        double logP = (x + 1) * logKx;         // p = min = Kx^( x + 1)
        double sumP = Math.exp(logP);

        for (int i = 1; i <= y; i++)
        {
            // Adds log(Ky * (x+i) / i), the log form of the ratio in the linear version.
            logP += logKy + LogCache.get(x + i) - LogCache.get(i);
            sumP += Math.exp(logP);
        }

        return (float) sumP;
    }

    /**
     * Reused by every call to avoid allocation, so one instance must not run this method on two
     * threads at once.
     */
    private final BigDouble _p = new BigDouble(0);
    private final BigDouble _sumP = new BigDouble(0);

    public float calcAudicClaverie_Linear_BigDouble(int x, int y, int Nx, int Ny)
    {
        // See Audic & Claverie,
        //         Genome Res. 1997 7: 986-995
        //         Figures 1a and 1b.

        // Kx and Ky are the prior probabilities of choosing a read
        //           from target x or any of the other targets y, respectively.
        // Thus, Kx + Ky = 1.
        double Kx = (double) Nx / (double) (Nx + Ny);
        double Ky = (double) Ny / (double) (Nx + Ny);

        // sumP is the total of the probabilities of the events equally or
        //      more extremely different than the observed event.
        // p represents the probability of each event, calculated
        //   successively for every count from 0 up to y.
        _p.set(Kx);
        // Computed as a BigDouble, so Kx^(x+1) does not underflow for large x.
        _p.power(x + 1);  // p = min = Kx^( x + 1)
        _sumP.set(_p);

        for (int i = 1; i <= y; i++)
        {
            _p.multiply(Ky * (x + i) / (i));
            _sumP.add(_p);
        }

        return (float) _sumP.toDouble();
    }


    public static void main(String[] args)
    {
        float ac1 = 0;
        float ac2 = 0;
        float p1 = 0;
        float p2 = 0;

        Stopwatch w1 = new Stopwatch();
        Stopwatch w2 = new Stopwatch();

        final int Nx = 1000;
        final int Ny = 1000;
        final int x = 590;
        final int y = 500;

        QuickAudicClaverie qac = new QuickAudicClaverie();
        ACAlgorithms aca = new ACAlgorithms();



         System.err.println("x=" + x + ", y=" + y + ", Nx=" + Nx + ", Ny=" + Ny);
         // Load the log cache before timing starts
         LogCache.get(1);
        
         // The printed values are those of the last pass, i = y. The stopwatches add up the time
         // over all passes.
         for (int i = 0; i <= y; i++)
         {
             w1.start();
             ac1 = calcAudicClaverie_Linear_Logged(x, i, Nx, Ny);
             p1 = qac.getPValue(ac1);
             w1.stop();
             w2.start();
             ac2 = aca.calcAudicClaverie_Linear_BigDouble(x, i, Nx, Ny);
             p2 = qac.getPValue(ac2);
             w2.stop();
         }
         System.err.println("ac=" + ac1 + "  p=" + p1 + "\t" + w1 + "\t calcAudicClaverie_Linear_Logged");
         System.err.println("ac=" + ac2 + "  p=" + p2 + "\t" + w2 + "\t calcAudicClaverie_Linear_BigDouble");


    }
}
