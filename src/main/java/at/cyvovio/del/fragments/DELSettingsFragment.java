/*
 * Shows the settings screen: a title, a checkbox bound to the load-teasers preference, and a
 * version line filled from the app's package info. parsingFinished does nothing, because this
 * screen shows no parsed data.
 */
package at.cyvovio.del.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import at.cyvovio.del.R;
import at.cyvovio.del.util.DELSettings;

public class DELSettingsFragment extends DELBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_settings, null, false);

		((TextView) v.findViewById(R.id.title)).setText(R.string.settings);
		((TextView) v.findViewById(R.id.notifications_team_name))
				.setText(R.string.load_teasers);

		TextView versionTitle = (TextView) v.findViewById(R.id.version_txt);
		// The layout text holds the "@@version@@" placeholder, which is replaced with the package
		// versionName. If the package lookup throws, the text keeps the placeholder.
		String versionTxt = versionTitle.getText().toString();

		try {
			versionTxt = versionTxt.replace(
					"@@version@@",
					getActivityContext().getApplicationContext()
							.getPackageManager()
							.getPackageInfo(
									getActivityContext()
											.getApplicationContext()
											.getPackageName(), 0).versionName);
			versionTitle.setText(versionTxt);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		CheckBox teaserBox = (CheckBox) v.findViewById(R.id.notifications_toggle);
		// The box is checked from the stored value before its listener is attached, so setup
		// writes nothing. Each toggle then writes straight to DELSettings, which the home screen
		// reads before it loads a teaser image.
		teaserBox.setChecked(DELSettings.getLoadTeasers(getActivityContext().getApplicationContext()));
		teaserBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				DELSettings.setLoadTeasers(getActivityContext().getApplicationContext(),
						isChecked);
			}
		});

		return v;
	};

	@Override
	public void parsingFinished(String url, int parsingOrder) {
	}

}
