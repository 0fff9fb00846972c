/*
 * Shows a title bar along the top of an anchor view. When a share URL is set, it also shows a
 * button that sends that URL through the system share chooser. show() brings the bar forward and,
 * with auto-hide on, hides it again after three seconds; hide() cancels that timer.
 */
package at.cyvovio.l1videolibrary.ui.views;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import at.cyvovio.l1videolibrary.R;

/**
 * The title bar over the player, with a share button when there is a URL to share.
 */
public class L1VideoHeaderView extends FrameLayout implements View.OnClickListener {

    private static final int SHOW_TIME = 3000;

    private final TextView title;
    private final Button share;
    private String shareUrl;
    private String shareSubject;
    private boolean shouldHide = true;

    private final Runnable hider = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public L1VideoHeaderView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.l1video_header, this, true);
        title = (TextView) findViewById(R.id.l1video_header_title);
        share = (Button) findViewById(R.id.l1video_share);
        share.setOnClickListener(this);
        setVisibility(GONE);
    }

    public void setAnchorView(View anchor) {
        // Detaches from any earlier parent before joining the anchor, which must be a ViewGroup.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ((ViewGroup) anchor).addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
        // A null URL hides the button, so onClick can only be reached once a URL has been set.
        share.setVisibility(shareUrl != null ? VISIBLE : GONE);
    }

    public void setShareSubject(String shareSubject) {
        this.shareSubject = shareSubject;
    }

    public void setShouldHide(boolean shouldHide) {
        this.shouldHide = shouldHide;
        // Cancels a running hide timer so that switching auto-hide off takes effect at once.
        removeCallbacks(hider);
    }

    public void show() {
        setVisibility(VISIBLE);
        bringToFront();
        // Restarts the timer on every call, so repeated shows keep the bar up until three seconds
        // after the last one.
        removeCallbacks(hider);
        if (shouldHide) {
            postDelayed(hider, SHOW_TIME);
        }
    }

    public void hide() {
        setVisibility(GONE);
        removeCallbacks(hider);
    }

    @Override
    public void onClick(View v) {
        // Sends the URL as plain text with the subject, through a chooser titled with the header's
        // current title text.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the view's context is not an
        // Activity.
        getContext().startActivity(Intent.createChooser(intent, title.getText()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
