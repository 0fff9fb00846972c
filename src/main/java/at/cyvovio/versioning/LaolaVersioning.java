/*
 * Runs a startup version check and turns its answer into dialogs and a continue-or-end signal to
 * OnVersioningListener. With TYPE_LAOLA, startNotifier builds a JSonVersionHandler whose listener
 * shows update, info or bomb dialogs; any other type hands the check to CheckUpdateTask. Update
 * and info dialogs marked ignorable are remembered by a CRC of their text in LaolaSharedSettings,
 * so they show once; non-ignorable ones show each time. The caller hears continueApp(false) when
 * no dialog appears, continueApp(true) when an update or info dialog is left by Cancel, OK or a
 * cancel, and endApp(true) after a bomb dialog.
 */
package at.cyvovio.versioning;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import at.cyvovio.settings.LaolaDataSettings;
import at.cyvovio.settings.LaolaSharedSettings;
import at.cyvovio.util.LaolaConversion;

import external.net.hockeyapp.android.CheckUpdateTask;

public class LaolaVersioning {
    public static final int TYPE_LAOLA = 0;
    public static final int TYPE_HOCKEY = 1;

    private Activity act;
    private String appIdentifier;
    private String site;
    private String token;

    private OnVersioningListener mOnVersioningListener;

    /**
     * Receives the outcome of the check; the boolean is false when no dialog was shown and true
     * after one was.
     */
    public interface OnVersioningListener {
        public void continueApp(boolean inCheckUpdateNecessary);

        public void endApp(boolean inCheckUpdateNecessary);
    }

    public LaolaVersioning(Activity ctx, String appIdentifier,
                           String site, String token,
                           OnVersioningListener inListener) {
        this.mOnVersioningListener = inListener;
        this.appIdentifier = appIdentifier;
        this.site = site;
        this.token = token;
        this.act = ctx;

    }

    /**
     * Used only by the non-LAOLA branch; it stays null after a TYPE_LAOLA check.
     */
    private CheckUpdateTask checkUpdateTask;

    /**
     * Only exceptions thrown while setting up the check land in the catch; answers handled later
     * on the handler's thread are not covered by it.
     */
    public void startNotifier(int type) {
        try {
            if (type == TYPE_LAOLA) {
                // A new handler is built on each call, so each call issues its own request and
                // gets its own callbacks. It is created here, on the caller's thread, which is
                // where its Handler delivers the answer.
                final JSonVersionHandler handler = new JSonVersionHandler(act,
                        new JSonVersionHandler.IUpdaterListener() {

                            @Override
                            public void noDialog() {
                                if (mOnVersioningListener != null) {
                                    mOnVersioningListener.continueApp(false);
                                }
                            }

                            @Override
                            public void update(String inTitle, String inText,
                                               final String inUrl, boolean isIgnorable) {
                                // Hash of the dialog text
                                long hashedDialog = LaolaConversion
                                        .makeCRC(inTitle + inText + inUrl);
                                // The dialog is skipped only when this exact title, text and URL
                                // were shown before and the current answer is ignorable. For
                                // example, an ignorable answer shows once and then yields
                                // continueApp(false), while the same text sent as not ignorable
                                // shows every time.
                                if (LaolaSharedSettings.isDialogShown(act,
                                        hashedDialog) && isIgnorable) {
                                    // was already shown
                                    if (mOnVersioningListener != null) {
                                        mOnVersioningListener.continueApp(false);
                                    }
                                } else {
                                    // show update dialog
                                    showUpdateDialog(inTitle, inText, inUrl);

                                    // save as already shown only when it is
                                    // ignorable
                                    if (isIgnorable)
                                        LaolaSharedSettings
                                                .setDialogShown(
                                                        act,
                                                        hashedDialog,
                                                        true);
                                }
                            }

                            // A bomb is not deduplicated and has no ignorable flag: it always
                            // shows a dialog that can only be closed with OK, which ends the app.
                            @Override
                            public void bomb(String inTitle, String inText) {
                                // error
                                showBombDialog(inTitle, inText);
                            }

                            @Override
                            public void info(String inTitle, String inText, boolean isIgnorable) {
                                // Hash of the dialog text
                                long hashedDialog = LaolaConversion
                                        .makeCRC(inTitle + inText);
                                // Info hashes only title and text, while update also hashes the
                                // URL, so an info and an update with the same title and text share
                                // a hash only when the update's URL is empty.
                                if (LaolaSharedSettings.isDialogShown(act,
                                        hashedDialog) && isIgnorable) {
                                    // was already shown
                                    if (mOnVersioningListener != null) {
                                        mOnVersioningListener.continueApp(false);
                                    }
                                } else {
                                    // show info dialog
                                    showInfoDialog(inTitle, inText);

                                    // save as already shown only when it is
                                    // ignorable
                                    if (isIgnorable)
                                        LaolaSharedSettings
                                                .setDialogShown(
                                                        act,
                                                        hashedDialog,
                                                        true);
                                }
                            }
                        }, LaolaDataSettings.UPDATE_URL_LOCATION);
                // site becomes the t parameter, appIdentifier the a parameter and token the i
                // parameter (left out when null), and true adds the app's version code as v.
                handler.check(site, appIdentifier, true, token);
            } else {
                // Any type other than TYPE_LAOLA, not only TYPE_HOCKEY, takes this branch.
                checkUpdateTask = new CheckUpdateTask(act, "http://updates.example/", appIdentifier);
                checkUpdateTask.setOnVersioningListener(mOnVersioningListener);
                checkUpdateTask.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A setup failure still lets the app go on, with false because no dialog was shown.
            if (mOnVersioningListener != null) {
                mOnVersioningListener.continueApp(false);
            }
        }
    }

    /**
     * Shorthand for the server JSON check.
     */
    public void startNotifier() {
        startNotifier(TYPE_LAOLA);
    }

    /** Back or a tap outside an update or info dialog goes on as its other button does. */
    private final DialogInterface.OnCancelListener mContinueOnCancel = new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface inDialog) {
            if (mOnVersioningListener != null) {
                mOnVersioningListener.continueApp(true);
            }
        }
    };

    private void showUpdateDialog(String inTitle, String inText,
                                  final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle(inTitle);
        builder.setMessage(inText);
        // This button does not call the listener unless the view intent fails to start, such as
        // when no app handles the URL: then the app goes on.
        builder.setPositiveButton("Update?",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface inDialog,
                                        int inWhich) {
                        try {
                            // open the update target
                            Intent goToMarket;
                            goToMarket = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(url));
                            act.startActivity(goToMarket);
                        } catch (Exception e) {
                            if (mOnVersioningListener != null) {
                                mOnVersioningListener.continueApp(true);
                            }
                        }
                    }
                });
        // Cancel, like Back through mContinueOnCancel, passes true because an update dialog was
        // shown.
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface inDialog,
                                        int inWhich) {
                        inDialog.dismiss();
                        if (mOnVersioningListener != null) {
                            mOnVersioningListener.continueApp(true);
                        }
                    }
                });
        builder.setOnCancelListener(mContinueOnCancel);
        builder.show();
    }

    private void showInfoDialog(String inTitle, String inText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle(inTitle);
        builder.setMessage(inText);
        // OK is the info dialog's only button; it and a cancel both lead to continueApp(true).
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface inDialog,
                                        int inWhich) {
                        inDialog.dismiss();
                        if (mOnVersioningListener != null) {
                            mOnVersioningListener.continueApp(true);
                        }
                    }
                });
        builder.setOnCancelListener(mContinueOnCancel);
        builder.show();
    }

    private void showBombDialog(String inTitle, String inText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle(inTitle);
        builder.setMessage(inText);
        // Not cancelable, so Back and outside taps do nothing and OK is the only way out, ending
        // in endApp(true) when a listener is set.
        builder.setCancelable(false);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface inDialog,
                                        int inWhich) {
                        inDialog.dismiss();
                        if (mOnVersioningListener != null) {
                            mOnVersioningListener.endApp(true);
                        }
                    }
                });
        builder.show();
    }

}
