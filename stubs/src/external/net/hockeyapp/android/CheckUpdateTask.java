// Stand-in for the vendored HockeyApp update check (HockeyApp's distribution service is gone and
// its SDK is not served here): fetches the app's versions from {url}api/2/apps/{appIdentifier},
// and when one is newer than the installed version code offers it in a dialog whose button opens
// its download page; otherwise the app continues.
package external.net.hockeyapp.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import at.cyvovio.versioning.LaolaVersioning;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckUpdateTask extends AsyncTask<Void, Void, JSONObject> {

    private final Activity activity;
    private final String url;
    private final String appIdentifier;
    private LaolaVersioning.OnVersioningListener listener;

    public CheckUpdateTask(Activity activity, String url, String appIdentifier) {
        this.activity = activity;
        this.url = url;
        this.appIdentifier = appIdentifier;
    }

    public void setOnVersioningListener(LaolaVersioning.OnVersioningListener listener) {
        this.listener = listener;
    }

    /** The newest version above the installed one, or null. */
    @Override
    protected JSONObject doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url + "api/2/apps/" + appIdentifier + "?format=json").openConnection();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONArray versions = new JSONArray(out.toString("UTF-8"));
            int installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            JSONObject newest = null;
            for (int i = 0; i < versions.length(); i++) {
                JSONObject version = versions.getJSONObject(i);
                if (version.getInt("version") > installed && (newest == null || version.getInt("version") > newest.getInt("version"))) {
                    newest = version;
                }
            }
            return newest;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject newest) {
        if (newest == null) {
            if (listener != null) {
                listener.continueApp(false);
            }
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(newest.optString("title"))
                .setMessage(newest.optString("shortversion") + "\n" + newest.optString("notes"))
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url + "apps/" + appIdentifier)));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.continueApp(true);
                        }
                    }
                })
                .show();
    }
}
