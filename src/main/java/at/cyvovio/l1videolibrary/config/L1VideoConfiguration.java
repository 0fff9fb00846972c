/*
 * Holds the data every playable item shares: play time, ad state, control flag, play-for seconds,
 * titles, teaser image, and share text and URL. Each subclass builder extends
 * VideoSpecificDataBuilder, which collects these shared values. In build, the subclass builder
 * calls fill on its own configuration, and fill copies the values into private fields that
 * subclasses cannot reach. Play time and state type are the only shared values that can change
 * after build, through their setters; the others have getters only.
 */
package at.cyvovio.l1videolibrary.config;

import android.content.Context;

/**
 * What to play and when: the base of every video and ad configuration. A configuration is made by
 * its builder; the state defaults to prime and the play time to main.
 */
public abstract class L1VideoConfiguration {

    public enum PlayTime { PLAY_PRE, PLAY_MID, PLAY_POST, PLAY_MAIN }

    public enum AdStateType { TYPE_PRIME, TYPE_FALLBACK }

    private PlayTime playTime = PlayTime.PLAY_MAIN;
    private AdStateType stateType = AdStateType.TYPE_PRIME;
    private boolean canControl;
    private int playFor;
    private String title;
    private String subTitle;
    private String teaserImgUrl;
    private boolean showTitleInPlayer;
    private String shareMessage;
    private String shareUrl;

    public PlayTime getPlayTime() {
        return playTime;
    }

    public void setPlayTime(PlayTime playTime) {
        this.playTime = playTime;
    }

    public AdStateType getStateType() {
        return stateType;
    }

    public void setStateType(AdStateType stateType) {
        this.stateType = stateType;
    }

    public boolean canControl() {
        return canControl;
    }

    /** Seconds before playback is stopped; 0 plays to the end. */
    public int getPlayFor() {
        return playFor;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTeaserImgUrl() {
        return teaserImgUrl;
    }

    public boolean isShowTitleInPlayer() {
        return showTitleInPlayer;
    }

    public String getShareMessage() {
        return shareMessage;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * Collects the data every video shares; subclasses add their own and build the configuration.
     */
    public static abstract class VideoSpecificDataBuilder {
        /**
         * Kept for subclass builders; the base builder only stores it.
         */
        protected Context ctx;
        private boolean canControl;
        private int playFor;
        private String title;
        private String subTitle;
        private String teaserImgUrl;
        private boolean showTitleInPlayer;
        private String shareMessage;
        private String shareUrl;

        public VideoSpecificDataBuilder(Context ctx) {
            this.ctx = ctx;
        }

        /**
         * Each shared setter returns the base builder type. After one of them in a chain, the
         * subclass's own setters can't be reached without a cast, and build is seen as returning
         * L1VideoConfiguration. Call the subclass setters first.
         */
        public VideoSpecificDataBuilder canControl(boolean canControl) {
            this.canControl = canControl;
            return this;
        }

        public VideoSpecificDataBuilder title(String title) {
            this.title = title;
            return this;
        }

        public VideoSpecificDataBuilder subTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public VideoSpecificDataBuilder playFor(int playFor) {
            this.playFor = playFor;
            return this;
        }

        public VideoSpecificDataBuilder teaserImgUrl(String teaserImgUrl) {
            this.teaserImgUrl = teaserImgUrl;
            return this;
        }

        public VideoSpecificDataBuilder showTitleInPlayer(boolean showTitleInPlayer) {
            this.showTitleInPlayer = showTitleInPlayer;
            return this;
        }

        public VideoSpecificDataBuilder shareMessage(String shareMessage) {
            this.shareMessage = shareMessage;
            return this;
        }

        public VideoSpecificDataBuilder shareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
            return this;
        }

        /** Hands the shared data to a newly built configuration. */
        protected <T extends L1VideoConfiguration> T fill(T built) {
            // Assigning to the base type is what allows this nested class to write the private
            // fields of L1VideoConfiguration. Through the type variable T, Java would not allow
            // access to those private members.
            L1VideoConfiguration config = built;
            config.canControl = canControl;
            config.playFor = playFor;
            config.title = title;
            config.subTitle = subTitle;
            config.teaserImgUrl = teaserImgUrl;
            config.showTitleInPlayer = showTitleInPlayer;
            config.shareMessage = shareMessage;
            config.shareUrl = shareUrl;
            // Returns the same object, still typed as the subclass, so a subclass build can return
            // it without a cast.
            return built;
        }

        public abstract L1VideoConfiguration build();
    }
}
