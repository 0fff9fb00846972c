package at.cyvovio.error;

/**
 * Thrown when a tile's view index lies beyond the adapter's items.
 */
public class LaolaTiledViewGroupOutOfScreenException extends Exception
{
	public LaolaTiledViewGroupOutOfScreenException()
	{
		super("tile outside the adapter's items");
	}
}
