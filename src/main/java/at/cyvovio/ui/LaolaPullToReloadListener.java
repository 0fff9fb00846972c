package at.cyvovio.ui;

/**
 * Told while a list is pulled down at its top: the pulled distance in px, a release before the
 * threshold, and the threshold reached.
 */
public interface LaolaPullToReloadListener
{
	void isPulling(int overScrollAmount);

	void pullingAborted();

	void thresholdReached();
}
