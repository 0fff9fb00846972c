/*
 * Creates or reuses a DELWebviewFragment in the webview container and passes the intent's "url" to
 * it as an argument. The home button closes the activity, and refresh is handed to the fragment.
 */
package at.cyvovio.del.activities;

import android.os.Bundle;
import android.view.MenuItem;

import at.cyvovio.del.R;
import at.cyvovio.del.fragments.DELWebviewFragment;

/**
 * Shows the page of the extra "url" in a DELWebviewFragment under the app's action bar. Back goes
 * back in the page's history first.
 */
public class DELWebviewActivity extends DELBaseActivity
{
	private DELWebviewFragment mFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		mFragment = (DELWebviewFragment) getSupportFragmentManager().findFragmentById(R.id.webview_container);
		// After a configuration change the fragment manager has already restored the fragment, so
		// a new one is added only when none is found; adding one anyway would stack two fragments
		// in the container.
		if (mFragment == null)
		{
			mFragment = new DELWebviewFragment();
			Bundle args = new Bundle();
			args.putString("url", getIntent().getStringExtra("url"));
			mFragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.webview_container, mFragment).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed()
	{
		// mFragment is set in onCreate, so it is never null by the time back is pressed.
		if (mFragment.canGoBack())
			mFragment.onBackButtonPressed();
		else
			super.onBackPressed();
	}

	@Override
	public void refresh()
	{
		mFragment.refresh();
	}
}
