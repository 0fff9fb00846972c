/*
 * Hosts a navigation drawer of menu items taken from the app's system configuration and a view
 * pager that shows the content pages of the selected item. Drawer clicks, the logo, and back
 * navigation all lead to selectItem. It fires the item's tracking pixel, stops pending
 * configuration updates, loads the item's pages into the pager adapter, and sets the title. Back
 * presses first go back in a web view's history, then return to the first menu item, then ask for
 * a second press within two seconds before exiting. Each onStart fetches a server timestamp,
 * falling back to the device clock.
 */
package at.cyvovio.del.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import at.cyvovio.data.v3.configuration.ILaolaParsingFinishedListener;
import at.cyvovio.data.v3.configuration.LaolaConfigurationManager;
import at.cyvovio.data.v3.parsing.string.LaolaStringContainer;
import at.cyvovio.del.DELApp;
import at.cyvovio.del.R;
import at.cyvovio.del.adapter.DELFragmentPagerAdapter;
import at.cyvovio.del.adapter.DELMenuAdapter;
import at.cyvovio.del.dao.DELContentPage;
import at.cyvovio.del.dao.DELMenuItem;
import at.cyvovio.del.fragments.DELBaseFragment;
import at.cyvovio.del.fragments.DELWebviewFragment;
import at.cyvovio.del.provider.DELSystemConfigData;
import at.cyvovio.del.util.DELSettings;
import at.cyvovio.del.util.DELTracker;
import at.cyvovio.gcm.LaolaKangarooRegisterHelper;
import at.cyvovio.ui.LaolaExtendedViewPager;
import at.cyvovio.util.LaolaConversion;
import at.cyvovio.util.LaolaDateParser;

import java.util.ArrayList;
import java.util.List;

public class DELMainActivity extends DELBaseActivity {
	
	
	private DrawerLayout mDrawerLayout = null;
	private ListView mDrawerList = null;
	private ActionBarDrawerToggle mDrawerToggle = null;
	
	private List<DELMenuItem> mItems = null;
	
	private LaolaExtendedViewPager mViewPager = null;
	private PagerTabStrip mPagerTabStrip = null;
	private DELFragmentPagerAdapter mPagerAdapter = null;
	
	/**
	 * Drawer position of the current menu item; onBackPressed treats any value above 0 as "not on
	 * the first item" and returns there.
	 */
	private int mCurrIndex = 0;
	/**
	 * Id of the menu item whose pages are loaded. It starts at 0, which selectItem treats as the
	 * id already shown.
	 */
	private long mLastSelectedMenuId = 0;
	
	/**
	 * Set by the first back press on the first item and cleared 2000 ms later; a second press
	 * while it is set exits.
	 */
	private boolean mShouldExit = false;
	
	private String mCurrTitle = null;
	private String mMenuTitle = null;
	
	private DELMenuAdapter mMenuAdapter = null;
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                
        setContentView(R.layout.activity_main);

        // Data loading
        DELSystemConfigData systemConfig = ((DELApp) getApplication()).getSystemConfigData();
        mItems = systemConfig.getLaolaMenuItemObjects();
        mCurrTitle = "";
        mMenuTitle = getString(R.string.drawer_opened);

        // Startup always selects the first drawer entry, so back navigation begins at its root
        // state.
        mCurrIndex = 0;

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        mViewPager = (LaolaExtendedViewPager) findViewById(R.id.main_viewpager);
        mPagerTabStrip = (PagerTabStrip) findViewById(R.id.pagertabstrip);
        mPagerTabStrip.setDrawFullUnderline(true);
                
        // Setting the viewpager and the adapter
        mPagerAdapter = new DELFragmentPagerAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(new FragmentPagerListener());
        // Keeps two pages on each side of the visible one alive, so their fragments are not
        // rebuilt on every swipe.
        mViewPager.setOffscreenPageLimit(2);
        
        // Setting the listview
        mMenuAdapter = new DELMenuAdapter(this, mItems);
        mDrawerList.setAdapter(mMenuAdapter);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The index is stored before selection so that a later back press knows whether
				// the user left the first item.
				mCurrIndex = position;
				DELMenuItem item = (DELMenuItem) mMenuAdapter.getItem(mCurrIndex);
				selectItem(item);
			}
		});
       
        // While the drawer is open, the action items are hidden and the menu title is shown;
        // closing restores them and the title of the selected item.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_opened, R.string.app_name) {
        	public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                setShowActions(true);
                setTitle(mCurrTitle);
            }
            
        	@Override
        	public void onDrawerOpened(View view) {
        		super.onDrawerOpened(view);
        		setShowActions(false);
        		setTitle(mMenuTitle);
        	}
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        // Aligns the toggle indicator with the drawer's current open or closed state after the
        // listener is attached.
        mDrawerToggle.syncState();

        // Loading and selecting menu-item
        DELMenuItem item = (DELMenuItem) mMenuAdapter.getItem(mCurrIndex);
        selectItem(item);
    }
        
    /*
     * (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	super.onOptionsItemSelected(item);
    	
    	// Only the home button is handled, by toggling the drawer; every item still returns true.
    	switch (item.getItemId()) {
			case android.R.id.home:
				if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
					mDrawerLayout.closeDrawer(mDrawerList);
				} else {
					mDrawerLayout.openDrawer(mDrawerList);
				}
				break;
			}
    	
		return true;
	}
    
    /**
     * This method selects and loads the given menu-item
     * @param item
     */
    private void selectItem(DELMenuItem item) {
    	// Returning if the item doesn't exist or it is already selected
    	if (item == null || mLastSelectedMenuId == item.getId()) {
    		mDrawerLayout.closeDrawer(mDrawerList);
    		return;
    	}
    	
    	// Matches by reference, so the list row is checked only when this exact instance is in
    	// mItems.
    	for (int i = 0; i < mItems.size(); i++) {
			if (mItems.get(i) == item) {
				mDrawerList.setItemChecked(i, true);
				break;
			}
		}
    	
    	// Pixel-Category
    	String pixel = item.getPixelCategory();
    	// A pixel fires only for a non-null, non-empty category.
    	if (pixel != null) {
    		if (!pixel.equals("")) {    		
    			DELTracker.firePixel(this, pixel);
    		}
    	}
    	
    	// Stopping background-processes from the old page
        ((DELApp) getApplication()).getConfigurationManager().stopUpdatingAndClearQueue();
        LaolaKangarooRegisterHelper.getInstance(getApplicationContext()).setOnKangarooResponseListener(null);
                
        // Getting the new pages
        ArrayList<DELContentPage> pages = (ArrayList<DELContentPage>) ((DELApp) getApplication()).getSystemConfigData().getContentPagesByMenuId(item.getId());
        // The tab strip and swiping are shown only for two or more pages. For example, three pages
        // turn both on, and a single page turns both off.
        if (pages.size() > 1) {
        	showPagerIndicator();
        	mViewPager.enableSwiping();
        } else {
        	hidePagerIndicator();
        	mViewPager.disableSwiping();
        }     
        // The id is stored before the adapter changes, so a repeated selection of this item
        // returns early at the top.
        mLastSelectedMenuId = item.getId();
        mPagerAdapter.setContentPages(pages);
        // Every newly loaded item starts on its first page.
        mViewPager.setCurrentItem(0, true);
        
        // Setting the title
        int titleId = getResources().getIdentifier(item.getContentKey(), "string","at.cyvovio.del");
        mCurrTitle = (titleId == 0) ? item.getContentKey() : getResources().getString(titleId); 
        setTitle(mCurrTitle);
        
        showDefaultActionBar();    

        // Closing the drawer
        mDrawerLayout.closeDrawer(mDrawerList);
    }
    
    /**
     * Selects the menu item with this content key, if it exists, then sets mCurrIndex: 0 for
     * "home", so back goes to the exit prompt, and 10 for any other key, so back returns to the
     * first item.
     */
    public void selectItemByKey(String contentKey) {
    	DELMenuItem item = ((DELApp) getApplicationContext()).getSystemConfigData().getMenuItemByKey(contentKey);
    	if (item != null) {
    		selectItem(item);
    		if (!contentKey.equals("home")) {
    			mCurrIndex = 10;
    		} else {
    			mCurrIndex = 0;
    		}
    	}
    }
    
    public void disableSwiping() {
    	mViewPager.disableSwiping();
    }
    
    public void enableSwiping() {
    	mViewPager.enableSwiping();
    }
    
    public void hidePagerIndicator() {
    	mPagerTabStrip.setVisibility(View.GONE);
    }
    
    public void showPagerIndicator() {
    	mPagerTabStrip.setVisibility(View.VISIBLE);
    }
    
    /*
     * (non-Javadoc)
     * @see at.cyvovio.del.activities.DELBaseActivity#onLogoClicked()
     */
    @Override
    protected void onLogoClicked() {
    	super.onLogoClicked();
    	selectItemByKey("home");
    }
    
    /*
     * (non-Javadoc)
     * @see android.app.Activity#setTitle(java.lang.CharSequence)
     */
    @Override
	public void setTitle(CharSequence title) {
		// Routes every title, including those from the drawer toggle, to the support action bar
		// instead of the platform title.
		getSupportActionBar().setTitle(title);
	}
    
    /*
     * (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
         super.onSaveInstanceState(outState);
    }
    
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
    	// Order of back handling: web view history, then the first menu item, then the two-press
    	// exit. When the drawer is open, it is closed instead.
    	if (mViewPager != null && mPagerAdapter != null) {
	    	if (mPagerAdapter.getCount() > 0 && !mDrawerLayout.isDrawerOpen(mDrawerList)) {
	    		int currIndex = mViewPager.getCurrentItem();
	    		Fragment currFrag = mPagerAdapter.getItem(currIndex);
	    		if (currFrag instanceof DELWebviewFragment) {
	    			// A web view with history consumes the press, so back navigates inside the
	    			// page before leaving the menu item.
	    			if (((DELWebviewFragment) currFrag).canGoBack()) {
						((DELWebviewFragment) currFrag).onBackButtonPressed();
					} else {
						// Leaving any other menu item goes to item 0 instead of exiting.
						if (mCurrIndex > 0) {
							mCurrIndex = 0;
							selectItem((DELMenuItem) mMenuAdapter.getItem(0));
						} else {
							if (!mShouldExit) {
			    				mShouldExit = true;
			    				Toast.makeText(this, R.string.close_app, Toast.LENGTH_SHORT).show();
			    				// The 2000 ms window sets how long the second press has to arrive
			    				// to close the app.
			    				new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										mShouldExit = false;
									}
								}, 2000);
			    			} else {
			    				super.onBackPressed();
			    			}
						}
					}
	    		} else {
	    			// Same return-or-exit sequence as above, for pages that are not web views.
	    			if (mCurrIndex > 0) {
						mCurrIndex = 0;
						selectItem((DELMenuItem) mMenuAdapter.getItem(0));
					} else {
						if (!mShouldExit) {
		    				mShouldExit = true;
		    				Toast.makeText(this, R.string.close_app, Toast.LENGTH_SHORT).show();
		    				new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									mShouldExit = false;
								}
							}, 2000);
		    			} else {
		    				super.onBackPressed();
		    			}
					}
	    		}
	    	} else if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
	    		mDrawerLayout.closeDrawer(mDrawerList);
	    	} else {
	    		super.onBackPressed();
	    	}
    	} else {
    		super.onBackPressed();
    	}
    }
    
    /*
     * (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onDestroy()
     */
    @Override
    protected void onDestroy() {
    	// Child fragments are detached and the configuration queue is stopped before the
    	// activity's own teardown runs.
    	for (int i = 0; i < mPagerAdapter.getCount(); i++) {
			Fragment frag = mPagerAdapter.getItem(i);
			if (frag instanceof DELBaseFragment) {
				((DELBaseFragment) frag).detachChildren();
			}
		}
        ((DELApp) getApplication()).getConfigurationManager().stopUpdatingAndClearQueue();
        super.onDestroy();
    }
    
    @Override
	public void refresh() {
    	// Refreshing all fragments of the current page
		for (int i = 0; i < mPagerAdapter.getCount(); i++) {
			Fragment frag = mPagerAdapter.getItem(i);
			if (frag instanceof DELBaseFragment) {
				((DELBaseFragment) frag).refresh();
			}
		}
		// Redraws the tab strip so page titles reflect refreshed content.
		mPagerTabStrip.postInvalidate();
    }
    
    /**
     * This custom OnPageChangeListener calls onViewPagerScrolled of the DELBaseFragment if the user is about to switch pages.
     */
    public class FragmentPagerListener implements ViewPager.OnPageChangeListener{
  
    	/* (non-Javadoc)
		 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
		 */
		@Override
		public void onPageScrollStateChanged(int state) {}

		/* (non-Javadoc)
		 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// While more than half of the next page is visible, the next fragment is told it is
			// about to show. This runs on every scroll callback past 0.5, not just once.
			if (positionOffset > 0.5) {
				DELBaseFragment frag = (DELBaseFragment) mPagerAdapter.getItem(position + 1);
				frag.onViewPagerScrolled();
			}
		}
		
		/* (non-Javadoc)
		 * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
		 */
		@Override
		public void onPageSelected(int position) {}
		
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	getServerTimestamp();
    }
    
    private void getServerTimestamp() {
    	// The timestamp URL comes from the settings value under "server_timestamp" and "msc". The
    	// request is queued and then started by parseQueue.
    	String tsUrl = DELSettings.getConfigValue(getApplicationContext(), "server_timestamp", "msc");    	
    	final LaolaConfigurationManager helper = ((DELApp) getApplicationContext()).getConfigurationManager();
    	helper.addStringParsingRequest(tsUrl, "utf-8", 0, 0, new ILaolaParsingFinishedListener() {
			
			@Override
			public void parsingStarted(String dataUrl, int parseId) {}
			
			@Override
			public void parsingFinished(String dataUrl, int parseId) {
				long ts = 0;
				// The parsed body is stored under its URL as key. A null or empty body falls back
				// to the device timestamp, so the app receives a value from both success and error
				// callbacks.
				String tsString = LaolaStringContainer.getInstance().getStringForKey(dataUrl);
				if (tsString != null && !tsString.equals("")) {
					ts = LaolaConversion.makeSafeLongConversion(tsString);
				} else {
					ts = LaolaDateParser.getDeviceTimestamp();
				}
				((DELApp) getApplicationContext()).setServerTimestamp(ts);
			}
			
			@Override
			public void parsingError(Exception e, String dataUrl, int parseId) {
				((DELApp) getApplicationContext()).setServerTimestamp(LaolaDateParser.getDeviceTimestamp());
			}
		}, true);
    	helper.parseQueue();
    }
    
}
