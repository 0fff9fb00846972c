/*
 * Holds what a player needs for one media item: URLs, titles, share text, a start position,
 * display flags and a PlayTime, plus an optional Exception. It is Parcelable, and writeToParcel
 * writes thirteen values in a fixed order that the Parcel constructor reads back in the same
 * order, so the two must always change together. Subclasses reuse that layout by calling
 * super(in). The exception field is not written, so it is null after a parcel round trip.
 */
package at.cyvovio.l1videolibrary.result;

import android.os.Parcel;
import android.os.Parcelable;

import at.cyvovio.l1videolibrary.config.L1VideoConfiguration.PlayTime;

public class L1VideoProcessResult implements Parcelable {
    private String mediaUrl;
    private String mediaUrlBackup;
    private String teaserImgUrl;
    private String title;
    private String subTitle;
    private int playFor = 0;
    private String shareUrl;
    private String shareMessage;
    /**
     * L1ExoVideoController passes this to the player it builds and pins the progress bar at 100
     * when it is true.
     */
    private boolean isLivestream = false;
    /**
     * Handed to the player's seekTo when L1ExoVideoController builds a player, so playback starts
     * from here.
     */
    private long currentPlayPosition = 0;
    private boolean showTitleInPlayer = false;
    /**
     * Defaults to PLAY_PRE; written as an ordinal, so it must never be null when the object is
     * parcelled.
     */
    private PlayTime playTime = PlayTime.PLAY_PRE;
    /**
     * In L1ExoVideoController, true makes a touch show the controls, while false makes a finger-up
     * touch report an ad click.
     */
    private boolean canControl = false;
    /**
     * Memory-only: writeToParcel skips it, so it does not survive being passed through a Parcel.
     */
    private Exception exception;

    public L1VideoProcessResult() {

    }

    /**
     * Reads values in exactly the order writeToParcel writes them; one field added, removed or
     * moved on one side only shifts every later read onto the wrong value.
     */
    protected L1VideoProcessResult(Parcel in) {
        mediaUrl = in.readString();
        mediaUrlBackup = in.readString();
        teaserImgUrl = in.readString();
        title = in.readString();
        subTitle = in.readString();
        playFor = in.readInt();
        shareUrl = in.readString();
        shareMessage = in.readString();
        currentPlayPosition = in.readLong();
        // Booleans travel as ints; the 1 or 0 written by writeToParcel reads back as true only
        // when positive.
        showTitleInPlayer = in.readInt() > 0;
        isLivestream = in.readInt() > 0;
        canControl = in.readInt() > 0;
        // The enum travels as its ordinal, so inserting or reordering PlayTime constants changes
        // what an existing parcel decodes to, and an out-of-range ordinal throws
        // ArrayIndexOutOfBoundsException.
        playTime = PlayTime.values()[in.readInt()];
    }

    public Exception getException() {
        return exception;
    }

    /**
     * The stored exception is not parcelled, so it reaches only code holding this same instance.
     */
    public void setException(Exception exception) {
        this.exception = exception;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String url) {
        this.mediaUrl = url;
    }

    public String getMediaUrlBackup() {
        return mediaUrlBackup;
    }

    public void setMediaUrlBackup(String url) {
        this.mediaUrlBackup = url;
    }

    public PlayTime getPlayTime() {
        return playTime;
    }

    public void setPlayTime(PlayTime playTime) {
        this.playTime = playTime;
    }

    public boolean canControl() {
        return this.canControl;
    }

    public void setCanControl(boolean canControl) {
        this.canControl = canControl;
    }

    public boolean isLivestream() {
        return isLivestream;
    }

    public void setIsLivestream(boolean isLivestream) {
        this.isLivestream = isLivestream;
    }

    public long getCurrentPlayPosition() {
        return currentPlayPosition;
    }

    public void setCurrentPlayPosition(long currentPlayPosition) {
        this.currentPlayPosition = currentPlayPosition;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTeaserImgUrl() {
        return teaserImgUrl;
    }

    public void setTeaserImgUrl(String teaserImgUrl) {
        this.teaserImgUrl = teaserImgUrl;
    }

    public String getSubTitle() {
        return subTitle;
    }
    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getPlayFor() {
        return playFor;
    }

    public void setPlayFor(int playFor) {
        this.playFor = playFor;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareMessage() {
        return shareMessage;
    }

    public void setShareMessage(String shareMessage) {
        this.shareMessage = shareMessage;
    }

    public boolean isShowTitleInPlayer() {
        return showTitleInPlayer;
    }

    public void setShowTitleInPlayer(boolean showTitleInPlayer) {
        this.showTitleInPlayer = showTitleInPlayer;
    }

    /**
     * Rebuilds the base type; each subclass declares its own CREATOR so that its parcels come back
     * as the subtype.
     */
    public static final Creator<L1VideoProcessResult> CREATOR = new Creator<L1VideoProcessResult>() {
        @Override
        public L1VideoProcessResult createFromParcel(Parcel in) {
            return new L1VideoProcessResult(in);
        }

        @Override
        public L1VideoProcessResult[] newArray(int size) {
            return new L1VideoProcessResult[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order below is the parcel layout that the Parcel constructor depends on; the
        // exception field is deliberately absent from it.
        dest.writeString(mediaUrl);
        dest.writeString(mediaUrlBackup);
        dest.writeString(teaserImgUrl);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeInt(playFor);
        dest.writeString(shareUrl);
        dest.writeString(shareMessage);
        dest.writeLong(currentPlayPosition);
        // Flags are encoded as 1 or 0, and read back as true for any positive value.
        dest.writeInt(showTitleInPlayer ? 1 : 0);
        dest.writeInt(isLivestream ? 1 : 0);
        dest.writeInt(canControl ? 1 : 0);
        // ordinal() is called on playTime, so a null value set through setPlayTime would throw
        // NullPointerException at this point.
        dest.writeInt(playTime.ordinal());
    }
}
