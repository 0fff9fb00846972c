/*
 * Callbacks reporting whether an ad web view received an ad.
 */
package at.cyvovio.del.ad;

public interface LaolaOnAdFinishedListener {
	public void onAdSuccess();
	public void onAdFailed();

}
