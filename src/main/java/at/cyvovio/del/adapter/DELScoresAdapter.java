/*
 * Backs a list of game scores with a header row at position 0 followed by one row per game.
 * `setItems` replaces the list and refreshes it. Until a list is set the adapter shows nothing,
 * not even the header. `getView` inflates the header or game layout when a row is first created,
 * and it binds only game rows: date, time, short team names, a result that depends on the game
 * status, and both team icons loaded with Picasso from a URL template in the settings.
 */
package at.cyvovio.del.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import at.cyvovio.del.R;
import at.cyvovio.del.objects.DELGameItem;
import at.cyvovio.del.util.DELSettings;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DELScoresAdapter extends BaseAdapter {

	private Context ctx = null;
	private ArrayList<DELGameItem> gameItems = null;
	private String imgUrl = null;


	public DELScoresAdapter(Context  ctx) {
		this.ctx = ctx;
		// The small-icon template is read once here and then reused for every row.
		imgUrl = DELSettings.getConfigValue(ctx.getApplicationContext(), "icon_url_small", "msc");

	}

	public void setItems(ArrayList<DELGameItem> gameItems) {
		this.gameItems = gameItems;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list gives no rows at all, and a set list gives one row per game plus the header.
		if(gameItems == null) {
			return 0;
		}
		else {
			return gameItems.size() +1; 
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the header, for positions past the last game and when no list is set.
		// With three games, position 2 maps to game index 1.
		if(gameItems == null || position == 0 || gameItems.size() + 1 <= position) {
			return null;
		}
		return gameItems.get((position-1));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ScoresViewHolder holder;
		if(view == null) {

			holder = new ScoresViewHolder();
			// The layout is chosen by position. Because the header has its own view type, a
			// recycled view always matches the layout inflated for it.
			if(position == 0) {

				view = LayoutInflater.from(ctx).inflate(R.layout.item_scores_header, parent,false);
				// Header holders have no icons, and the null checks further down rely on this.
				holder.homeIcon = null;
				holder.guestIcon = null;
			}
			else { 
				view = LayoutInflater.from(ctx).inflate(R.layout.item_scores, parent,false);

				holder.homeIcon =(ImageView) view.findViewById(R.id.scores_homeicon);
				holder.guestIcon =(ImageView) view.findViewById(R.id.scores_guesticon);
			}

			
			holder.dateView = (TextView) view.findViewById(R.id.scores_date);
			holder.timeView = (TextView) view.findViewById(R.id.scores_time);
			holder.homeName =  (TextView) view.findViewById(R.id.scores_hometxt);
			holder.guestName =  (TextView) view.findViewById(R.id.scores_guesttxt);
			holder.result = (TextView) view.findViewById(R.id.scores_result);
			view.setTag(holder);

		}
		else {
			holder =  (ScoresViewHolder)view.getTag();
		}

		DELGameItem item = (DELGameItem)getItem(position);
		// The header row is never bound, because only positions above 0 with a game are filled.
		if(holder != null && position > 0 && item != null) {

			holder.dateView.setText(item.getDate());
			holder.timeView.setText(item.getTime());
			holder.homeName.setText(item.getHomeTeam().getShortName());
			holder.guestName.setText(item.getGuestTeam().getShortName());
			

			DELGameItem.GameStatus status = item.getStatus();
			// A scheduled game shows "-:-", a game in progress shows the live drawable with no
			// text, and a final game shows "home:away". Clearing the background with 0 removes a
			// live icon left over from a recycled row.
			if(status == DELGameItem.GameStatus.SCHEDULED) {

				holder.result.setText("-:-");
				holder.result.setBackgroundResource(0);
				
			}
			else if(status == DELGameItem.GameStatus.IN_PROGRESS) {

				holder.result.setText("");
				holder.result.setBackgroundResource(R.drawable.liveicon);
				
			}
			else if(status == DELGameItem.GameStatus.FINAL) {

				holder.result.setText(item.getHomeScore() +":" + item.getAwayScore());
				holder.result.setBackgroundResource(0);
				
			}

			// Both icon loads use the same template, differing only in the team id passed in.
			if(holder.homeIcon != null) {
				Picasso.with(ctx)
				.load(getTeamIconUrl(item.getHomeTeam().getId()))
				.into(holder.homeIcon);

			}
			if(holder.guestIcon != null) {
				Picasso.with(ctx)
				.load(getTeamIconUrl(item.getGuestTeam().getId()))
				.into(holder.guestIcon);
			}



		}

		return view;
	}



	private String getTeamIconUrl(int teamId) {
		return imgUrl.replace("@@teamid@@",  String.valueOf(teamId));
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {

		// The header gets type 1 and every game row gets type 0, so the two types match the count
		// declared above.
		if(position == 0) {
			return 1;
		}


		return 0;
	}

	/**
	 * Caches the row's child views. In header rows the icon fields stay null.
	 */
	private class ScoresViewHolder {
		TextView dateView = null;
		TextView timeView = null;
		TextView homeName = null;
		TextView guestName = null;
		ImageView homeIcon = null;
		ImageView guestIcon = null;
		TextView result = null;

	}

}
