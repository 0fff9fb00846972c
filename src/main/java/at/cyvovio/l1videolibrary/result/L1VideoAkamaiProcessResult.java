/*
 * Adds no fields to L1VideoProcessResult and only forwards parceling to it. Its own CREATOR lets a
 * parcel be rebuilt as this subclass rather than as the base type.
 */
package at.cyvovio.l1videolibrary.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The main stream with the tokened URL from the token server.
 */
public class L1VideoAkamaiProcessResult extends L1VideoProcessResult {

    public L1VideoAkamaiProcessResult() {
    }

    /**
     * Reads only what the base class wrote, since no fields are added here.
     */
    protected L1VideoAkamaiProcessResult(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<L1VideoAkamaiProcessResult> CREATOR = new Parcelable.Creator<L1VideoAkamaiProcessResult>() {
        @Override
        public L1VideoAkamaiProcessResult createFromParcel(Parcel in) {
            return new L1VideoAkamaiProcessResult(in);
        }

        @Override
        public L1VideoAkamaiProcessResult[] newArray(int size) {
            return new L1VideoAkamaiProcessResult[size];
        }
    };
}
