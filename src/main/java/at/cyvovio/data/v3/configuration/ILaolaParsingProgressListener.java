package at.cyvovio.data.v3.configuration;

/**
 * Told of the countdown to a polled request's next fetch.
 */
public interface ILaolaParsingProgressListener
{
	void onParsingProgressUpdate(int progress, int max);
}
