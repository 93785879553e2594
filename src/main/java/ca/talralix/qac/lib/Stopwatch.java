package ca.talralix.qac.lib;

/**
 * Just a simpler class to track and capture elapsed processing times for
 * blocks of code.
 */
public class Stopwatch
{
	private long _startTime;
	private long _stopTime;
	/**
	 * Count of unmatched start() calls. Only the first start changes _startTime, but every stop
	 * records _stopTime.
	 */
	private int _running;
	

	public Stopwatch()
	{
		reset();
	}
	
	public Stopwatch reset()
	{
		_running = 0;
		_startTime = _stopTime = 0;
        return this;
	}
	
	/**
	 * Starts the timer in order to begin capturing elapsed times up
	 * until they are stopped by a stop() call.  Successive calls to this method
	 * will have no effect until enough stop() calls are issued to stop the
	 * clock.
	 * 
	 * Stopping and starting the Stopwatch over and over again will cause time to be allocated
	 * to however much time elapsed between the calls, linearly.
	 */
	public Stopwatch start()
	{
		if (_running++ > 0)
			return this;
		
		// Shifts the start forward by the paused gap, so elapsed time counts only running time.
		// Start at 100, stop at 150, restart at 200 gives _startTime 150. A stop at 230 then
		// reports 80, which is 50 + 30.
		_startTime += System.currentTimeMillis() - _stopTime;
        return this;
	}
	
	/**
	 * Stops the timer and calculates all elapsed time between this call and the
	 * most recent start call.
	 */
	public Stopwatch stop()
	{
		if (_running == 0)
			return this;
			
		_running--;
		_stopTime = System.currentTimeMillis();
		
        return this;
	}
	
	public long getElapsedTime()
	{
		if (_running > 0)
			return System.currentTimeMillis() - _startTime;
		else
			return _stopTime - _startTime;
	}
	
	public String toString()
	{
		return Long.toString(getElapsedTime());
	}
}
