package at.cyvovio.del.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import at.cyvovio.data.v3.configuration.ILaolaParsingFinishedListener;
import at.cyvovio.data.v3.configuration.LaolaConfigurationManager;
import at.cyvovio.data.v3.parsing.xml.LaolaXMLParserEventHandler;
import at.cyvovio.del.DELApp;
import at.cyvovio.del.activities.DELBaseActivity;
import at.cyvovio.del.R;
import at.cyvovio.del.consts.DELConsts.FILE_TYPES;
import at.cyvovio.del.dao.DELContentDetails;
import at.cyvovio.del.dao.DELContentPage;
import at.cyvovio.del.dao.DELContentPageToDetails;
import at.cyvovio.del.provider.DELSystemConfigData;
import at.cyvovio.ui.LaolaPullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base for content fragments. It reads its content page from the arguments, queues the page's
 * parse-immediately details and shows a progress circle while parsing. Subclasses handle
 * parsingFinished.
 */
public abstract class DELBaseFragment extends Fragment implements ILaolaParsingFinishedListener {
	private Context mContext = null;
	private String mPixelCategory = null;
	private String mContentKey = null;
	private String mFollowingKey = null;
	private View mProgressCircle = null;

	private HashMap<DELContentDetails, LaolaXMLParserEventHandler> mHandlers = null;

	private DELContentPage mContentPage = null;
	private ArrayList<DELContentPage> mSubContent = null;
	private ArrayList<DELContentDetails> mDetails = null;

	private String mName = "";

	/*
	 * Required empty Constructor
	 */
	public DELBaseFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent so onViewCreated can append it to the fragment's root view.
		mProgressCircle = inflater.inflate(R.layout.progress_circle, null);

		Bundle arguments = getArguments();
		if (arguments != null) {
			mContentPage = arguments.getParcelable("contentpage");
			mSubContent = arguments.getParcelableArrayList("subcontent");
			if (mContentPage != null) {
				if (mContentPage.getContentTitle() != null) {
					mContentKey = mContentPage.getContentTitle();
				}
				mPixelCategory = mContentPage.getPixelCategory();
				mFollowingKey = mContentPage.getFollowingContent();
			}
			// Runs inside onCreateView, so it relies on mContext already being set in onAttach.
			// Without a "contentpage" argument nothing is fetched.
			this.startFetchingContent();
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (mProgressCircle != null) {
			// Only a ViewGroup root can take the circle. Otherwise it stays detached and show/hide
			// change nothing visible.
			if (this.getView() instanceof ViewGroup) {
				ViewGroup group = (ViewGroup)this.getView();
				group.addView(mProgressCircle);
			}
		}
		View list = view.findViewById(R.id.news_list);
		if (list instanceof LaolaPullRefreshListView && getActivity() instanceof DELBaseActivity) {
			((LaolaPullRefreshListView) list).setPullToReloadListener(((DELBaseActivity) getActivity()).getPullReloadListener());
		}
	}

	protected DELContentPage getContentPage() {
		return mContentPage;
	}

	protected ArrayList<DELContentPage> getSubContent() {
		return mSubContent;
	}

	/**
	 * Get the instance of the context	
	 * 
	 * @return Context
	 */
	public Context getActivityContext() {
		return mContext;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Show the progress circle
	 * 
	 */
	public void showProgress() {
		if (mProgressCircle != null) {
			mProgressCircle.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hide the progress circle
	 * 
	 */
	public void hideProgress() {
		if (mProgressCircle != null) {
			mProgressCircle.setVisibility(View.GONE);
		}
		if (getActivity() instanceof DELBaseActivity) {
			((DELBaseActivity) getActivity()).reloadFinished();
		}
	}

	/**
	 * Get the name of this fragment
	 * 
	 * @return String
	 */
	public String getName() {
		return mName.toUpperCase();
	}

	/**
	 * Set the name of this fragment
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.mName = name;
	}

	/**
	 * Method used to detach all child fragment contained in the view pager of a fragment
	 */
	public void detachChildren() {
		
	}

	/**
	 * Get the content details available for the fragment
	 * 
	 * @return ArrayList<DELContentDetails>
	 */
	public ArrayList<DELContentDetails> getContentDetails() {
		return mDetails;
	}

	/**
	 * Get the event handler of a specific details
	 * 
	 * @param details
	 * @return LaolaXMLParserEventHandler
	 */
	public LaolaXMLParserEventHandler getHandlerForDetails(DELContentDetails details) {

		// Returns null for null details, for unknown details or while no handlers exist.
		return (details != null && mHandlers != null && mHandlers.containsKey(details)) ? mHandlers.get(details) : null;
	}

	/**
	 * Fetching data from the required Url
	 * 
	 * 
	 * @return void
	 */
	private void startFetchingContent() {

		if (mContentPage != null) {
			DELSystemConfigData sysData = ((DELApp)mContext.getApplicationContext()).getSystemConfigData();
			LaolaConfigurationManager manager = ((DELApp)mContext.getApplicationContext()).getConfigurationManager();
			// The list is replaced on every call, so refresh reloads the details.
			mDetails = sysData.getContentDetailsById(mContentPage.getId());

			boolean shouldParse = false;

			// Only details flagged parse-immediately are queued here.
			for (DELContentDetails detail : mDetails) {
				if (detail.getParseImmediately()) {
					shouldParse = true;
					DELContentPageToDetails cpDet = sysData.getContentToDetails(mContentPage.getId(), detail.getId());
					this.addContentToParsingQueue(manager, detail, cpDet);
				}
			}

			// parseQueue runs only if something was queued, so a page with no immediate details
			// starts no parse run.
			if (shouldParse) {
				manager.parseQueue();
			}
		}
	}

	/**
	 * Add a specific content request to the manager parsing queue
	 * 
	 * @param manager
	 * @param detail
	 * @param cpDet
	 */
	protected void addContentToParsingQueue(LaolaConfigurationManager manager, DELContentDetails detail, DELContentPageToDetails cpDet) {
		// Interval and order come from the page-to-details mapping, so one details entry can parse
		// differently per page.
		int refreshInterval = cpDet.getParsingInterval();

		String encoding = detail.getEncoding();

		if (encoding == null) {
			encoding = "utf-8";
		}

		// A STRINGVAL file type queues a string request, XML an XML request and JSON a JSON request.
		// Any other value queues nothing.
		if (detail.getFileType() == FILE_TYPES.STRINGVAL) {
			manager.addStringParsingRequest(detail.getUrl(), encoding, detail.getRequestTimeout(), refreshInterval, 
					cpDet.getParsingOrder(), this, false);
		}
		else if (detail.getFileType() == FILE_TYPES.XML) {
			manager.addXMLParsingRequest(detail.getUrl(), encoding, detail.getRequestTimeout(), detail.getHandlerClass(), 
					refreshInterval, cpDet.getParsingOrder(), this, false);
		}
		else if (detail.getFileType() == FILE_TYPES.JSON) {
			manager.addJSONParsingRequest(detail.getUrl(), encoding, detail.getRequestTimeout(), detail.getHandlerClass(), 
					refreshInterval, cpDet.getParsingOrder(), this, false);
		}
	}

	/**
	 * Method used for triggering the refresh of the fragment content
	 * 
	 * @return void
	 */
	public void refresh() {
		// Repeats the whole fetch: details are re-read and re-queued.
		this.startFetchingContent();
	}

	/**
	 * Get the DELContentPageToDetails mapping of a specific ContentPage to ContentDetails 
	 * 
	 * @param details
	 * @return DELContentPageToDetails
	 */
	public DELContentPageToDetails getContentToDetails(DELContentDetails details) {
		return ((DELApp)mContext.getApplicationContext()).getSystemConfigData().getContentToDetails(mContentPage.getId(), details.getId());
	}

	/**
	 * Get the content key of this fragment
	 * 
	 * @return contentKey
	 */
	public String getContentKey() {
		return mContentKey;
	}

	/**
	 * Get the follow key of this fragment
	 * 
	 * @return followKey
	 */
	public String getFollowKey() {
		return mFollowingKey;
	}

	/**
	 * Get the pixel category of this fragment
	 * 
	 * @return pixelCategory
	 */
	public String getPixelCategory() {
		return mPixelCategory;
	}

	/*
	 * Parsing listener callbacks
	 */

	@Override
	public void parsingStarted(String url, int parsingOrder) {
		// Only the error path hides the circle here. Hiding it after success is left to each
		// subclass's parsingFinished.
		this.showProgress();
	}

	@Override
	public abstract void parsingFinished(String url, int parsingOrder);

	@Override
	public void parsingError(Exception error, String url, int parsingOrder) {
		this.hideProgress();
	}

	/*
	 * Method used to update the Fragment when the view pager of the container is scrolled
	 */
	public void onViewPagerScrolled() {

	}
}
