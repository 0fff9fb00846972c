/*
 * Fetches a JSON message for this app from a server and passes it to a listener. check builds a
 * query URL from the base URL and app details, then starts a thread that runs run. run downloads
 * the body with getUrl, parses it, and posts the result, or null on any failure, to
 * versionHandler. handleMessage reads title, text, target, type and ignorable and calls update,
 * info or bomb by type, or calls noDialog when no JSON arrived. UPDATE_URL and baseUrl are shared
 * state, so each check rewrites UPDATE_URL before its thread reads it.
 */
package at.cyvovio.versioning;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import at.cyvovio.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

public class JSonVersionHandler implements Runnable {
    public static final String TAG = JSonVersionHandler.class.toString();

    /**
     * Callbacks for the server's answer. At most one is called per check: update, info or bomb
     * when the answer's type matches, or noDialog when no JSON object arrives.
     */
    public interface IUpdaterListener {
        public enum TYPE {
            UDPATE, INFO, BOMB, OTHER
        }

        void noDialog();

        void update(String inTitle, String inText, String inUrl,
                    boolean inIsIgnorable);

        void info(String inTitle, String inText, boolean isIgnorable);

        void bomb(String inTitle, String inText);
    }

    protected Context context;
    protected String packageName;
    protected int versionCode;
    protected String versionName;
    protected String userAgent;
    /**
     * Starts as whatever returnUpdateUrl gives, here an empty string, unless the three-argument
     * constructor replaces it; check later overwrites it with the full query URL.
     */
    public String UPDATE_URL = returnUpdateUrl();
    /** UPDATE_URL as it was before the first check appended its parameters. */
    private String baseUrl;
    protected IUpdaterListener list;

    public String returnUpdateUrl() {
        return "";
    }

    public JSonVersionHandler(Context inContext, IUpdaterListener inList) {
        this.context = inContext;
        this.list = inList;
        try {
            PackageManager pm = inContext.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(
                    inContext.getPackageName(), 0);
            this.packageName = packageInfo.packageName;
            this.versionCode = packageInfo.versionCode;
            this.versionName = packageInfo.versionName;
        } catch (Exception e) {
            Log.d(TAG, "Couldn't find package information in PackageManager");
            return;
        }
        // Sent as the User-Agent header; for example, package "a.b", version "1.0" and code 3 give
        // "a.b/1.0 (3)".
        this.userAgent = String.format("%s/%s (%d)", this.packageName,
                this.versionName, this.versionCode);
    }

    public JSonVersionHandler(Context inContext, IUpdaterListener inList,
                              String updateURL) {
        this(inContext, inList);
        UPDATE_URL = updateURL;
    }

    /**
     * Appends the query parameters to the update URL and runs the check.
     *
     * @param inType app name, sent as a=APPNAME&
     */
    public void check(String inAppOrigin, String inType, boolean bVersion, String infoId) {
        // Parameters are appended to the base URL, which must end where a query parameter can
        // start; a second check starts again from that base. Example result:
        // base + "d=android&a=app&t=web&s=33&i=5&v=34".
        if (baseUrl == null) {
            baseUrl = UPDATE_URL;
        }
        UPDATE_URL = baseUrl + "d=android&";
        UPDATE_URL += "a=" + inType + "&"; // appname
        UPDATE_URL += "t=" + inAppOrigin;
        UPDATE_URL += "&s=" + Build.VERSION.SDK_INT;
        if (infoId != null) {
            UPDATE_URL += "&i=" + infoId;
        }
        if (bVersion) {
            UPDATE_URL += "&v=" + versionCode;
        }
        Log.d("VERSION", "check: " + UPDATE_URL);
        // Runs on a thread of its own; the listener hears back on the handler's thread.
        new Thread(this).start();
    }

    public void run() {
        try {
            String json = getUrl(UPDATE_URL, userAgent);

            JSONObject jsonobj = new JSONObject(json);
            // The what value -1 is never read by handleMessage, which only looks at obj.
            Message.obtain(versionHandler, -1, jsonobj).sendToTarget();
        } catch (Exception e) {
            // Network errors, timeouts and invalid JSON all end here, in noDialog.
            Message.obtain(versionHandler, -1, null).sendToTarget();
        }

    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs this object, and that thread must have one.
     */
    public Handler versionHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.obj != null && msg.obj instanceof JSONObject) {
                JSONObject jsonobj = (JSONObject) msg.obj;

                // optString gives an empty string and optBoolean gives false for a missing key, so
                // {"type":"info","title":"T","text":"X"} leads to info("T", "X", false).
                String title = jsonobj.optString("title");
                String text = jsonobj.optString("text");
                String url = jsonobj.optString("target");
                String type = jsonobj.optString("type");
                boolean ignorable = jsonobj.optBoolean("ignorable");
                if (list != null) {
                    IUpdaterListener.TYPE findtype = IUpdaterListener.TYPE.OTHER;
                    if (type.equals("update")) {
                        findtype = IUpdaterListener.TYPE.UDPATE;
                        list.update(title, text, url, ignorable);
                    } else if (type.equals("info")) {
                        findtype = IUpdaterListener.TYPE.INFO;
                        list.info(title, text, ignorable);
                    } else if (type.equals("bomb")) {
                        findtype = IUpdaterListener.TYPE.BOMB;
                        list.bomb(title, text);
                    } else {
                        findtype = IUpdaterListener.TYPE.OTHER;
                    }
                }
            } else {
                list.noDialog();
            }
        }
    };

    public static String getUrl(String tryUrl, String userAgent)
            throws Exception {
        URL url = new URL(tryUrl);
        URLConnection urlConnect = url.openConnection();
        // Connecting and each read may wait at most 2000 ms; a timeout throws, and run turns that
        // into noDialog.
        urlConnect.setConnectTimeout(2000);
        urlConnect.setReadTimeout(2000);
        urlConnect.setRequestProperty("User-Agent", userAgent);
        urlConnect.connect();
        InputStream inputStream = urlConnect.getInputStream();

        ByteArrayOutputStream content = new ByteArrayOutputStream();
        int readBytes = 0;
        byte[] sBuffer = new byte[1024];
        try {
            while ((readBytes = inputStream.read(sBuffer)) != -1) {
                content.write(sBuffer, 0, readBytes);
            }
        } finally {
            inputStream.close();
        }
        content.flush();
        content.close();
        // Decodes the whole body with the platform default charset, which is UTF-8 on Android.
        return new String(content.toByteArray());
    }

}
