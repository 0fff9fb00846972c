/*
 * A result subtype that adds no fields of its own and reuses the parent's parcel layout through
 * super(in). It declares its own CREATOR so that unparcelling yields this type and not the base
 * class.
 */
package at.cyvovio.l1videolibrary.result;

import android.os.Parcel;
import android.os.Parcelable;

public class L1VastProcessResult extends L1VideoProcessResult {

    public L1VastProcessResult() {
    }

    protected L1VastProcessResult(Parcel in) {
        super(in);
    }

    /**
     * Parcelable looks up this static field on the concrete class, so removing it would make
     * parcels of this type decode through the inherited base CREATOR.
     */
    public static final Parcelable.Creator<L1VastProcessResult> CREATOR = new Parcelable.Creator<L1VastProcessResult>() {
        @Override
        public L1VastProcessResult createFromParcel(Parcel in) {
            return new L1VastProcessResult(in);
        }

        @Override
        public L1VastProcessResult[] newArray(int size) {
            return new L1VastProcessResult[size];
        }
    };
}
