/*
 * Holds one ad rule as mutable fields with defaults. A rule built with no setters is type 1, does
 * not repeat, starts at 0 ms, lasts 0 ms and has both premium flags false. Position, overlay
 * layout and media types stay null until set. The class only stores these values; it makes no
 * decision about which ad plays.
 */
package at.cyvovio.l1videolibrary.ads;

import java.util.List;

/**
 * One ad rule: type 1 is prime, 2 fallback, 10 overlay. Times are in ms.
 */
public class L1VideoAdLogicItem {

    /**
     * No check limits the value to the three types the class comment names, so any int is kept as
     * given.
     */
    private int type = 1;
    private String adPosition;
    private boolean repeat = false;
    private long startTime = 0;
    private long duration = 0;
    private String overlayLayout;
    private boolean showAtPremium = false;
    private boolean ifPremiumShowOnlyWhenLive = false;
    /**
     * Null until set; getMediaTypes hands back this same list, not a copy.
     */
    private List<Integer> mediaTypes;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(String adPosition) {
        this.adPosition = adPosition;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getOverlayLayout() {
        return overlayLayout;
    }

    public void setOverlayLayout(String overlayLayout) {
        this.overlayLayout = overlayLayout;
    }

    public boolean isShowAtPremium() {
        return showAtPremium;
    }

    public void setShowAtPremium(boolean showAtPremium) {
        this.showAtPremium = showAtPremium;
    }

    public boolean isIfPremiumShowOnlyWhenLive() {
        return ifPremiumShowOnlyWhenLive;
    }

    public void setIfPremiumShowOnlyWhenLive(boolean ifPremiumShowOnlyWhenLive) {
        this.ifPremiumShowOnlyWhenLive = ifPremiumShowOnlyWhenLive;
    }

    public List<Integer> getMediaTypes() {
        return mediaTypes;
    }

    public void setMediaTypes(List<Integer> mediaTypes) {
        this.mediaTypes = mediaTypes;
    }
}
