package at.cyvovio.data.dataio.contentretriever;

import java.util.List;

/**
 * Told by a worker task when the content of its interests is ready, or failed.
 */
public interface ILaolaInterestWorkerListener
{
	void ContentReady(List<LaolaContentInterest> interest);

	void ContentFailure(List<LaolaContentInterest> interest, Exception err);
}
