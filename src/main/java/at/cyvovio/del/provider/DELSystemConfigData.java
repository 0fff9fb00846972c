/*
 * Reads and writes the app's configuration database through greenDAO sessions taken from the
 * application object, which must be a DELApp for the casts to work. Each method fetches a session,
 * builds one query on a DAO, and returns the matching entity or list. Reads go through the
 * readable session and writes through the writable one. Every method is synchronized on the
 * instance, so calls on one instance run one at a time. Single-row lookups use unique(), which
 * gives null when no row matches.
 */
package at.cyvovio.del.provider;

import android.content.Context;

import at.cyvovio.del.DELApp;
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
import at.cyvovio.del.dao.DELNotificationsItem;
import at.cyvovio.del.dao.DELNotificationsItemDao;
import at.cyvovio.del.dao.DaoSession;

import java.util.ArrayList;
import java.util.List;

public class DELSystemConfigData {

	/**
	 * Used only to reach the application context, so any Context of the app will do.
	 */
	private Context ctx = null;

	public DELSystemConfigData(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Returns every menu item row without a filter; the empty list created first is replaced by
	 * the query result.
	 */
	public synchronized List<DELMenuItem> getLaolaMenuItemObjects() {
		List<DELMenuItem> list = new ArrayList<DELMenuItem>();

		DaoSession daoSession = ((DELApp) ctx.getApplicationContext())
				.getReadableConfigSession();
		DELMenuItemDao menuItemDao = daoSession.getDELMenuItemDao();

		list = menuItemDao.queryBuilder().list();

		return list;
	}
	
	/**
	 * Despite the parameter name, the value is matched against the menu item's Id column.
	 */
	public synchronized DELMenuItem getMenuItemByParentId(long id) {
		DaoSession daoSession = ((DELApp) ctx.getApplicationContext()).getReadableConfigSession();
		DELMenuItemDao cpDao = daoSession.getDELMenuItemDao();
		DELMenuItem mItem = cpDao.queryBuilder().where(DELMenuItemDao.Properties.Id.eq(id)).unique();
		return mItem;

	}
	
	public synchronized DELMenuItem getMenuItemByKey(String key) {
		DaoSession daoSession = ((DELApp) ctx.getApplicationContext()).getReadableConfigSession();
		DELMenuItemDao cpDao = daoSession.getDELMenuItemDao();
		DELMenuItem mItem = cpDao.queryBuilder().where(DELMenuItemDao.Properties.ContentKey.eq(key)).unique();
		return mItem;

	}

	/**
	 * The title must match exactly; there is no case folding or partial match.
	 */
	public synchronized DELContentPage getContentPageByContentTitle(String key) {
		DaoSession daoSession = ((DELApp) ctx.getApplicationContext())
				.getReadableConfigSession();
		DELContentPageDao cpDao = daoSession.getDELContentPageDao();
		DELContentPage mItem = cpDao.queryBuilder()
				.where(DELContentPageDao.Properties.ContentTitle.eq(key))
				.unique();
		return mItem;

	}

	/**
	 * Returns the child pages of the given page, or an empty list when it has none;
	 * DELContentBuilder uses this to attach sub pages.
	 */
	public synchronized List<DELContentPage> getContentPagesByParentId(long id) {
		DaoSession daoSession = ((DELApp) ctx.getApplicationContext())
				.getReadableConfigSession();
		DELContentPageDao cpDao = daoSession.getDELContentPageDao();
		List<DELContentPage> list = cpDao.queryBuilder()
				.where(DELContentPageDao.Properties.ParentId.eq(id)).list();
		return list;
	}

	public synchronized List<DELContentPage> getContentPagesByMenuId(long id) {
		DaoSession daoSession = ((DELApp) ctx.getApplicationContext())
				.getReadableConfigSession();
		DELContentPageDao cpDao = daoSession.getDELContentPageDao();
		List<DELContentPage> list = cpDao.queryBuilder()
				.where(DELContentPageDao.Properties.MenuId.eq(id)).list();
		return list;
	}

	/**
	 * Both conditions passed to where must hold, so this finds the single join row for one page
	 * and one details entry.
	 */
	public synchronized DELContentPageToDetails getContentToDetails(long cpId,
			long detailsId) {
		DaoSession daoSession = ((DELApp) ctx.getApplicationContext())
				.getReadableConfigSession();
		DELContentPageToDetailsDao cpToCdDao = daoSession
				.getDELContentPageToDetailsDao();
		DELContentPageToDetails cpToCd = cpToCdDao
				.queryBuilder()
				.where(DELContentPageToDetailsDao.Properties.PageId.eq(cpId),
						DELContentPageToDetailsDao.Properties.DetailsId
								.eq(detailsId)).unique();
		return cpToCd;
	}

	/**
	 * DELVideoProcessHelper calls this with AD_TIMINGS.PRE to load preroll ads.
	 */
	public synchronized List<DELAdLogicItem> getAdLogicItems(int timing) {
		DaoSession daoSession = ((DELApp) ctx.getApplicationContext())
				.getReadableConfigSession();
		DELAdLogicItemDao adLogicDao = daoSession.getDELAdLogicItemDao();
		List<DELAdLogicItem> adItems = adLogicDao
				.queryBuilder()
				.where(DELAdLogicItemDao.Properties.TimingType.eq(timing))
				.list();
		return adItems;

	}

	/**
	 * Resolves a page's details in two steps: it loads the page's join rows sorted ascending by
	 * ParsingOrder, then looks up one details row per join row. The result follows ParsingOrder:
	 * join rows with orders 2, 0, 1 pointing to details 7, 5, 9 yield details 5, 9, 7. A join row
	 * whose details id has no row adds a null entry.
	 */
	public synchronized ArrayList<DELContentDetails> getContentDetailsById(
			long id) {
		DaoSession daoSession = ((DELApp) ctx.getApplicationContext())
				.getReadableConfigSession();
		DELContentPageToDetailsDao cpToCdDao = daoSession
				.getDELContentPageToDetailsDao();
		DELContentDetailsDao detailsDao = daoSession
				.getDELContentDetailsDao();
		List<DELContentPageToDetails> cpToCdList = cpToCdDao
				.queryBuilder()
				.where(DELContentPageToDetailsDao.Properties.PageId.eq(id))
				.orderAsc(DELContentPageToDetailsDao.Properties.ParsingOrder)
				.list();
		ArrayList<DELContentDetails> detailsList = new ArrayList<DELContentDetails>();
		for (DELContentPageToDetails cpToCd : cpToCdList) {
			DELContentDetails details = detailsDao
					.queryBuilder()
					.where(DELContentDetailsDao.Properties.Id.eq(cpToCd
							.getDetailsId())).unique();
			detailsList.add(details);
		}

		return detailsList;

	}

	public synchronized DELContentDetails getContentDetailsByKey(String key) {
		DaoSession daoSession = ((DELApp) ctx.getApplicationContext())
				.getReadableConfigSession();
		DELContentDetailsDao detailsDao = daoSession
				.getDELContentDetailsDao();
		DELContentDetails details = detailsDao.queryBuilder()
				.where(DELContentDetailsDao.Properties.ItemKey.eq(key))
				.unique();

		return details;

	}

	/**
	 * Unlike the menu lookup by key, this returns every page with the key, so it may hold several
	 * pages or none.
	 */
	public synchronized List<DELContentPage> getContentPagesByKey(String key) {
		DaoSession daoSession = ((DELApp) ctx.getApplicationContext())
				.getReadableConfigSession();
		DELContentPageDao cpDao = daoSession.getDELContentPageDao();
		List<DELContentPage> contentPages = cpDao
				.queryBuilder()
				.where(DELContentPageDao.Properties.ContentKey.eq(key)).list();
		return contentPages;
	}

	public synchronized List<DELNotificationsItem> getNotificationItems() {
		DaoSession daoSession = ((DELApp) ctx.getApplicationContext()).getReadableConfigSession();
		DELNotificationsItemDao detailsDao = daoSession.getDELNotificationsItemDao();
		return detailsDao.queryBuilder().list();
	}
	
	/**
	 * Inserts only items whose TeamId has no stored row yet, so existing rows keep their flags.
	 * New rows always start with results and goals switched off, whatever the incoming item held.
	 * The existence check uses the readable session and the insert uses the writable one.
	 */
	public synchronized void writeNotificationItems(List<DELNotificationsItem> items) {
		DaoSession readSession = ((DELApp) ctx.getApplicationContext()).getReadableConfigSession();
		DaoSession writeSession = ((DELApp) ctx.getApplicationContext()).getWritableConfigSession();
		
		DELNotificationsItemDao readDao = readSession.getDELNotificationsItemDao();
		DELNotificationsItemDao writeDao = writeSession.getDELNotificationsItemDao();

		for(DELNotificationsItem item : items) {
			DELNotificationsItem tmp = readDao.queryBuilder().where(DELNotificationsItemDao.Properties.TeamId.eq(item.getTeamId())).unique();
			if(tmp == null) {
				item.setIsResultActive(false);
				item.setIsGoalsActive(false);
				writeDao.insert(item);	
			}
		}
	}
	
	/**
	 * update writes all fields of the item to the row with the same key, so the item should come
	 * from the database, for example from getNotificationItems.
	 */
	public synchronized void updateNotification(DELNotificationsItem item) {
		DaoSession daoSession = ((DELApp) ctx.getApplicationContext()).getWritableConfigSession();
		DELNotificationsItemDao detailsDao = daoSession.getDELNotificationsItemDao();
		detailsDao.update(item);
		
	}
}
