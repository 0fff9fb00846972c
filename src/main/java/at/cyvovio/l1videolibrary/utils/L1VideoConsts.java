package at.cyvovio.l1videolibrary.utils;

public class L1VideoConsts {

    /**
     * Marks the activities driven by the video extras (videoId, videoUrl, partnerId, unasSecret,
     * inputLabel, isLivestream, serverTimestamp, videoTitle, videoSubTitle, videoPlayFor,
     * videoTeaserImgUrl, shareUrl, shareMessage, seekerProgressColorId, seekerThumbId).
     */
    public interface EXTRAS_KEYS {
    }
}
