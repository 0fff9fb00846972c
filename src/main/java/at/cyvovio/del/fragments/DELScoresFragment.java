/*
 * Shows DELParsingObjectData's game items in a pull-to-refresh list through DELScoresAdapter. It
 * reuses the home layout and its news_list view, and its rows have no click handler.
 */
package at.cyvovio.del.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.cyvovio.del.R;
import at.cyvovio.del.adapter.DELScoresAdapter;
import at.cyvovio.del.provider.DELParsingObjectData;
import at.cyvovio.ui.LaolaPullRefreshListView;

/**
 * Scores list: the parsed games with their results, live marks and team icons.
 */
public class DELScoresFragment extends DELBaseFragment {

	private DELScoresAdapter mScoresAdapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rootView = inflater.inflate(R.layout.fragment_home, null);
		LaolaPullRefreshListView scoresList = (LaolaPullRefreshListView) rootView
				.findViewById(R.id.news_list);
		mScoresAdapter = new DELScoresAdapter(getActivityContext());
		scoresList.setAdapter(mScoresAdapter);
		return rootView;
	}

	@Override
	public void parsingFinished(String url, int parsingOrder) {
		// url and parsingOrder are not used. When the game items are null the list keeps what it
		// already showed, and the progress indicator is hidden in both cases.
		if (DELParsingObjectData.getInstance().getGameItems() != null) {
			mScoresAdapter.setItems(DELParsingObjectData.getInstance().getGameItems());
		}
		hideProgress();
	}
}
