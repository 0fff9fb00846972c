/*
 * Shows a feedback form prefilled with the Android release and device model. Tapping the send view
 * builds a plain-text email with the device, Android version, app version and typed message, then
 * offers it through an app chooser. The address and subject are read from configuration values
 * when the view is created. onCreateView does not call the DELBaseFragment version, so its
 * argument reading and content fetching never run for this fragment.
 */
package at.cyvovio.del.fragments;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import at.cyvovio.del.R;
import at.cyvovio.del.util.DELSettings;

public class DELFeedbackFragment extends DELBaseFragment {


	/**
	 * These views are kept as fields so the click listener reads their current text when the user
	 * sends.
	 */
	private EditText device;
	private EditText msg;
	private EditText version;
	private View send;

	/**
	 * Each of these stays an empty string if the lookup that fills it fails.
	 */
	private String appversion = "";
	private String mailAddress = "";
	private String mailSubject = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_feedback, container, false);

		PackageManager manager = this.getActivity().getPackageManager();

		PackageInfo info;
		try {
			info = manager.getPackageInfo(
					this.getActivity().getPackageName(), 0);
			// For example, versionName "2.1" and versionCode 21 give "2.1 (VersionCode: 21)".
			appversion = info.versionName + " (VersionCode: "
					+ info.versionCode + ")";
		} catch (PackageManager.NameNotFoundException e) {
			// On failure appversion stays empty, and the form still works.
			e.printStackTrace();
		}
		String sdk = String.valueOf(Build.VERSION.RELEASE);
		String model = String.valueOf(Build.MODEL);

		mailAddress = DELSettings.getConfigValue(this.getActivityContext(), "feedback_mail",
				"msc");
		mailSubject = DELSettings.getConfigValue(this.getActivityContext(), "feedback_subject",
				"msc");

		msg = (EditText) v.findViewById(R.id.feedback_msg);
		version = (EditText) v.findViewById(R.id.feedback_version);
		device = (EditText) v.findViewById(R.id.feedback_device);
		send = v.findViewById(R.id.feedback_send);

		// The version field already holds the "Android " prefix, so the mail line reads "Android
		// Version: Android 4.4", for example.
		version.setText("Android " + sdk);
		device.setText(model);

		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Text is read at click time, so edits the user made to any field are included.
				String mess = "Device: " + device.getText()
						+ "\nAndroid Version: " + version.getText()
						+ "\nAPP Version: " + appversion + "\n\n"
						+ msg.getText().toString();

				// createChooser lets the user pick the mail app on each send.
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
						new String[] { mailAddress });
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						mailSubject);
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mess);
				getActivity().startActivity(
						Intent.createChooser(emailIntent, "Send Feedback..."));

			}
		});

		return v;
	}

	/**
	 * This fragment queues no parsing requests, so there is nothing to do here.
	 */
	@Override
	public void parsingFinished(String url, int parsingOrder) {

	}

}
