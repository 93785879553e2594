package ca.talralix.qac.lib;

/**
 * Stores and manages the logic to decide if an Audic-Claverie value
 * is significant or not.
 */
public class QuickAudicClaverie
{
	private final float _significance;
	private final float _lowerCutoff;
	private final float _upperCutoff;
	private final ACAlgorithms _aca;

	/**
	 * Constructs this object to accept the default level of statistical
	 * significance for this class, 0.05.
	 */
	public QuickAudicClaverie()
	{
		this(0.05f);
	}

	/**
	 * Constructs this object to accept the level of statistical significance
	 * given in the parameter.
	 */
	public QuickAudicClaverie(float significance)
	{
		// Two-sided cutoffs: significance 0.05 gives 0.025 and 0.975.
		_lowerCutoff = significance / 2f;
		_upperCutoff = 1f - _lowerCutoff;
		_significance = significance;
		_aca = new ACAlgorithms();
	}

	/**
	 * Returns the level of statistical significance for this class.
	 */
	public float getSignificance()
	{
		return _significance;
	}
	
	public static float getPValue(final float acValue)
	{
		// Twice the nearer tail. For example, ac 0.98 gives 0.04 and ac 0.3 gives 0.6.
		return 2f * ((acValue < 0.5f) ? acValue : 1f - acValue);
	}
	
	/**
	 * Returns the transcript pair-specific statistical significance for the
	 * given raw tag counts.
	 */
	public float getPValue(int x, int y, int Nx, int Ny)
	{
		return getPValue(quickAudicClaverie(x, y, Nx, Ny));
	}

	/**
	 * Tests whether the statistical significance provided for a pair of
	 * numbers is smaller than the level of significance assumed by this
	 * object.
	 */
	public boolean isSignificant(float pValue) 
	{
		return pValue < _significance;
	}
	
	/**
	 * Tests whether the difference between the raw counts given in the first
	 * two parameters is statistically significant given the library totals
	 * given in the second two parameters.
	 */
	public boolean isSignificant(int x, int y, int Nx, int Ny) 
	{
		return isSignificantAC(quickAudicClaverie(x, y, Nx, Ny));
	}
	
	protected boolean isSignificantAC(final float acValue) 
	{
		// Strict comparisons, so a value exactly on a cutoff is not significant.
		return acValue < _lowerCutoff ||
			_upperCutoff < acValue;
	}
	
	
	/**
	 * Returns the result of the Audic-Claverie test for the given values, using
	 * a fast implementation of the Audic-Claverie function.
	 * 
	 * @param x   the tag count in one library
	 * @param y   the tag count in all other libraries
	 * @param Nx  the total tag count in the library that x counts came from
	 * @param Ny  the total tag count in the library that y counts came from
	 * @return  the Audic-Claverie statistical value of difference
	 */
	public float quickAudicClaverie(final int x, final int y, final int Nx, final int Ny)
	{
		// Every call shares the BigDouble state held by _aca, so an instance must not be used by
		// two threads at once.
		return _aca.calcAudicClaverie_Linear_BigDouble(x, y, Nx, Ny);
	}
}
