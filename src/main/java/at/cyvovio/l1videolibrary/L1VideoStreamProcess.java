/*
 * Base background task for loading video results: a subclass does the fetching in doInBackground,
 * using the helpers here to get a URL's text, an open connection or an XML parser positioned on
 * the root element. On the UI thread onPostExecute then moves every mid-roll result out of the
 * returned list and notifies the registered listener. The exception field is the shared error
 * channel: work in the background calls setException, and onPostExecute checks it to choose
 * between the finished and error callbacks.
 */
package at.cyvovio.l1videolibrary;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Xml;

import at.cyvovio.l1videolibrary.config.L1VideoConfiguration;
import at.cyvovio.l1videolibrary.result.L1VideoProcessResult;
import at.cyvovio.l1videolibrary.utils.L1VideoHttpHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class L1VideoStreamProcess extends AsyncTask<Object, Integer, List<L1VideoProcessResult>> {

    public interface OnDownloadListener {
        void onDownloadFinished(List<L1VideoProcessResult> resultList, List<L1VideoProcessResult> midRolls);

        void onDownloadError(Exception e);
    }

    private OnDownloadListener mOnDownloadListener = null;
    private Context ctx;
    private Exception exception;

    public L1VideoStreamProcess(Context ctx) {
        this.ctx = ctx;
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        mOnDownloadListener = listener;
    }

    public Context getContext() {return ctx;}

    public void setContext(Context ctx) {this.ctx = ctx;}

    @Override
    protected abstract List<L1VideoProcessResult> doInBackground(Object... params);

    @Override
    protected void onPostExecute(List<L1VideoProcessResult> result) {
        //move all mids to separate list
        LinkedList<L1VideoProcessResult> mids = new LinkedList<>();
        // An explicit iterator is used so that it.remove() can take entries out of the list while
        // it is being walked. The result list is changed in place. For example, [pre, mid, main]
        // becomes [pre, main], and mids becomes [mid].
        Iterator<L1VideoProcessResult> it = result.iterator();
        while (it.hasNext()) {
            L1VideoProcessResult res = it.next();
            if(res.getPlayTime() == L1VideoConfiguration.PlayTime.PLAY_MID) {
                mids.add(res);
                it.remove();
            }
        }
        if (mOnDownloadListener != null) {
            // A stored exception takes precedence over the results. When one is set, only
            // onDownloadError fires and the split lists are dropped. Nothing is reported when no
            // listener is registered.
            Exception e = getException();
            if(e == null) {
                mOnDownloadListener.onDownloadFinished(result, mids);
            }
            else {
                mOnDownloadListener.onDownloadError(e);
            }

        }

        super.onPostExecute(result);
    }

    protected String fetchUrlBlocking(String url) throws IOException {
        return L1VideoHttpHelper.getInstance(ctx).getStringFromUrl(url);
    }

    protected HttpURLConnection fetchUrlConnection(String url) throws IOException {
        // The connection stays null when the helper throws NullPointerException, so callers must
        // null-check the returned connection.
        HttpURLConnection con = null;
        try {
            con =  L1VideoHttpHelper.getInstance(ctx).getUrlConnectionFromUrl(url);
        }
        catch (NullPointerException ex) {
            //connection stays null on failure
        }

        return con;
    }

    protected XmlPullParser obtainInitializedParser(HttpURLConnection data) {
        XmlPullParser parser = Xml.newPullParser();
        try {
            InputStream in_s = data.getInputStream();
            // Namespace processing is turned off. A null encoding lets the parser detect it from
            // the stream.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in_s, null);
            // nextTag skips the prolog and whitespace so the caller starts at the first start tag.
            // On XmlPullParserException or IOException the method returns null instead.
            parser.nextTag();
            return parser;
        }
        catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected Exception getException() {
        return exception;
    }

    protected void setException(Exception exception) {
        this.exception = exception;
    }
}
