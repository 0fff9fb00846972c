/*
 * Carries one overlay ad's timing and layout across Android parcels. After the base result's
 * fields come a show time, a start time, a repeat flag and a layout resource id. The Parcel
 * constructor mirrors writeToParcel field by field, so any new field must go into both at the same
 * position.
 */
package at.cyvovio.l1videolibrary.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An overlay ad: its layout, start and show time in ms.
 */
public class L1VideoOverlayProcessResult extends L1VideoProcessResult {

    private long showTime;
    private long startTime;
    private boolean repeat;
    private int adLayoutId;

    public L1VideoOverlayProcessResult() {
    }

    /**
     * Reads showTime, startTime, repeat, then adLayoutId. Both times are plain longs in the
     * parcel, so swapping them here would silently exchange their values rather than fail.
     */
    protected L1VideoOverlayProcessResult(Parcel in) {
        super(in);
        showTime = in.readLong();
        startTime = in.readLong();
        repeat = in.readInt() == 1;
        adLayoutId = in.readInt();
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public int getAdLayoutId() {
        return adLayoutId;
    }

    public void setAdLayoutId(int adLayoutId) {
        this.adLayoutId = adLayoutId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class's fields go first because the Parcel constructor reads them through
        // super(in) before anything else.
        super.writeToParcel(dest, flags);
        dest.writeLong(showTime);
        dest.writeLong(startTime);
        dest.writeInt(repeat ? 1 : 0);
        dest.writeInt(adLayoutId);
    }

    public static final Parcelable.Creator<L1VideoOverlayProcessResult> CREATOR = new Parcelable.Creator<L1VideoOverlayProcessResult>() {
        @Override
        public L1VideoOverlayProcessResult createFromParcel(Parcel in) {
            return new L1VideoOverlayProcessResult(in);
        }

        @Override
        public L1VideoOverlayProcessResult[] newArray(int size) {
            return new L1VideoOverlayProcessResult[size];
        }
    };
}
