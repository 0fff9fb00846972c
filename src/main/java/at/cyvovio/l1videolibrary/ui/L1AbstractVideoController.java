/*
 * Extends L1VideoController with the position, seek, livestream and result-type queries that a
 * concrete player controller must answer; it holds no state of its own.
 */
package at.cyvovio.l1videolibrary.ui;

public abstract class L1AbstractVideoController extends L1VideoController {

    public L1AbstractVideoController(L1VideoManager inmanager) {
        super(inmanager);
    }

    public abstract void seekTo(int position);
    public abstract int getCurrentPosition();
    public abstract boolean isCurrentVideoLivestream();
    public abstract Class<?> getResultClassName();
}
