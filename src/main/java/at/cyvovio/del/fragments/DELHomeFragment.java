/*
 * Builds a home list of news and game rows, with a header that holds an ad container and a teaser
 * for the lead news item, and a footer. parsingFinished takes results by order: order 0 reads news
 * items from the shared DELParsingObjectData, shows the first one in the header and hands the rest
 * to DELHomeAdapter, and order 1 hands game items to the adapter. Tapping a row either opens
 * DELWebviewActivity with a URL or asks DELMainActivity to switch section. onCreateView sets the
 * teaser size and the live match URL template, and parsingFinished later uses them.
 */
package at.cyvovio.del.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.del.R;
import at.cyvovio.del.activities.DELMainActivity;
import at.cyvovio.del.activities.DELWebviewActivity;
import at.cyvovio.del.adapter.DELHomeAdapter;
import at.cyvovio.del.dao.DELContentPage;
import at.cyvovio.del.objects.DELGameItem;
import at.cyvovio.del.objects.DELNewsItem;
import at.cyvovio.del.provider.DELParsingObjectData;
import at.cyvovio.del.util.DELSettings;
import at.cyvovio.del.util.DELTracker;
import at.cyvovio.del.views.DELListAdContainer;
import at.cyvovio.ui.LaolaPullRefreshListView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class DELHomeFragment extends DELBaseFragment {

	private final static String LOG_TAG = DELHomeFragment.class.getSimpleName();

	/**
	 * Created empty only when getSubContent returns a non-empty list; otherwise it stays null.
	 */
	private HashMap<Integer, DELContentPage> mSubContent = null;
	private View mHeader = null;

	private LaolaPullRefreshListView mNewsList = null;
	private DELHomeAdapter mHomeAdapter = null;

	/**
	 * Set in onCreateView from the screen width and used by parsingFinished to resize the header
	 * teaser; they stay 0 until then.
	 */
	private int mTeaserWidth = 0;
	private int mTeaserHeight = 0;
	private String mLiveMatchUrl = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mLiveMatchUrl = DELSettings.getConfigValue(getActivityContext()
				.getApplicationContext(), "live_match_url",
				"msc");

		View rootView = inflater.inflate(R.layout.fragment_home, null);
		View footer = inflater.inflate(R.layout.item_laola_footer, null);
		mHeader = inflater.inflate(R.layout.item_home_header, null);
		mNewsList = (LaolaPullRefreshListView) rootView
				.findViewById(R.id.news_list);
		mHomeAdapter = new DELHomeAdapter(getActivityContext());
		mNewsList.addHeaderView(mHeader);
		mNewsList.addFooterView(footer);
		mNewsList.setAdapter(mHomeAdapter);
		mNewsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions count the header row, so subtracting the header count gives the
				// adapter index; with one header, a tap on position 3 reads adapter item 2. The
				// footer adds no offset because it comes after the items.
				int i = position - mNewsList.getHeaderViewsCount();
				Object obj = mHomeAdapter.getItem(i);
				// When the adapter has no object for the index, index 0 switches to the "news"
				// section and any other index to "livescores". The cast requires the host activity
				// to be a DELMainActivity.
				if (obj == null) {
					if (i == 0) {
						((DELMainActivity) getActivityContext())
								.selectItemByKey("news");
					} else {
						((DELMainActivity) getActivityContext())
								.selectItemByKey("livescores");
					}
				} else if (obj instanceof DELNewsItem) {
					// The tracking pixel fires only for a non-null, non-empty category and carries
					// the news title.
					String pixelCategory = getPixelCategory();
					if (pixelCategory != null && !pixelCategory.equals("")) {
						DELTracker.firePixel(getActivityContext(), pixelCategory,
								((DELNewsItem) obj).getTitle());
					}
					Intent intent = new Intent(getActivityContext(),
							DELWebviewActivity.class);
					intent.putExtra("url", ((DELNewsItem) obj).getLink());
					startActivity(intent);
				} else if (obj instanceof DELGameItem) {
					DELGameItem item = (DELGameItem) obj;

					// Only a game in progress opens the live page; for id 42, "@@gameid@@" in the
					// template becomes "42". Any other status switches to the "schedule" section.
					if (item.getStatus() == DELGameItem.GameStatus.IN_PROGRESS) {
						String matchUrl = mLiveMatchUrl.replace("@@gameid@@",
								String.valueOf(item.getId()));

						Intent intent = new Intent(getActivityContext(),
								DELWebviewActivity.class);
						intent.putExtra("url", matchUrl);
						startActivity(intent);
					} else {
						((DELMainActivity) getActivityContext())
								.selectItemByKey("schedule");
					}
				}
			}
		});

		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) getActivityContext()).getWindowManager()
				.getDefaultDisplay().getMetrics(metrics);
		mTeaserWidth = metrics.widthPixels;
		// The teaser box is 16:9 at full screen width; on a 1080 px wide screen, 1080 * 9 / 16
		// gives 607, because integer division drops the .5.
		mTeaserHeight = (mTeaserWidth * 9) / 16;

		DELListAdContainer adContainer = (DELListAdContainer) mHeader
				.findViewById(R.id.adcontainer);
		// The ad slot is configured from the page's ad position and key, so getContentPage must
		// not return null here.
		adContainer.setAdLayout(R.layout.ad_banner, getContentPage()
				.getAdPosition(), getContentPage().getAdverserveKey());

		// check for sub content
		ArrayList<DELContentPage> subContent = getSubContent();
		if (subContent != null && !subContent.isEmpty()) {
			mSubContent = new HashMap<Integer, DELContentPage>();
		}

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void parsingFinished(String url, int parsingOrder) {
		// Order 0 carries news and order 1 carries games; any other order only hides the progress
		// indicator.
		if (parsingOrder == 0) {
			ArrayList<DELNewsItem> items = DELParsingObjectData.getInstance()
					.getNewsItems();
			if (items != null && items.size() > 0) {
				// Copying keeps remove(0) below from changing the list held by
				// DELParsingObjectData, which other code may read.
				items = new ArrayList<DELNewsItem>(items);

				// The first news item fills the header and is then removed from this copy of the
				// shared list so it is not listed again below it; removal happens even when that
				// item is null.
				final DELNewsItem item = items.get(0);

				if (item != null) {
					ImageView teaserImg = (ImageView) mHeader
							.findViewById(R.id.header_image);
					TextView titleTxt = (TextView) mHeader
							.findViewById(R.id.header_title);

					// When teasers are turned off in settings, the image view keeps whatever it
					// already showed and only the title is set. Otherwise Picasso resizes to the
					// full-width 16:9 box and center-crops to fill it.
					if (DELSettings.getLoadTeasers(getActivityContext()
							.getApplicationContext())) {
						Picasso.with(getActivityContext())
								.load(item.getTeaser())
								.resize(mTeaserWidth, mTeaserHeight)
								.placeholder(R.drawable.del_placeholder)
								.centerCrop().into(teaserImg);
					}
					titleTxt.setText(item.getTitle());
					// Each order-0 result replaces this listener, so a header tap always opens the
					// lead item of the latest parse.
					mHeader.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (item != null) {

								String pixelCategory = getPixelCategory();
								if (pixelCategory != null
										&& !pixelCategory.equals("")) {
									DELTracker.firePixel(getActivityContext(), pixelCategory, item.getTitle());
								}

								Intent intent = new Intent(
										getActivityContext(),
										DELWebviewActivity.class);
								intent.putExtra("url", item.getLink());
								startActivity(intent);
							}
						}
					});
				}
				// With a single news item, the adapter receives an empty list and only the header
				// shows news.
				items.remove(0);

				mHomeAdapter.setMediaObjects(items);
			}
		} else if (parsingOrder == 1) {
			ArrayList<DELGameItem> gameItems = DELParsingObjectData
					.getInstance().getGameItems();

			// A null or empty game list leaves the adapter's game rows as they were.
			if (gameItems != null && gameItems.size() > 0) {

				mHomeAdapter.setGameObjects(gameItems);
			}
		}
		// Runs for every parsing order, including orders this method does not handle.
		hideProgress();
	}

}
