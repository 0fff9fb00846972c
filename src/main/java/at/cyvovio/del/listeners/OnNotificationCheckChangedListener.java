/*
 * Keeps a team's push-notification settings in step with two toggle buttons. The button id selects
 * the goals or the result flag. That flag is set and the matching Parse push channel is subscribed
 * or unsubscribed in the background. The item is then saved through the app's system config.
 */
package at.cyvovio.del.listeners;

import android.content.Context;
import android.widget.CompoundButton;

import at.cyvovio.del.DELApp;
import at.cyvovio.del.R;
import at.cyvovio.del.dao.DELNotificationsItem;
import at.cyvovio.del.provider.DELSystemConfigData;

import com.parse.ParsePush;

public class OnNotificationCheckChangedListener implements CompoundButton.OnCheckedChangeListener
{
	private DELNotificationsItem item = null;
	DELSystemConfigData sysData = null;
	
	public OnNotificationCheckChangedListener(DELNotificationsItem item, Context context)
	{
		this.item = item;
		this.sysData = ((DELApp)context.getApplicationContext()).getSystemConfigData();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		if(this.item != null)
		{
			if(buttonView.getId() == R.id.notification_goals)
			{
				this.item.setIsGoalsActive(isChecked);
				
				if(isChecked)
				{
					// The channel name is a prefix plus the team id; team id 7 gives "GOAL_7" here
					// and "RESULT_7" below.
					ParsePush.subscribeInBackground("GOAL_" + this.item.getTeamId());
				}
				else
				{
					ParsePush.unsubscribeInBackground("GOAL_" + this.item.getTeamId());
				}
			}
			else if(buttonView.getId() == R.id.notification_result)
			{
				this.item.setIsResultActive(isChecked);
				
				if(isChecked)
				{
					ParsePush.subscribeInBackground("RESULT_" + this.item.getTeamId());
				}
				else
				{
					ParsePush.unsubscribeInBackground("RESULT_" + this.item.getTeamId());
				}
			}
			
			// Runs for any button id once the item is non-null, so the item is saved even when
			// neither flag changed.
			this.sysData.updateNotification(this.item);
		}
	}
}
