/*
 * Callbacks reporting whether posting a push registration succeeded or failed.
 */
package at.cyvovio.gcm;

public interface LaolaOnKangarooResponseListener {
    public void onKangarooSuccess();
    public void onKangarooError(Exception exception);
}
