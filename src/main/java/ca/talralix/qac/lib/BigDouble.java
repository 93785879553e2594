package ca.talralix.qac.lib;

/**
 * Represents a double with an arbitrarily large exponent,
 * so that any large number can be represented using a (decimal_value,exponent)
 * pair.  For example, the number 2e4000 can be represented by the BigDouble
 * (2, 4000).
 * 
 * WARNING: operations on BigDouble values are not in general exact!  In
 * particular, exponents in operations can overflow without warning, and
 * decimal overflow in operations can lead to a silent loss in precision.
 * The advantage of using this class over using doubles exclusively is that there is
 * no overflow OR underflow on any operations EXCEPT for possible overflows in
 * the exponents when performing multiplies and divides with BigDouble values.
 */
public class BigDouble
{
	/**
	 * Invariant kept by rescale(): a finite nonzero decimal lies within about [1e-150, 1e150]. One
	 * step of 1e200 always brings any finite double back into that range. For example, 2e151
	 * becomes 2e-49 and the exponent rises by 200.
	 */
	private static final double MAX_DECIMAL = 1e150;
	private static final double MIN_DECIMAL = 1e-150;
	private static final double STEP_DECIMAL = 1.0e200;

	/**
	 * Exponent gaps above this make the smaller operand of add or subtract negligible, so it is
	 * dropped.
	 */
	private static final int MAX_EXPONENT = 150;
	private static final int STEP_EXPONENT = 200;
	
	private static final long MIN_INTEGER_VALUE = - (1L << 31);
	private static final long MAX_INTEGER_VALUE = (1L << 31) - 1L;
	
	/**
	 * A cache to speed up some operation in certain BigDouble operations.
	 */
	private final BigDouble _bdCache;
	
	private double _decimal;
	private int _exponent;
	
	public BigDouble(BigDouble bd)
	{
		this(bd._decimal, bd._exponent);
	}

	public BigDouble(double num)
	{
		this(num, 0);
	}
	
	public BigDouble(double decimal, int exponent)
	{
		set(decimal, exponent);
		// Only public constructors create a cache. Instances from the private constructor must not
		// call the methods that use _bdCache.
		_bdCache = new BigDouble();
	}
	
	/**
	 * Constructs a BigDouble without a cache of its own, used as the cache of
	 * another BigDouble.  The 0,0 value assigned is arbitrary.
	 */
	private BigDouble()
	{
		set(0,0);
		_bdCache = null;
	}
	
	public void set(double num)
	{
		set(num, 0);
	}
	
	public void set(BigDouble bd)
	{
		set(bd._decimal, bd._exponent);
	}
	
	public void set(double decimal, int exponent)
	{
		_decimal = decimal;
		_exponent = exponent;
		rescale();
	}
	
	public double getDecimal() { return _decimal; }
	
	public int getExponent() { return _exponent; }
	
	/**
	 * Meant to normalize this number to normal scientific notation, i.e., a
	 * decimal value in the range 1 <= decimal < 10.  Not implemented; always
	 * throws a RuntimeException.
	 */
	public void normalize()
	{
		throw new RuntimeException("normalize() is not yet implemented!");
	}

	
	/**
	 * Converts this BigDouble into a traditional double value.  No warnings are
	 * given with this conversion: this will yield rounding errors when decimal
	 * precision is lost everywhere that it's possible.  This can also lead to
	 * an overflow to Infinity if this BigDouble's value is too large to be
	 * represented as an ordinary double.
	 */
	public double toDouble()
	{
		return _decimal * StrictMath.pow(10, _exponent);
	}
	
	public String toString()
	{
		return _decimal + " * 1E" + _exponent;
	}
	

	//
	// Mathematical operations
	//

	public void add(double num)
	{
		_bdCache.set(num, 0);
		// The cache holds num rescaled, so its exponent need not be 0. Result 1 means num is
		// negligible and this value is left unchanged.
		int result = _bdCache.scaleToExponent(_exponent);
		if (result == 0)
		{
			_decimal += _bdCache._decimal;
			rescale();
		}
		else if (result < 0) // num is so large that this value doesn't matter
		{
			_decimal = _bdCache._decimal;
			_exponent = _bdCache._exponent;
		}
	}

	public void add(BigDouble bd)
	{
		// This mutates this value's decimal and exponent even when bd turns out negligible. The
		// value is the same, only the scale differs.
		int result = scaleToExponent(bd._exponent);
		if (result == 0)
		{
			_decimal += bd._decimal;
			rescale();
		}
		else if (result > 0) // a very large number
		{
			_decimal = bd._decimal;
			_exponent = bd._exponent;
		}
		
		//
		// If result < 0, then the other BigDouble value is so small that it
		// doesn't affect this one's value in decimal precision.
		//
	}

	public void subtract(double num)
	{
		_bdCache.set(num, 0);
		int result = _bdCache.scaleToExponent(_exponent);
		if (result == 0)
		{
			_decimal -= _bdCache._decimal;
			rescale();
		}
		else if (result < 0) // num is so large that this value doesn't matter
		{
			_decimal = -_bdCache._decimal;
			_exponent = _bdCache._exponent;
		}
	}

	public void subtract(BigDouble bd)
	{
		int result = scaleToExponent(bd._exponent);
		if (result == 0)
		{
			_decimal -= bd._decimal;
			rescale();
		}
		else if (result > 0) // a very large number, and we're subtracting it
		{
			_decimal = -bd._decimal;
			_exponent = bd._exponent;
		}
		
		//
		// If result < 0, then the other BigDouble value is so small that it
		// doesn't affect this one's value in decimal precision.
		//
	}

	public void multiply(double num)
	{
		_bdCache.set(num, 0);
		multiply(_bdCache);
	}

	public void multiply(BigDouble bd)
	{
		// Get the exponent in a long so I can detect overflow into the int.
		long exponent = (long) _exponent + (long) bd._exponent; 
		
		if (exponent > MAX_INTEGER_VALUE)
		{
			_decimal = Double.POSITIVE_INFINITY;
			return;
		}
		
		if (exponent < MIN_INTEGER_VALUE)
		{
			_decimal = Double.NEGATIVE_INFINITY;
			return;
		}
	
		_decimal *= bd._decimal;
		_exponent = (int) exponent;
		rescale();
	}

	public void divide(double divisor)
	{
		_bdCache.set(divisor, 0);
		divide(_bdCache);
	}

	public void divide(BigDouble divisor)
	{
		// Get the exponent in a long so I can detect overflow into the int.
		long exponent = (long) _exponent - (long) divisor._exponent; 
		
		if (exponent > MAX_INTEGER_VALUE)
		{
			// The sign of an infinite quotient comes from the sign of the decimals' product.
			boolean negative = _decimal * divisor._decimal < 0;
			_decimal = negative ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
			return;
		}
		
		if (exponent < MIN_INTEGER_VALUE)
		{
			boolean negative = _decimal * divisor._decimal < 0;
			_decimal = negative ? -0.0 : 0.0;
			return;
		}
	
		_decimal /= divisor._decimal;
		_exponent = (int) exponent;
		rescale();
	}
	
	/**
	 * Calculate 1/x for a double x that is given by this BigDouble.
	 */
	public void reverse()
	{
		// The copy must be taken before set(1.0, 0) overwrites this value. A zero decimal yields
		// an infinite result.
		_bdCache.set(this);
		set(1.0, 0);
		_decimal /= _bdCache._decimal;
		_exponent -= _bdCache._exponent;
		rescale();
	}
	
	/**
	 * Raises this BigDouble to the power matching the given exponent.  So the
	 * BigDouble x is transformed to x^pow, without losing precision to a
	 * transformation into the double value x.  This will run faster for smaller
	 * exponent values, and it works with negative powers as well as positive
	 * powers.  See power_helper(int pow) for details of the transformation
	 * between x and x^pow to understand the speed limitations.
	 */
	public void power(int pow)
	{
		// 0, infinity or NaN raised to power 0 yields NaN. Every other value yields 1.
		if (pow == 0)
		{
			if (isExceptionalDecimal())
				set(Double.NaN);
			else
				set(1.0);

			return;
		}
		
		power_helper(pow < 0 ? -pow : pow);
		if (pow < 0)
			reverse();
	}
	
	/**
	 * For use by power(int pow).  This uses a divide and conquer technique to
	 * raise this BigDouble to a very large power like 20,000: an even power is
	 * computed by squaring the half power, and an odd power by multiplying with
	 * a copy raised to the power one less.  This needs far fewer
	 * multiplications than multiplying the value by itself pow times.
	 */
	private void power_helper(int pow)
	{
		if (pow <= 1)
			return;
		
		if (pow % 2 == 0)
		{
			// pow is even
			power_helper(pow / 2);
			// Squaring in place works because the summed exponent is read into a long before
			// _decimal changes.
			multiply(this);
		}
		else
		{
			// pow is odd.
			// So instead of x^pow, calculate:
			//     x^pow = x * x^(pow-1) 
			BigDouble temp = new BigDouble(this);
			temp.power_helper(pow - 1);
			multiply(temp);
		}		
	}
	
	
	//
	// Internal functions
	//
	
	/**
	 * Scales this number to the given exponent, reducing the decimal accordingly.
	 * Returns 0 if this number now has the given exponent, +1 if the given
	 * exponent is so much larger that this number is left unscaled, or -1 if
	 * the given exponent is so much smaller that this number is left unscaled.
	 */
	private int scaleToExponent(int newExponent)
	{
		int diff = newExponent - _exponent;
		if (diff == 0)
			return 0;
		
		if (Math.abs(diff) > MAX_EXPONENT)
			return (diff > 0) ? 1 : -1;

		// With |diff| <= 150 and the decimal within 1e±150, the result stays inside the double
		// range. For example, 5 at exponent 0 scaled to exponent 3 becomes 0.005.
		_decimal /= StrictMath.pow(10, diff);
		_exponent = newExponent;
		return 0;
	}
	
	/**
	 * Rescale this number if it is easy to do so.  This is just to keep the
	 * decimal part from becoming too big or small and from overflowing or
	 * underflowing the double format.
	 */
	private void rescale()
	{
		if (isExceptionalDecimal())
			return;
		
		double num = (_decimal < 0.0) ? -_decimal : _decimal;
		if (num < MIN_DECIMAL)
		{
			_decimal *= STEP_DECIMAL;
			_exponent -= STEP_EXPONENT;
		}
		else if (num > MAX_DECIMAL)
		{
			_decimal /= STEP_DECIMAL;
			_exponent += STEP_EXPONENT;
		}
	}
	
	private boolean isExceptionalDecimal()
	{
		return _decimal == 0.0 || _decimal == -0.0 || Double.isNaN(_decimal) || Double.isInfinite(_decimal);
	}
}
