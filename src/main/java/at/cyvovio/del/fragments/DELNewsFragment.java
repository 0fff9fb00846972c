/*
 * Builds a pull-to-refresh list backed by DELNewsAdapter and refills it from
 * DELParsingObjectData's news items on each parsingFinished call. A tapped row may first fire a
 * tracking pixel with the item's title, then opens the item's link in DELWebviewActivity under the
 * "url" extra.
 */
package at.cyvovio.del.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import at.cyvovio.del.R;
import at.cyvovio.del.activities.DELWebviewActivity;
import at.cyvovio.del.adapter.DELNewsAdapter;
import at.cyvovio.del.objects.DELNewsItem;
import at.cyvovio.del.provider.DELParsingObjectData;
import at.cyvovio.del.util.DELTracker;
import at.cyvovio.ui.LaolaPullRefreshListView;

/**
 * News list: every parsed news item; a row opens its article.
 */
public class DELNewsFragment extends DELBaseFragment {

	private DELNewsAdapter mNewsAdapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.fragment_home, null);
		LaolaPullRefreshListView newsList = (LaolaPullRefreshListView) rootView
				.findViewById(R.id.news_list);
		mNewsAdapter = new DELNewsAdapter(getActivityContext());
		newsList.setAdapter(mNewsAdapter);
		newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows for which the adapter returns null do nothing: no pixel is fired and no
				// activity is started.
				DELNewsItem item = (DELNewsItem) mNewsAdapter.getItem(position);
				if (item != null) {
					String pixelCategory = getPixelCategory();
					// The pixel needs a non-empty category; a null or "" category skips tracking,
					// but the article still opens.
					if (pixelCategory != null && !pixelCategory.equals("")) {
						DELTracker.firePixel(getActivityContext(), pixelCategory, item.getTitle());
					}
					Intent intent = new Intent(getActivityContext(), DELWebviewActivity.class);
					intent.putExtra("url", item.getLink());
					startActivity(intent);
				}
			}
		});
		return rootView;
	}

	@Override
	public void parsingFinished(String url, int parsingOrder) {
		// A null list leaves the adapter's current items in place, but the progress indicator is
		// hidden either way.
		if (DELParsingObjectData.getInstance().getNewsItems() != null) {
			mNewsAdapter.setMediaObjects(DELParsingObjectData.getInstance().getNewsItems());
		}
		hideProgress();
	}
}
