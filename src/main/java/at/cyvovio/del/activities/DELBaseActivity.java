/*
 * Base activity that sets up the support action bar with a clickable custom logo view and a reload
 * menu item, and swaps between three bar states: default, a pull indicator during pull-to-reload,
 * and an indeterminate spinner while loading. WRCRefreshListener maps pull gestures to these
 * states; when the pull passes its threshold it shows loading, stops the configuration manager's
 * updates and clears its queue, then calls the subclass's refresh. reloadFinished returns to the
 * default bar only when a loading state was shown.
 */
package at.cyvovio.del.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.cyvovio.del.DELApp;
import at.cyvovio.del.R;
import at.cyvovio.ui.LaolaPullToReloadListener;
import at.cyvovio.ui.LaolaPullingIndicator;

public abstract class DELBaseActivity extends AppCompatActivity
{
    /**
     * Both custom views are inflated once in onCreate and compared by identity when the bar is
     * switched.
     */
    private View mReloadActionBarView = null;
    private View mBaseActionBar = null;

    /**
     * Drives the reload item's visibility in onPrepareOptionsMenu; changes show only after
     * supportInvalidateOptionsMenu.
     */
    private boolean mShowActions = true;
    /**
     * Set only by showLoadingActionBar, so reloadFinished does nothing unless a reload bar is
     * shown.
     */
    private boolean mLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mReloadActionBarView = this.getLayoutInflater().inflate(R.layout.actionbar_pulldown, null);
        mBaseActionBar = this.getLayoutInflater().inflate(R.layout.actionbar_main, null);

        ActionBar ab = this.getSupportActionBar();
        // The support action bar can be null, for example under a theme without one.
        if(ab != null)
        {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.header));
            ab.setDisplayShowTitleEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setDisplayShowCustomEnabled(true);
            ab.setCustomView(mBaseActionBar);
        }
        // Clicks on the custom logo view go to the onLogoClicked hook.
        mBaseActionBar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onLogoClicked();
            }
        });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The item is looked up by id and may be absent if the menu lacks it.
        MenuItem reload = menu.findItem(R.id.action_reload);
        if(reload != null)
            reload.setVisible(mShowActions);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.delmain, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The reload item is consumed here; every other item goes to the superclass.
        boolean handled = true;

        switch(item.getItemId())
        {
            case R.id.action_reload:
                refresh();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;

        }

        return handled;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Empty hook for subclasses.
     */
    protected void onLogoClicked()
    {

    }

    /**
     * Called from the reload menu item and when a pull passes its threshold.
     */
    public abstract void refresh();

    public void showLoadingActionBar(int textRes)
    {
        mLoading = true;
        // Switching only when the reload view is not already shown lets repeated calls just update
        // the text without invalidating the menu again.
        if(getSupportActionBar().getCustomView() != mReloadActionBarView)
        {
            mShowActions = false;
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            this.supportInvalidateOptionsMenu();
            getSupportActionBar().setCustomView(mReloadActionBarView);
        }

        TextView txt = (TextView)this.mReloadActionBarView.findViewById(R.id.ab_infotxt);
        txt.setText(textRes);
        View pulling = mReloadActionBarView.findViewById(R.id.ab_infobar);
        ProgressBar progress = (ProgressBar)this.mReloadActionBarView.findViewById(R.id.ab_progressbar);

        // The same reload view serves both states: the pull indicator is hidden and the spinner
        // shown.
        pulling.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);

        progress.setIndeterminate(true);
    }

    /**
     * Called repeatedly while the user pulls, with the current overscroll amount.
     */
    public void showPullingActionBar(int overScrollAmount, int textRes)
    {
        if(getSupportActionBar().getCustomView() != this.mReloadActionBarView)
        {
            mShowActions = false;
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            this.supportInvalidateOptionsMenu();
            getSupportActionBar().setCustomView(this.mReloadActionBarView);
        }

        TextView txt = (TextView)this.mReloadActionBarView.findViewById(R.id.ab_infotxt);
        txt.setText(textRes);

        LaolaPullingIndicator indicator = (LaolaPullingIndicator)this.mReloadActionBarView.findViewById(R.id.ab_infobar);
        ProgressBar progress = (ProgressBar)this.mReloadActionBarView.findViewById(R.id.ab_progressbar);

        indicator.setVisibility(View.VISIBLE);
        progress.setVisibility(View.INVISIBLE);

        if(indicator != null)
        {
            // The threshold comes from a dimension resource in pixels and is set before each new
            // pull value.
            int size = getResources().getDimensionPixelSize(R.dimen.pullreload_threshold);
            indicator.setThreshold(size);
            indicator.updatePullingValue(overScrollAmount);
        }
    }

    /**
     * Returns a new listener on each call, bound to this activity.
     */
    public WRCRefreshListener getPullReloadListener()
    {
        return new WRCRefreshListener();
    }

    public class WRCRefreshListener implements LaolaPullToReloadListener
    {
        @Override
        public void isPulling(int overScrollAmount)
        {
            showPullingActionBar(overScrollAmount, R.string.actionbar_pulling_txt);
        }

        @Override
        public void pullingAborted()
        {
            showDefaultActionBar();
        }

        @Override
        public void thresholdReached()
        {
            // Loading is shown and the update queue cleared before refresh runs.
            showLoadingActionBar(R.string.actionbar_reloading_txt);

            ((DELApp)getApplicationContext()).getConfigurationManager().stopUpdatingAndClearQueue();

            refresh();
        }
    }

    public void setShowActions(boolean val)
    {
        this.mShowActions = val;
    }

    public boolean getShowActions()
    {
        return this.mShowActions;
    }

    /**
     * Re-enables actions, the up arrow and the logo.
     */
    public void showDefaultActionBar()
    {
        // Clearing the flag makes later reloadFinished calls do nothing until the next loading
        // state.
        mLoading = false;
        this.setShowActions(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setCustomView(mBaseActionBar);
        this.supportInvalidateOptionsMenu();
    }

    /**
     * Called when a page has finished loading: ends the loading bar of a reload.
     */
    public void reloadFinished()
    {
        // A pull that was aborted has already restored the default bar, so only the loading state
        // needs undoing.
        if(mLoading)
            showDefaultActionBar();
    }
}
