package at.cyvovio.l1videolibrary.utils;

public class L1VideoConsts {

    /**
     * The extras L1VideoBasicFullscreenActivity reads.
     */
    public interface EXTRAS_KEYS {
        String VIDEO_ID = "videoId";
        String VIDEO_URL = "videoUrl";
        String SEEKER_PROGRESS_COLOR_ID = "seekerProgressColorId";
        String SEEKER_THUMB_ID = "seekerThumbId";
        String SHARE_MESSAGE = "shareMessage";
        String PARTNER_ID = "partnerId";
        String UNAS_SECRET = "unasSecret";
        String INPUT_LABEL = "inputLabel";
        String VIDEO_TITLE = "videoTitle";
        String VIDEO_SUB_TITLE = "videoSubTitle";
        String VIDEO_PLAY_FOR = "videoPlayFor";
        String VIDEO_TEASER_IMG_URL = "videoTeaserImgUrl";
        String SHARE_URL = "shareUrl";
        String IS_LIVESTREAM = "isLivestream";
        String SERVER_TIMESTAMP = "serverTimestamp";
    }
}
