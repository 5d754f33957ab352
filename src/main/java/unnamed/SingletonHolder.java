package unnamed;

/**
 * This is a holder class for the implementation of a singleton pattern.
 * SingletonHolder.getInstance() will return the same static reference to the
 * actual singleton instance.
 *
 */
public class SingletonHolder
{
	/**
	 * The static reference to the singleton instance
	 */
	private static SingletonHolder instance;

	/**
	 * Built eagerly when the class loads, so getInstance never returns null unless setInstance is
	 * passed null.
	 */
	static
	{
		instance = new SingletonHolder();
	}

	/**
	 * Protected so a subclass can be installed with setInstance to supply another driver.
	 */
	protected SingletonHolder()
	{
	}

	/**
	 * Returns the reference to the singleton instance
	 * @return the reference to the singleton instance
	 */
	public static SingletonHolder getInstance()
	{
		return instance;
	}

	/**
	 * Replaces the held singleton instance
	 * @param newInstance the instance to hold
	 */
	public static void setInstance(SingletonHolder newInstance)
	{
		instance = newInstance;
	}

	/**
	 * Returns a new driver.
	 * @return a new driver
	 */
	public ImageSupport createDriver()
	{
		return new ImageSupport();
	}
	
}
