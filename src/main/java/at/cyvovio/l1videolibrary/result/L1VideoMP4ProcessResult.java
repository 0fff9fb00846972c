/*
 * A result subtype with no fields of its own. It reads and writes exactly the parent's parcel
 * layout and supplies its own CREATOR so unparcelling yields this type.
 */
package at.cyvovio.l1videolibrary.result;

import android.os.Parcel;
import android.os.Parcelable;

public class L1VideoMP4ProcessResult extends L1VideoProcessResult {

    public L1VideoMP4ProcessResult() {
    }

    protected L1VideoMP4ProcessResult(Parcel in) {
        super(in);
    }

    /**
     * Parcelable resolves this static field on the concrete class; without it the inherited base
     * CREATOR would rebuild a plain L1VideoProcessResult.
     */
    public static final Parcelable.Creator<L1VideoMP4ProcessResult> CREATOR = new Parcelable.Creator<L1VideoMP4ProcessResult>() {
        @Override
        public L1VideoMP4ProcessResult createFromParcel(Parcel in) {
            return new L1VideoMP4ProcessResult(in);
        }

        @Override
        public L1VideoMP4ProcessResult[] newArray(int size) {
            return new L1VideoMP4ProcessResult[size];
        }
    };
}
