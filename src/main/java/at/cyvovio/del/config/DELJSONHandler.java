/*
 * Turns the app's JSON configuration into database rows and settings. parse resets four shared
 * lists, then handleConfigWriteDB walks the menu points and gathers rows. Through getContentPage
 * and getContentDetails it recursively collects content pages, detail records and page-to-detail
 * links. It then writes each list in its own insert-or-replace transaction. After that, ad logic
 * replaces the stored ad rows and the misc object is copied into settings before finished() is
 * called. Ids come from String hash codes, so the same config yields the same ids on every run and
 * a new run overwrites rows with matching ids.
 */
package at.cyvovio.del.config;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import at.cyvovio.data.v3.parsing.json.ILaolaJSONParseListener;
import at.cyvovio.data.v3.parsing.json.LaolaJSONParserEventHandler;
import at.cyvovio.del.DELApp;
import at.cyvovio.del.consts.DELConsts.AD_LOGIC_KEYS;
import at.cyvovio.del.consts.DELConsts.AD_TIMINGS;
import at.cyvovio.del.consts.DELConsts.AD_TYPES;
import at.cyvovio.del.consts.DELConsts.CONFIG_BASE_KEYS;
import at.cyvovio.del.consts.DELConsts.CONFIG_KEYS;
import at.cyvovio.del.consts.DELConsts.CONFIG_PREFIXES;
import at.cyvovio.del.consts.DELConsts.DETAIL_KEYS;
import at.cyvovio.del.consts.DELConsts.ITEM_KEYS;
import at.cyvovio.del.consts.DELConsts.MENUITEM_KEYS;
import at.cyvovio.del.dao.DELAdLogicItem;
import at.cyvovio.del.dao.DELAdLogicItemDao;
import at.cyvovio.del.dao.DELContentDetails;
import at.cyvovio.del.dao.DELContentDetailsDao;
import at.cyvovio.del.dao.DELContentPage;
import at.cyvovio.del.dao.DELContentPageDao;
import at.cyvovio.del.dao.DELContentPageToDetails;
import at.cyvovio.del.dao.DELContentPageToDetailsDao;
import at.cyvovio.del.dao.DELMenuItem;
import at.cyvovio.del.dao.DELMenuItemDao;
import at.cyvovio.del.dao.DaoSession;
import at.cyvovio.del.models.DELNotifier;
import at.cyvovio.del.models.DELNotifierUpdate;
import at.cyvovio.del.provider.DELParsingObjectData;
import at.cyvovio.del.util.DELSettings;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class  DELJSONHandler extends LaolaJSONParserEventHandler 
{
	/**
	 * Lists filled while walking the config and written out at the end; getContentPage and
	 * getContentDetails add to them during recursion. parse creates them anew for each run, and
	 * handleConfigWriteDB relies on that having happened first.
	 */
	private ArrayList<DELMenuItem> menuItems = null;
	private ArrayList<DELContentPage> cpItems = null;
	private ArrayList<DELContentDetails> detailItems = null;
	private ArrayList<DELContentPageToDetails> cpToCdItems = null;

    public DELJSONHandler(Context ctx, ILaolaJSONParseListener listener, String sourceDescription) 
    {
        super(ctx, listener, sourceDescription, null);
    }
    
    /**
     * Overrides the base hook so that the root object the base handler holds is parsed.
     */
    @Override
    public void readyToParse() 
    {
    	parse(getRootObject());
    }

    public void parse(JSONObject root) 
    {
        // Fresh lists for each run, so rows gathered by an earlier parse are not inserted a second
        // time.
        menuItems= new ArrayList<DELMenuItem>();
        cpItems = new ArrayList<DELContentPage>();
        detailItems = new ArrayList<DELContentDetails>();
        cpToCdItems = new ArrayList<DELContentPageToDetails>();
        
        handleConfigWriteDB(root, getContext());
    }

    public void handleConfigWriteDB(JSONObject root, Context ctx) 
    {
        try 
        {
            // GET ROOT ELEMENTS
            JSONArray menuPointsJson = root.getJSONArray(CONFIG_BASE_KEYS.MENUITEMS);
            // menu_items, content and contentDetails are required: getJSONArray and getJSONObject
            // throw when they are absent, which jumps to the catch before any row is written. The
            // notifier block is optional.
            JSONObject contentItemsJson = root.getJSONObject(CONFIG_BASE_KEYS.CONTENT);
            JSONObject detailsRoot = root.getJSONObject(CONFIG_BASE_KEYS.CONTENT_DETAILS);
            JSONObject notifierJson = root.optJSONObject(CONFIG_BASE_KEYS.NOTIFIER);

            // Runs before the menu loop, so the notifier is stored even if a later menu point
            // fails to parse.
            fetchUpdateNotifier(notifierJson);
            
            // iterate through items
            for (int i = 0; i < menuPointsJson.length(); ++i) 
            {
            	JSONObject menuPoint = menuPointsJson.getJSONObject(i);
            	String contentKey = menuPoint.getString(MENUITEM_KEYS.CONTENT_KEY);
            	String pixelCategory = menuPoint.getString(CONFIG_KEYS.PIXEL_CATEGORY);
            	// Defaults to -1, and any value of 0 or less shows the item on every device; for
            	// example 21 hides the item where SDK_INT is 19.
            	int minApiVersion = menuPoint.optInt(CONFIG_KEYS.MIN_API_VERSION, -1);
            	
            	if (minApiVersion <= 0 || Build.VERSION.SDK_INT >= minApiVersion) 
            	{
                	// Id from the menu point's position: i = 2 hashes "menuItem21". A point
                	// skipped by the API check still uses up its index, so ids of later points
                	// don't shift.
                	long mpId = ("menuItem"+i+"1").hashCode();
                	
                	//handle submenus
                	JSONArray submenuArray = menuPoint.optJSONArray(MENUITEM_KEYS.SUBMENU_KEY);
                	if(submenuArray!= null)
                	{
                		for(int j=0; j<submenuArray.length(); j++)
                    	{
                    		JSONObject submenuObject = submenuArray.getJSONObject(j);
                    		String subContentKey = submenuObject.optString(MENUITEM_KEYS.CONTENT_KEY, "");
                    		
                    		DELMenuItem submenuItem = new DELMenuItem();
                    		submenuItem.setContentKey(subContentKey);
                    		// Submenu entries point to the top-level item through parentId,
                    		// although that item is added to menuItems only after them.
                    		submenuItem.setParentId(mpId);

                    		// Combines the submenu index with the parent's content key, not the
                    		// submenu's own key, so submenus at the same j under menu points with
                    		// different keys get different ids.
                    		long submenuItemId = ("submenuItem"+j+contentKey).hashCode();
							submenuItem.setId(submenuItemId);

                    		JSONArray subJsonArray = contentItemsJson.optJSONArray(subContentKey);
							if(subJsonArray != null) {
								// Pages of a submenu hang off the submenu's id rather than mpId.
								getContentPage(subContentKey, detailsRoot, contentItemsJson, subJsonArray,
										submenuItemId, -1l, 0);
							}
                    		
                    		menuItems.add(submenuItem);
                    	}
                	}
                	
                	DELMenuItem menuItem = new DELMenuItem(mpId, contentKey, null, pixelCategory);    	
                	menuItems.add(menuItem);
                	
            		// GET CONTENTPAGE
                    JSONArray jsonContent = contentItemsJson.optJSONArray(contentKey);
                    
                    // A menu point with no entry under content still gets its menu row, just no
                    // pages.
                    if(jsonContent != null)
                    	getContentPage(contentKey, detailsRoot, contentItemsJson, jsonContent, mpId, -1l, 0);
            	}      	
            }
            
            //insert objects
            DELApp mContext = (DELApp) ctx.getApplicationContext();
   		 	DaoSession session =  mContext.getWritableConfigSession();
   		 
            DELMenuItemDao menuItemDao = session.getDELMenuItemDao();
            DELContentPageDao cpDao = session.getDELContentPageDao();
            DELContentPageToDetailsDao cpToCdDao = session.getDELContentPageToDetailsDao();
            DELContentDetailsDao detailsDao = session.getDELContentDetailsDao();
            
            // Each list goes in its own transaction; insert-or-replace lets duplicate ids, such as
            // a detail shared by several pages, collapse into one row.
            menuItemDao.insertOrReplaceInTx(menuItems);
            cpDao.insertOrReplaceInTx(cpItems);
            cpToCdDao.insertOrReplaceInTx(cpToCdItems);
            detailsDao.insertOrReplaceInTx(detailItems);
            
            // ad logic
            fetchAdLogic(root);
            
            // urls
            fetchConfigUrls(root, ctx);
        } 
        catch (JSONException e) 
        {
            e.printStackTrace();
       		// Rows already inserted before the exception stay in the database.
       		error(e);
        }
    }
    
    private void fetchUpdateNotifier(JSONObject root) 
    {
		// Without a notifier block the singleton is not touched.
		if(root != null)
		{
			DELNotifier notifier = new DELNotifier();
			notifier.setActive(root.optBoolean("active", false));
			notifier.setBomb(root.optBoolean("bomb", false));
			notifier.setTitle(root.optString("title", ""));
			notifier.setMessage(root.optString("message", ""));
			
			JSONObject notifierUpdateJson = root.optJSONObject("update");
			
			// An update object is attached even when the JSON has no update block, in which case
			// none of its setters run.
			DELNotifierUpdate notifierUpdate = new DELNotifierUpdate();
			
			if(notifierUpdateJson != null)
			{
				notifierUpdate.setActive(notifierUpdateJson.optBoolean("active", false));
				notifierUpdate.setButtonText(notifierUpdateJson.optString("buttonText", "Update"));
				notifierUpdate.setStoreLink(notifierUpdateJson.optString("storeLink", ""));
				// optInt without a default yields 0 when minVersionCode is missing.
				notifierUpdate.setMinVersionCode(notifierUpdateJson.optInt("minVersionCode"));
			}
			
			notifier.setUpdate(notifierUpdate);
			
			DELParsingObjectData.getInstance().setUpdateNotifier(notifier);
		}
	}

	/**
     * gets content page
     * @param contentKey
     * @param detailsRoot
     * @param contentItemJson
     * @param jsonContent
     * @param menuId
     * @param parentId
     * @param subId 
     */
    private void getContentPage(String contentKey, JSONObject detailsRoot, JSONObject contentItemJson, 
    		JSONArray jsonContent, long menuId, long parentId, int subId) throws JSONException
    {
    	
    	// Null when a subfragment or following key has no entry under content; such a key adds no
    	// pages.
    	if(jsonContent != null)
    	{
	    	try 
	    	{
	   			for (int j = 0; j < jsonContent.length(); ++j) 
	   			{
	    			JSONObject content = jsonContent.getJSONObject(j);
	    			
	    			String fragmentClass = content.optString(CONFIG_KEYS.FRAGMENT_CLASS, "");
	    			String contentTitle = content.optString(CONFIG_KEYS.CONTENT_TITLE, "");
	    			String followingContent = content.optString(CONFIG_KEYS.FOLLOWING_CONTENT, "");
	    			String pixelKey =  content.optString(CONFIG_KEYS.PIXEL_KEY);
	    			String pixelCategory =  content.optString(CONFIG_KEYS.PIXEL_CATEGORY);
	    			String adPosition = content.optString(CONFIG_KEYS.AD_POSITION);
	    			String adverserveKey = content.optString(CONFIG_KEYS.ADVERSERVE_KEY);
	    			
					JSONArray subFragments = content.optJSONArray(CONFIG_KEYS.SUB_FRAGMENTS);
					// The id hashes the page's key, its subfragment index and its index, plus its
					// menu and parent ids, so following pages (menuId 0, parentId -1) and the pages
					// of several subfragments keep ids of their own.
					long contentId = ("contentPage" + contentKey + "/" + subId + "/" + j).hashCode() + menuId + parentId;
					
					JSONArray detailsArray = content.optJSONArray(CONFIG_KEYS.ITEM_KEY);
					
					if(detailsArray != null && detailsArray.length() > 0)
					{
						for(int i=0; i < detailsArray.length(); ++i)
						{
        					JSONObject detailsObject = detailsArray.optJSONObject(i);
        				
        					// key is required. A missing key throws on to handleConfigWriteDB, which
        					// reports the error and inserts no rows, as for a menu point's keys.
        					String itemKey = detailsObject.getString(ITEM_KEYS.KEY);
        					int interval = detailsObject.optInt(ITEM_KEYS.INTERVAL, 0);
        					int order = detailsObject.optInt(ITEM_KEYS.ORDER, 0);		
        					
        					// Looks the key up in contentDetails and links the detail to this
        					// page's id with the item's order and interval.
        					getContentDetails(detailsRoot, itemKey, contentId, interval, order);
						}
					}
					
					if(subFragments != null)
					{
						for (int i = 0; i < subFragments.length(); ++i) 
						{
							String fragName = subFragments.getString(i);
							
							JSONArray subFragment = contentItemJson.optJSONArray(fragName);
							// Subfragment pages keep the menu id and take this page as parent,
							// with i as subId, so one key used at two subfragment positions still
							// yields two ids.
							getContentPage(fragName, detailsRoot, contentItemJson, subFragment, menuId, contentId, i);
						}
					}
					
					//get the followingContent if its not empty
					if(!followingContent.equals(""))
					{
						JSONArray followFragment = contentItemJson.optJSONArray(followingContent);
						// Following pages are stored apart from any menu (menuId 0, parentId -1),
						// once for every page that points to them; the identical ids then replace
						// each other on insert.
						getContentPage(followingContent, detailsRoot, contentItemJson, followFragment, 0, -1l, 0);
					}
					
					DELContentPage contentPage = new DELContentPage(contentId, contentKey, fragmentClass, contentTitle, 
							followingContent , pixelKey, pixelCategory, adPosition, adverserveKey, menuId, parentId);
					// Added after its subfragments and following pages, so cpItems lists child
					// pages before the page that refers to them.
					cpItems.add(contentPage);
	    		}
	   			
	    	}
	    	catch (JSONException e) 
	    	{
	        	e.printStackTrace();
	        	// Rethrown so handleConfigWriteDB stops before writing anything.
	        	throw e;
	    	}
    	}
    }
    
    /**
     * get content details and add them to list
     * @param detailsRoot
     * @param itemKey
     * @param cpId
     * @param interval
     * @param order
     */
    private void getContentDetails(JSONObject detailsRoot, String itemKey, long cpId, int interval, int order)
    {
    	// A key with no contentDetails entry is skipped silently, leaving the page without that
    	// link.
    	if(detailsRoot.has(itemKey))
    	{
			try 
			{
				JSONObject detailsObj = detailsRoot.getJSONObject(itemKey);
				String url = detailsObj.optString(DETAIL_KEYS.URL);
				// filetype and handler are required, yet a missing one only drops this detail and
				// its link: the exception is caught below and not passed on.
				int fileType = detailsObj.getInt(DETAIL_KEYS.FILETYPE);
				String encoding = detailsObj.optString(DETAIL_KEYS.ENCODING);
				String handlerClass = detailsObj.getString(DETAIL_KEYS.HANDLER_CLASS);
				boolean parseImmediately = detailsObj.optBoolean(DETAIL_KEYS.PARSE_IMMEDIATELY);
				int timeout = detailsObj.optInt(DETAIL_KEYS.TIMEOUT_MS, 0);
				
				// Depends only on the key, so every page that uses a detail points to the same
				// row.
				long detailId = itemKey.hashCode();
				
				DELContentDetails details = new DELContentDetails(detailId, itemKey, url, fileType, encoding, 
						handlerClass, parseImmediately, timeout);
				
				// Hashes the two ids written one after the other, e.g. cpId 5 and detailId 12 hash
				// "512"; order and interval live on the link, not on the detail.
				DELContentPageToDetails cpToCd = new DELContentPageToDetails((long) ("" + cpId + detailId).hashCode(), cpId, detailId, order, interval);
				
				detailItems.add(details);
				cpToCdItems.add(cpToCd);
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
    }

	/**
     * gets adlogic from config json and writes it to the database
     * @param configObject
     */
    private void fetchAdLogic(JSONObject configObject) 
    {
		JSONArray adLogicArray = configObject.optJSONArray(CONFIG_BASE_KEYS.VIDEO_AD_LOGIC);
		// An absent or empty array leaves the stored ad rows as they are.
		if(adLogicArray != null && adLogicArray.length() > 0)
		{
			ArrayList<DELAdLogicItem> adItems = new ArrayList<DELAdLogicItem>();
			for(int i=0; i<adLogicArray.length(); i++)
			{
				try 
				{
					// An entry that is not an object is skipped, leaving a gap at its index among
					// the ids.
					JSONObject adLogicObj = adLogicArray.getJSONObject(i);
					DELAdLogicItem adItem = new DELAdLogicItem();
					// Ids are the array positions 0..n-1. The rows of an earlier array are deleted
					// first, so a shorter array leaves none behind.
					adItem.setId((long) i);
					// Missing fields fall back to a pre-roll video ad at position "Video1" that
					// also plays outside live streams.
					adItem.setTimingType(adLogicObj.optInt(AD_LOGIC_KEYS.TIMING, AD_TIMINGS.PRE));
					adItem.setAdFileType(adLogicObj.optInt(AD_LOGIC_KEYS.TYPE, AD_TYPES.VIDEO));
					adItem.setPosition(adLogicObj.optString(AD_LOGIC_KEYS.POSITION, "Video1"));
					adItem.setLiveOnly(adLogicObj.optBoolean(AD_LOGIC_KEYS.LIVE_ONLY, false));
					
					adItems.add(adItem);
				}
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
			
			DELApp mContext = (DELApp) getContext().getApplicationContext();
    		DaoSession session =  mContext.getWritableConfigSession();
    		DELAdLogicItemDao adLogicDao = session.getDELAdLogicItemDao();
	        adLogicDao.deleteAll();
	        adLogicDao.insertOrReplaceInTx(adItems);
		}
	}

    /**
     * gets urls from config json and writes them to the settings
     * @param configObject
     * @param ctx
     */
    private void fetchConfigUrls(JSONObject configObject, Context ctx) 
    {
        // and now parse misc-urls:
        JSONObject misc_root = configObject.optJSONObject(CONFIG_BASE_KEYS.MISC); 
        if (misc_root != null) 
        {
            writeUrlsToSettings(misc_root, CONFIG_PREFIXES.MISC_PREFIX, ctx);
        } 
        else 
        {
            // Missing misc only logs; finished() still runs below.
            Log.e("LaolaTVContentConfigTask", "no value for misc");
        }
        // The only call to finished() in this handler, reached once the database writes have
        // succeeded.
        finished();
    }
    
    private void writeUrlsToSettings(JSONObject root, String prefix, Context ctx) 
    {
        Iterator<?> it = root.keys();
        while (it.hasNext()) 
        {
            try 
            {
                // Each key is stored as is, under the prefix passed in.
                String key = (String) it.next();
                Object val = root.get(key);
                String value;
                if (val instanceof String)
                {
                    value = (String) val;
                }
                else
                {
                    // Non-string values are stored as text: the number 30 becomes "30" and true
                    // becomes "true".
                    value = String.valueOf(val);
                }
                DELSettings.setConfigValue(ctx.getApplicationContext(), key, value, prefix);
            } 
            catch (JSONException e) 
            {
                e.printStackTrace();
                // A failing key reports error() and the loop goes on with the next key, so error()
                // and the later finished() can both run in one parse.
                error(e);
            }
        }
    }
}
