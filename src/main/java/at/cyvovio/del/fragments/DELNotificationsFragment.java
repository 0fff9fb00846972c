/*
 * Lists per-team notification settings, reading them on each parsingFinished from the system
 * config data of the DELApp application object. Tapping a row opens a dialog with the team's name
 * and icon and two checkboxes, one for goals and one for results, each bound to that item by its
 * own OnNotificationCheckChangedListener. Closing the dialog tells the adapter to redraw, so the
 * rows reflect whatever the checkboxes changed.
 */
package at.cyvovio.del.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.del.DELApp;
import at.cyvovio.del.R;
import at.cyvovio.del.adapter.DELNotificationsAdapter;
import at.cyvovio.del.dao.DELNotificationsItem;
import at.cyvovio.del.listeners.OnNotificationCheckChangedListener;
import at.cyvovio.del.util.DELSettings;
import at.cyvovio.ui.LaolaPullRefreshListView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class DELNotificationsFragment extends DELBaseFragment {

	private LaolaPullRefreshListView notesList = null;
	private DELNotificationsAdapter adapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		// Reuses the home layout; only its news_list view is used here.
		View v = inflater.inflate(R.layout.fragment_home, null, false);

		notesList = (LaolaPullRefreshListView) v.findViewById(R.id.news_list);
		adapter = new DELNotificationsAdapter(getActivityContext());

		notesList.setAdapter(adapter);
		notesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// No header views are added to this list, so the position is the adapter index
				// directly. The cast requires the adapter to return DELNotificationsItem objects.
				DELNotificationsItem notificationsItem = (DELNotificationsItem) adapter
						.getItem(position);

				if (notificationsItem != null) {
					showNotificationDialog(notificationsItem);
				}
			}

		});
		return v;
	};

	@Override
	public void parsingFinished(String url, int parsingOrder) {
		List<DELNotificationsItem> items = ((DELApp) getActivityContext()
				.getApplicationContext()).getSystemConfigData()
				.getNotificationItems();
		// The cast requires the config to supply an ArrayList; the adapter takes no other List
		// type.
		adapter.setItems((ArrayList<DELNotificationsItem>) items);
		hideProgress();
	}

	private void showNotificationDialog(DELNotificationsItem notificationsItem) {
		View dialoglayout = LayoutInflater.from(getActivityContext()).inflate(
				R.layout.dialog_notification, null);

		TextView teamName = (TextView) dialoglayout
				.findViewById(R.id.notifications_team_name);
		ImageView icon = (ImageView) dialoglayout
				.findViewById(R.id.notifications_icon);
		CheckBox goals = (CheckBox) dialoglayout
				.findViewById(R.id.notification_goals);
		CheckBox result = (CheckBox) dialoglayout
				.findViewById(R.id.notification_result);

		teamName.setText(notificationsItem.getTeamName());
		Picasso.with(getActivityContext())
				.load(getTeamIconUrl(notificationsItem.getTeamId()))
				.into(icon);
		// The boxes get their state before any listener is attached, so setting them here triggers
		// no change handling.
		goals.setChecked(notificationsItem.getIsGoalsActive());
		result.setChecked(notificationsItem.getIsResultActive());

		goals.setOnCheckedChangeListener(new OnNotificationCheckChangedListener(
				notificationsItem, getActivityContext()));
		result.setOnCheckedChangeListener(new OnNotificationCheckChangedListener(
				notificationsItem, getActivityContext()));

		AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivityContext());
		builder.setView(dialoglayout);

		AlertDialog dialog = builder.create();
		dialog.show();

		// The listener is attached after show() but still runs on the later dismiss. It redraws
		// the rows because the check listeners may have changed the item while the dialog was
		// open.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				adapter.notifyDataSetChanged();
			}
		});
	}

	private String getTeamIconUrl(int id) {
		String imgUrl = DELSettings.getConfigValue(getActivityContext()
				.getApplicationContext(), "icon_url_small",
				"msc");
		// The "icon_url_small" config value is a template; for team id 7, "@@teamid@@" becomes
		// "7".
		return imgUrl.replace("@@teamid@@", String.valueOf(id));
	}

}
