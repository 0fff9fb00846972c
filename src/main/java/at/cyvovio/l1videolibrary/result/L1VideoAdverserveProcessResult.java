/*
 * Carries one ad-server video ad across Android parcels. It holds the base result's fields, then a
 * link URL, a repeat flag and a start time. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them, and CREATOR is what the platform uses to rebuild the object.
 */
package at.cyvovio.l1videolibrary.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video ad from the ad server; start time in ms for mid-rolls.
 */
public class L1VideoAdverserveProcessResult extends L1VideoProcessResult {

    private String link_url;
    private boolean repeat;
    private long startTime;

    public L1VideoAdverserveProcessResult() {
    }

    /**
     * Reads after the base class's fields, in writeToParcel's order. The boolean travels as an
     * int: 1 becomes true, and any other value becomes false.
     */
    protected L1VideoAdverserveProcessResult(Parcel in) {
        super(in);
        link_url = in.readString();
        repeat = in.readInt() == 1;
        startTime = in.readLong();
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(link_url);
        dest.writeInt(repeat ? 1 : 0);
        dest.writeLong(startTime);
    }

    /**
     * Lets the platform rebuild this subclass, ad fields included, from a parcel.
     */
    public static final Parcelable.Creator<L1VideoAdverserveProcessResult> CREATOR = new Parcelable.Creator<L1VideoAdverserveProcessResult>() {
        @Override
        public L1VideoAdverserveProcessResult createFromParcel(Parcel in) {
            return new L1VideoAdverserveProcessResult(in);
        }

        @Override
        public L1VideoAdverserveProcessResult[] newArray(int size) {
            return new L1VideoAdverserveProcessResult[size];
        }
    };
}
