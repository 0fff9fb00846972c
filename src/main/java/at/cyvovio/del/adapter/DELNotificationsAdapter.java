/*
 * Backs a notification settings list whose first three rows are fixed: a news header at 0, a news
 * push toggle at 1 and a teams header at 2. After these comes one row per team item. The
 * constructor takes the small-icon URL template from the settings and the system config data from
 * the application object, which must be a `DELApp`. Each position maps to one of three view types.
 * `getView` inflates the matching layout once and keeps either the title `TextView` or a holder in
 * the tag. Toggling the news row stores the choice and subscribes to or unsubscribes from the
 * "NEWS" Parse push channel in the background. Team rows show the team's name and icon, plus a
 * check mark when goal or result notifications are active.
 */
package at.cyvovio.del.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.del.DELApp;
import at.cyvovio.del.R;
import at.cyvovio.del.dao.DELNotificationsItem;
import at.cyvovio.del.provider.DELSystemConfigData;
import at.cyvovio.del.util.DELSettings;

import com.parse.ParsePush;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DELNotificationsAdapter extends BaseAdapter {

	private Context ctx = null;
	private ArrayList<DELNotificationsItem> items = null;
	private boolean checkable = true;
	private String imgUrl = null;
	private DELSystemConfigData sysData = null;

	public DELNotificationsAdapter(Context ctx) {
		this.ctx  = ctx;
		imgUrl = DELSettings.getConfigValue(ctx.getApplicationContext(), "icon_url_small", "msc");
		sysData = ((DELApp)ctx.getApplicationContext()).getSystemConfigData();
	}


	public void setItems(ArrayList<DELNotificationsItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * Stores the flag and refreshes the list.
	 */
	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		// The three fixed rows are always shown, even with no items.
		if(items == null) {
			return 3; // Header News + News + Header Teams
		}

		// For example, five items give eight rows, and positions 3 to 7 map to items 0 to 4.
		return items.size() + 3; // Header News + News + Header Teams
	}

	@Override
	public Object getItem(int position) {

		// The fixed rows have no backing item, so they return null.
		if(position < 3 || items == null) {
			return null;
		}

		return items.get(position-3);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * Type 0 is used for both headers, type 1 for the news toggle and type 2 for every team row.
	 * This matches the three types declared above.
	 */
	@Override
	public int getItemViewType(int position) {



		if(position == 0 || position == 2) {
			return 0;
		}
		if(position == 1) {
			return 1;
		}

		return 2;
	}

	@Override
	public View getView(int position, View currentView, ViewGroup parent) {


		int type = getItemViewType(position);
		if(currentView == null) {
			if(type == 0) {
				currentView = LayoutInflater.from(ctx).inflate(R.layout.item_header, parent,false);
				TextView title = (TextView)currentView.findViewById(R.id.title);
				currentView.setTag(title);
			}
			else if(type == 1){

				currentView = LayoutInflater.from(ctx).inflate(R.layout.item_notification_news, parent,false);
				NotificationsHolder holder = new NotificationsHolder();
				holder.teamIcon =(ImageView) currentView.findViewById(R.id.notifications_icon);
				holder.teamName = (TextView) currentView.findViewById(R.id.notifications_team_name);
				holder.notificationBox = (CheckBox) currentView.findViewById(R.id.notifications_toggle);
				// The saved state is applied before the listener is attached, so setting it here
				// does not persist the value again or resubscribe.
				holder.notificationBox.setChecked(DELSettings.isNewsPushActive(ctx.getApplicationContext()));

				holder.notificationBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


						// The choice is saved first, and then the push subscription is changed
						// asynchronously without waiting for it to finish.
						DELSettings.setNewsPushActive(ctx, isChecked);
						if(isChecked) {
							ParsePush.subscribeInBackground("NEWS");

						} else {
							ParsePush.unsubscribeInBackground("NEWS");

						}



					}
				});

				currentView.setTag(holder);

			}


			else {
				currentView = LayoutInflater.from(ctx).inflate(R.layout.item_notification_team, parent,false);
				NotificationsHolder holder = new NotificationsHolder();
				holder.teamIcon =(ImageView) currentView.findViewById(R.id.notifications_icon);
				holder.notificationCheck =(ImageView) currentView.findViewById(R.id.check);
				holder.teamName = (TextView) currentView.findViewById(R.id.notifications_team_name);

				currentView.setTag(holder);
			}
			

		}

		if(type == 0) {

			// For header rows the tag holds the title `TextView` itself rather than a holder.
			TextView title = (TextView)currentView.getTag();
			// Position 0 is the news header and position 2 is the teams header.
			if(position == 0) {
				title.setText(R.string.notifications_news_title);
			}
			else {
				title.setText(R.string.notifications_teams);
			}
		}
		else if(type == 1){
			NotificationsHolder hold = (NotificationsHolder)currentView.getTag();

			hold.teamName.setText(R.string.notifications_news);
			hold.teamIcon.setImageResource(R.drawable.ic_del_ab_logo);


		}


		else {
			DELNotificationsItem item = (DELNotificationsItem)getItem(position);


			if(item != null) {

				NotificationsHolder hold = (NotificationsHolder)currentView.getTag();
				hold.teamName.setText(item.getTeamName());

				// The icon is loaded from the template with the item's team id.
				if(hold.teamIcon != null) {

					Picasso.with(ctx)
					.load(getTeamIconUrl(item.getTeamId()))
					.into(hold.teamIcon);
				}

				// One check mark stands for both notification kinds, so it is shown if either is
				// active.
				if(item.getIsGoalsActive() || item.getIsResultActive()) {
					hold.notificationCheck.setVisibility(View.VISIBLE);
				}
				else {
					hold.notificationCheck.setVisibility(View.GONE);
				}
			}
		}

		return currentView;
	}


	private String getTeamIconUrl(int teamId) {
		return imgUrl.replace("@@teamid@@",  String.valueOf(teamId));
	}


	/**
	 * The news row fills `notificationBox` and the team rows fill `notificationCheck`. Each row
	 * leaves the other field null.
	 */
	private class NotificationsHolder {
		private ImageView teamIcon = null;
		private ImageView notificationCheck = null;
		private TextView teamName = null;
		private CheckBox notificationBox = null;
	}
}
