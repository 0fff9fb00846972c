/*
 * Resolves a queue of media configurations into playable results. doInBackground walks the config
 * list in insertion order and hands each entry, by its type, to a builder. The builder either
 * fills in a result or records an exception on it, and doInBackground keeps the results that
 * succeeded. Entries added through addFallback are tried only while the entries before them keep
 * failing, so a fallback stands in for a failed item. The Akamai path signs a token request, reads
 * the XML reply with a pull parser, and turns its status into either a stream URL or a typed
 * exception. Ads, overlays and VAST items alone never make a usable list.
 */
package at.cyvovio.l1videolibrary;

import android.content.Context;
import android.util.Log;
import android.webkit.URLUtil;

import at.cyvovio.l1videolibrary.config.L1VideoAbstractConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoAdverserveConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoAkamaiConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoMP3AudioConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoMP4Configuration;
import at.cyvovio.l1videolibrary.config.L1VideoOverlayConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoVastConfiguration;
import at.cyvovio.l1videolibrary.exceptions.L1VideoBlockedException;
import at.cyvovio.l1videolibrary.exceptions.L1VideoErrorException;
import at.cyvovio.l1videolibrary.exceptions.L1VideoRestrictedException;
import at.cyvovio.l1videolibrary.result.L1VastProcessResult;
import at.cyvovio.l1videolibrary.result.L1VideoAdverserveProcessResult;
import at.cyvovio.l1videolibrary.result.L1VideoAkamaiProcessResult;
import at.cyvovio.l1videolibrary.result.L1VideoMP3ProcessResult;
import at.cyvovio.l1videolibrary.result.L1VideoMP4ProcessResult;
import at.cyvovio.l1videolibrary.result.L1VideoOverlayProcessResult;
import at.cyvovio.l1videolibrary.result.L1VideoProcessResult;
import at.cyvovio.l1videolibrary.utils.L1VideoUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class L1VideoStreamAdProcess extends L1VideoStreamProcess {
    public L1VideoStreamAdProcess(Context context) {
        super(context);
    }

    public static final String TAG = "L1VideoStreamAdProcess";
    /**
     * Ordered work list filled by the add methods. doInBackground reads it front to back, so
     * position decides both the play order and which fallbacks follow which item.
     */
    private LinkedList<L1VideoConfiguration> config = new LinkedList<L1VideoConfiguration>();
    /**
     * Chooses between _processAdTech and _processAdverserve for ad configurations. The
     * one-argument constructor leaves it false.
     */
    private boolean useAdTech = false;
    private boolean showLogs = false;

    public L1VideoStreamAdProcess(Context context, boolean useAdTech) {
        super(context);
        this.useAdTech = useAdTech;
    }

    @Override
    protected List<L1VideoProcessResult> doInBackground(Object... objects) {
        List<L1VideoProcessResult> result = new ArrayList<L1VideoProcessResult>();
        // Counts failures since the last success. For example, if prime A fails the depth is 1,
        // fallback B is then tried and on success is added and resets it to 0, and a following
        // fallback C is skipped. A prime entry is processed whatever the depth.
        int fallback_depth = 0;
        boolean videoError = true;
        for(int i = 0; i<config.size(); i++) {
            L1VideoConfiguration curr = config.get(i);



            if(curr.getStateType() == L1VideoConfiguration.AdStateType.TYPE_FALLBACK && fallback_depth == 0){
                Log.d(this.getClass().getName(), "skipping stream config... fallback where no fallback is required.");
                continue;
            }

            L1VideoProcessResult res = null;

            // The first matching instanceof branch wins, so an object that is an instance of
            // several of these configuration types is handled by the earliest check.
            if(curr instanceof L1VideoAdverserveConfiguration) {
                if(useAdTech) {
                    res = _processAdTech((L1VideoAdverserveConfiguration) curr);
                }else {
                    res = _processAdverserve((L1VideoAdverserveConfiguration) curr);
                }
            } else if(curr instanceof L1VideoAkamaiConfiguration) {
                res = _processAkamai((L1VideoAkamaiConfiguration)curr);
            } else if(curr instanceof L1VideoAbstractConfiguration){
                res = ((L1VideoAbstractConfiguration)curr).resolveYourself();
            } else if(curr instanceof L1VideoOverlayConfiguration) {
                res = _processOverlay((L1VideoOverlayConfiguration)curr);
            } else if(curr instanceof L1VideoMP4Configuration){
                res = _processMP4((L1VideoMP4Configuration)curr);
            } else if(curr instanceof L1VideoMP3AudioConfiguration){
                res = _processMP3((L1VideoMP3AudioConfiguration)curr);
            } else if(curr instanceof L1VideoVastConfiguration){
                res = _processVast((L1VideoVastConfiguration)curr);
            }

            Exception exception = res.getException();
            // The stored exception is overwritten by every processed entry, so after the loop it
            // holds the last processed entry's exception, or null if that entry succeeded.
            setException(exception);
            if(exception != null) {

                fallback_depth++;
                continue;
            } else {
                // only a real video (not an ad or overlay) clears the error state
                if(!(res instanceof L1VideoOverlayProcessResult) && !(res instanceof L1VideoAdverserveProcessResult) && !(res instanceof L1VastProcessResult)){
                 videoError = false;
                }

                // The configuration's canControl replaces any value the builder set, including the
                // true that _processAkamai sets on success.
                res.setCanControl(curr.canControl());
                fallback_depth = 0;
                result.add(res);
                Log.d(this.getClass().getName(), "adding item to queue");
            }
        }

        // If only overlays, ads or VAST items succeeded, the whole list is emptied, so callers get
        // no results at all.
        if(videoError){
            result.clear();
        }
        return result;
    }

    private L1VastProcessResult _processVast(L1VideoVastConfiguration conf) {
         L1VastProcessResult res = new L1VastProcessResult();

        if(conf.getBaseUrl() == null){

            res.setException(new Exception("vast video url is null!" + conf.getBaseUrl()));

        } else {

            // Substitutes the configured bitrate into the placeholder. For example, a base ending
            // in v_[BITRATE].mp4 with bitrate 866 becomes v_866.mp4, and a URL without the
            // placeholder is used unchanged.
            String url = conf.getBaseUrl().replace("[BITRATE]", String.valueOf(conf.getBitrate()));

            //validating url and availability of the file
            if(URLUtil.isValidUrl(url) && L1VideoUtils.fileExists(url, false)){

                res.setMediaUrl(url);
                res.setPlayFor(conf.getPlayFor());
                res.setPlayTime(conf.getPlayTime());
                res.setTitle(conf.getTitle() == null ? "" : conf.getTitle());

            } else {

                res.setException(new Exception("could not find vast video or it is not a valid file... " + url));
            }
        }
        return res;
    }

    private L1VideoProcessResult _processMP4(L1VideoMP4Configuration conf) {
        L1VideoMP4ProcessResult res = new L1VideoMP4ProcessResult();

        // A null URL, or one that fileExists rejects, gives a result carrying only the exception,
        // which doInBackground counts as a failure so the next fallback gets a chance.
        if(conf.getMp4Url() == null || !L1VideoUtils.fileExists(conf.getMp4Url())){

            res.setException(new Exception("could not find video or is not a valid file... " + conf.getMp4Url()));

        } else {
            res.setMediaUrl(conf.getMp4Url());
            res.setTeaserImgUrl(conf.getTeaserImgUrl());
            // The play time is fixed to main here, unlike ads and VAST, whose play time comes from
            // the configuration.
            res.setPlayTime(L1VideoConfiguration.PlayTime.PLAY_MAIN);
            res.setTitle(conf.getTitle() == null ? "" : conf.getTitle());
            res.setSubTitle(conf.getSubTitle());
            res.setPlayFor(conf.getPlayFor());
            res.setShowTitleInPlayer(conf.isShowTitleInPlayer());
            res.setShareMessage(conf.getShareMessage());
            res.setShareUrl(conf.getShareUrl());
        }

        return res;
    }

    private L1VideoProcessResult _processMP3(L1VideoMP3AudioConfiguration conf) {
        L1VideoMP3ProcessResult res = new L1VideoMP3ProcessResult();

        if(conf.getMp3url() == null || !L1VideoUtils.fileExists(conf.getMp3url(), false)){

            res.setException(new Exception("could not find video or is not a valid file... " + conf.getMp3url()));

        } else {
            res.setMediaUrl(conf.getMp3url());
            res.setPlayTime(L1VideoConfiguration.PlayTime.PLAY_MAIN);
            res.setTitle("");
            res.setPlayFor(conf.getPlayFor());
        }

        return res;
    }

    private  L1VideoOverlayProcessResult _processOverlay(L1VideoOverlayConfiguration conf){
        L1VideoOverlayProcessResult res = new L1VideoOverlayProcessResult();

        // Nothing is checked and no exception is set here; the result is marked as mid-roll, with
        // its timing copied from the configuration.
        res.setShowTime(conf.getShowTime());
        res.setStartTime(conf.getStartTime());
        res.setRepeat(conf.isRepeat());
        res.setAdLayoutId(conf.getAdLayoutId());
        res.setPlayTime(L1VideoConfiguration.PlayTime.PLAY_MID);
        res.setPlayFor(conf.getPlayFor());
        res.setTitle("");

        return res;
    }

    /**
     * this process is unique in the sense that it defines the rules for requesting an ad
     * these rules are transferred into an object that contains all needed data to display the ad
     *
     * @param conf L1VideoAdverserveConfiguration to be processed
     * @return L1VideoProcessResult result instance
     */
    private L1VideoProcessResult _processAdTech(L1VideoAdverserveConfiguration conf) {
        L1VideoAdverserveProcessResult ret = new L1VideoAdverserveProcessResult();
        if (conf.getAdBaseUrl() == null) {

            ret.setException(new Exception("no adverserve base url provided"));

        } else if (conf.getAdAppIdentifier() == null) {

            ret.setException(new Exception("no adverserve app identifier provided"));

        } else if (conf.getAdPosition() == null) {

            ret.setException(new Exception("no adverserve ad position provided"));

        } else {

            String adBaseUrl = conf.getAdBaseUrl();
            String kvDevice = "kvdevice="+conf.getAdAppIdentifier()+";";
            String kvPosition = "kvposition="+conf.getAdPosition()+";";
            // Current epoch milliseconds make every request URL distinct.
            String misc = "misc="+new Date().getTime()+";";
            // Plain concatenation with no separator added after the base, and no URL or existence
            // check. For example, identifier app and position pre give the base followed by
            // kvdevice=app;kvposition=pre;misc=<millis>;cors=yes.
            String url = adBaseUrl + kvDevice + kvPosition + misc + "cors=yes";

            if(showLogs) Log.i(this.getClass().getName(), "process AdTech final url: " + url);

            ret.setLink_url(url);
            ret.setMediaUrl(url);
            ret.setRepeat(conf.isRepeat());
            ret.setStartTime(conf.getStartTime());
            ret.setPlayTime(conf.getPlayTime());
            ret.setTitle("");
            ret.setPlayFor(conf.getPlayFor());

        }
        return ret;
    }

    private L1VideoProcessResult _processAdverserve(L1VideoAdverserveConfiguration conf) {
        L1VideoAdverserveProcessResult ret = new L1VideoAdverserveProcessResult();
        // The three null checks run in order, so only the first missing field is reported.
        if (conf.getAdBaseUrl() == null) {

            ret.setException(new Exception("no adverserve base url provided"));

        } else if (conf.getAdAppIdentifier() == null) {

            ret.setException(new Exception("no adverserve app identifier provided"));

        } else if (conf.getAdPosition() == null) {

            ret.setException(new Exception("no adverserve ad position provided"));

        } else {

            // Path segments are joined with a single slash, which is added only when the text so
            // far does not already end in one.
            StringBuilder urlBuild = new StringBuilder();

            urlBuild.append(conf.getAdBaseUrl());

            if (!urlBuild.toString().endsWith("/")) {
                urlBuild.append("/");
            }

            urlBuild.append(conf.getAdAppIdentifier());

            // The commercial segment is optional: it is trimmed before use and skipped when null
            // or blank.
            if (conf.getCommercial() != null && conf.getCommercial().trim().length() > 0) {
                if (!urlBuild.toString().endsWith("/")) {
                    urlBuild.append("/");
                }
                urlBuild.append(conf.getCommercial().trim());
            }

            if (!urlBuild.toString().endsWith("/")) {
                urlBuild.append("/");
            }

            // The last segment is 1, then the output of generateRandomNumbers(6), then @ and the
            // position. For example, base .../ads, identifier app, commercial " c1 " and position
            // pre give .../ads/app/c1/1<digits>@pre.
            urlBuild.append("1");
            urlBuild.append(String.valueOf(L1VideoUtils.generateRandomNumbers(6)));
            urlBuild.append("@");

            // The position is already known to be non-null here, so the Video1 default applies
            // only to a blank or whitespace position. A non-blank position is appended untrimmed.
            if (conf.getAdPosition() != null && conf.getAdPosition().trim().length() > 0) {

                urlBuild.append(conf.getAdPosition());

            } else {


                urlBuild.append("Video1");

            }

            String url = urlBuild.toString();

            //validating url and availability of the file
            if (URLUtil.isValidUrl(url) && L1VideoUtils.fileExists(url, false)) {

                ret.setLink_url(url);
                ret.setMediaUrl(url);
                ret.setRepeat(conf.isRepeat());
                ret.setStartTime(conf.getStartTime());
                ret.setPlayTime(conf.getPlayTime());
                ret.setTitle("");
                ret.setPlayFor(conf.getPlayFor());

            } else {

                ret.setException(new Exception("the media_url does not exist or isn't a valid url"));

            }
        }

        return ret;
    }

    private L1VideoProcessResult _processAkamai(L1VideoAkamaiConfiguration inputConfig) {
        // Display fields are copied before any check, so even a failed result carries the title,
        // share data and teaser image.
        L1VideoAkamaiProcessResult res = new L1VideoAkamaiProcessResult();
        res.setPlayTime(L1VideoConfiguration.PlayTime.PLAY_MAIN);
        res.setTitle(inputConfig.getTitle() == null ? "" : inputConfig.getTitle());
        res.setSubTitle(inputConfig.getSubTitle());
        res.setPlayFor(inputConfig.getPlayFor());
        res.setShowTitleInPlayer(inputConfig.isShowTitleInPlayer());
        res.setShareUrl(inputConfig.getShareUrl());
        res.setShareMessage(inputConfig.getShareMessage());
        res.setTeaserImgUrl(inputConfig.getTeaserImgUrl());
        if(inputConfig.getInputUNASSecret()==null){
            res. setException(new Exception("No UNAS Secret Token was provided."));
            return res;
        }


        if (inputConfig.getInputAppLabel() == null) {
            res.setException(new Exception("No App Label was provided."));
            return res;
        }

        String unas_url = inputConfig.getInputBaseUrl();

        String onlytimestamp = "";
        // A positive timestamp from the configuration is used as is; otherwise the current GMT
        // time is used. The same string goes into both the hash and the URL.
        if(inputConfig.getTimestamp()>0){
            onlytimestamp = String.valueOf(inputConfig.getTimestamp());
        } else {
            onlytimestamp = buildTimeStamp();
        }


        String secret = inputConfig.getInputUNASSecret();
        // The leading empty string makes this a string concatenation whatever the four values'
        // types. Its MD5 becomes the auth parameter, so changing the order or any part changes the
        // hash sent.
        String authString = "" + inputConfig.getVideoId() + inputConfig.getPartnerId() + onlytimestamp + secret;

        String auth = L1VideoUtils.generateMD5(authString);

        String streamMode;
        if (inputConfig.getStreamType() == L1VideoAkamaiConfiguration.StreamType.TYPE_VIDEO) {
            streamMode = "vod";
        } else {
            streamMode = "live";
        }

        String ident = buildIdent();

        // The request takes the form base +
        // vod|live/partnerId/videoId.xml?format=iphone&streamid=..&partnerid=..&[area=..&]ident=..&klub=1|0&label=..&[unikey=..&]timestamp=..&auth=..&,
        // ending in a trailing ampersand. No slash is inserted after the base.
        unas_url += streamMode+"/";
        unas_url += inputConfig.getPartnerId() + "/";
        unas_url += inputConfig.getVideoId() + ".xml?";
        unas_url += "format=iphone&";
        unas_url += "streamid=" + inputConfig.getVideoId() + "&";
        unas_url += "partnerid=" + inputConfig.getPartnerId() + "&";

        if (inputConfig.getInputArea() != null) {
            unas_url += "area=" + inputConfig.getInputArea() + "&";
        }

        unas_url += "ident=" + ident + "&";
        unas_url += "klub=" + (inputConfig.isClubMember() ? 1 : 0) + "&";
        unas_url += "label=" + inputConfig.getInputAppLabel() + "&";

        // Only the user id is URL-encoded; if UTF-8 were unsupported, the raw value would be kept.
        if (inputConfig.getInputUserId() != null) {
            String uid = inputConfig.getInputUserId();
            try {
                uid = URLEncoder.encode(uid, "utf-8");
            } catch (UnsupportedEncodingException ignored) {

            }
            unas_url += "unikey=" + uid + "&";
        }

        unas_url += "timestamp=" + onlytimestamp + "&";
        unas_url += "auth=" + auth + "&";

        if (showLogs)
            Log.d(TAG, "_processAkamai: built request (unencoded): " + unas_url);

        HttpURLConnection unasConnection;
        try {
            // An IOException or a null connection both end as an exception on the result, with no
            // further request.
            unasConnection = fetchUrlConnection(unas_url);
        } catch (IOException e) {
            res.setException(e);
            return res;
        }
        if (unasConnection == null) {
            res.setException(new Exception("Response received is null"));
            return res;
        }

        // Every exit after this point disconnects the connection. A parser that could not be set
        // up and a reply that yields no token are reported as separate failures.
        XmlPullParser parser = obtainInitializedParser(unasConnection);

        if (parser==null){
            res.setException(new Exception("Could not initialize parser for response"));
            unasConnection.disconnect();
            return res;
        }

        UNASXMLResponse parsed = null;

        parsed = _parseXMLResponse(parser, parsed);

        if(parsed == null){
            res.setException(new Exception("Could not parse the data"));
            unasConnection.disconnect();
            return res;
        }

        // Status 0 is the only success case.
        if (parsed.status == 0) {

            String videoUrl = parsed.url;

            // The token from the reply is appended as hdnea, followed by the optional b bandwidth
            // and, for live streams, the dw DVR window. For example, a bandwidth whose string is
            // 539-1694 adds &b=539-1694.
            videoUrl += "?hdnea=" + parsed.auth;

            if (inputConfig.getInputBandwidth() != null) {

                videoUrl += "&b=" + inputConfig.getInputBandwidth().toString();

            }

            if (inputConfig.getStreamType() == L1VideoAkamaiConfiguration.StreamType.TYPE_STREAM) {
                 videoUrl += "&dw=" + inputConfig.getDVRTime();
            }

            String videoUrlBackup = videoUrl;
            // The backup URL is the same URL with bkup=off appended.
            videoUrlBackup += "&bkup=off";

            res.setIsLivestream(inputConfig.getStreamType() == L1VideoAkamaiConfiguration.StreamType.TYPE_STREAM);
            res.setMediaUrl(videoUrl);
            res.setMediaUrlBackup(videoUrlBackup);
            res.setCanControl(true);

            unasConnection.disconnect();
            return res;

        } else {

            // -4 and -2 map to blocked, and -3 and -1 map to restricted. A non-numeric status was
            // already turned into -1 by the parser, so it is reported as restricted. Any other
            // status is an error of its own.
            unasConnection.disconnect();
            switch (parsed.status) {
                case -4:

                    res.setException(new L1VideoBlockedException(parsed.status, parsed.statustext, parsed.comment));
                    break;

                case -3:

                    res.setException(new L1VideoRestrictedException(parsed.status, parsed.statustext, parsed.comment));
                    break;

                case -2:

                    res.setException(new L1VideoBlockedException(parsed.status, parsed.statustext, parsed.comment));
                    break;

                case -1:

                    res.setException(new L1VideoRestrictedException(parsed.status, parsed.statustext, parsed.comment));
                    break;

                default:

                    res.setException(new L1VideoErrorException(parsed.status, parsed.statustext, parsed.comment));
                    break;
            }
        }

        return res;
    }

    private UNASXMLResponse _parseXMLResponse(XmlPullParser parser, UNASXMLResponse parsed) {
        try {

            // The parser must be positioned on the data start tag, or require throws. That
            // exception is caught below and the incoming value, null as called, is returned.
            parser.require(XmlPullParser.START_TAG, null, "data");

            // The loop ends at the first END_TAG event at any depth; for an empty token element
            // that is its own end. Each token start tag met before then replaces the previous
            // result.
            while (parser.next() != XmlPullParser.END_TAG) {

                if (parser.getEventType() != XmlPullParser.START_TAG) {

                    continue;

                }

                String name = parser.getName();

                if (name != null && name.equals("token")) {

                    parsed = new UNASXMLResponse();

                    parsed.auth = parser.getAttributeValue(null, "auth");

                    try {
                        // A missing status attribute also becomes -1 here, since parseInt rejects
                        // null with a NumberFormatException.
                        parsed.status = Integer.parseInt(parser.getAttributeValue(null, "status"));
                    } catch (NumberFormatException e) {
                        parsed.status = -1;
                    }

                    parsed.comment = parser.getAttributeValue(null, "comment");

                    parsed.statustext = parser.getAttributeValue(null, "statustext");

                    parsed.url = parser.getAttributeValue(null, "url");

                    parsed.stream = parser.getAttributeValue(null, "stream");
                }
            }

        } catch (XmlPullParserException | IOException e) {
            // Errors are only printed; the caller gets whatever token was read before the failure,
            // or null.
            e.printStackTrace();
        }
        return parsed;
    }

    private String buildTimeStamp() {

        Date dt = new Date();

        // A new formatter is made on each call, giving a 14-digit yyyyMMddHHmmss string in GMT.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
        fmt.setTimeZone(TimeZone.getTimeZone("GMT"));

        return fmt.format(dt);
    }

    private String buildIdent() {

        // Eight random digits followed by the current epoch milliseconds; the empty string keeps
        // this a concatenation instead of a numeric sum.
        return L1VideoUtils.generateRandomNumbers(8) + "" + System.currentTimeMillis();

    }

    public void addVideo(L1VideoConfiguration conf){
        // The state type is written onto the configuration object itself, so adding the same
        // object again through addFallback changes how both of its list positions are treated.
        conf.setStateType(L1VideoConfiguration.AdStateType.TYPE_PRIME);
        config.add(conf);
    }

    public void addVideoAt(L1VideoConfiguration conf, int position){
        conf.setStateType(L1VideoConfiguration.AdStateType.TYPE_PRIME);
        // The position follows LinkedList.add(int, E): it must be from 0 to size inclusive, or an
        // IndexOutOfBoundsException is thrown.
        config.add(position, conf);
    }

    public void addFallback(L1VideoConfiguration conf){
        // Fallback entries are skipped in doInBackground unless an entry before them has failed
        // since the last success.
        conf.setStateType(L1VideoConfiguration.AdStateType.TYPE_FALLBACK);
        config.add(conf);
    }

    public void addFallbackAt(L1VideoConfiguration conf, int position){
        conf.setStateType(L1VideoConfiguration.AdStateType.TYPE_FALLBACK);
        config.add(position, conf);
    }

    /**
     * Holds the attributes of the token element from the reply. Status 0 means success to
     * _processAkamai, and url together with auth forms the playable link.
     */
    private class UNASXMLResponse {
        String auth;
        int status;
        String url;
        String comment;
        String stream;
        String statustext;
    }
}
