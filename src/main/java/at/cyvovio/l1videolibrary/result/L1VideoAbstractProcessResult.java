/*
 * An abstract result base that adds nothing; both constructors defer to L1VideoProcessResult,
 * including its fixed parcel read order.
 */
package at.cyvovio.l1videolibrary.result;

import android.os.Parcel;

public abstract class L1VideoAbstractProcessResult extends L1VideoProcessResult {

    public L1VideoAbstractProcessResult() {
    }

    protected L1VideoAbstractProcessResult(Parcel in) {
        super(in);
    }

}
