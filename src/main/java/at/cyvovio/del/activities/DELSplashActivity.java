/*
 * Shows the splash screen and, on first use, sends a push deregistration in the background. It
 * then fetches the configuration JSON. Whether parsing succeeds or fails, it waits one second,
 * subscribes to a push channel once per install, and then either shows the notifier dialog or
 * opens DELMainActivity. A back press finishes the splash screen and skips the notifier and main
 * screen.
 */
package at.cyvovio.del.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Toast;

import at.cyvovio.data.dataio.connection.LaolaHttpHelper;
import at.cyvovio.data.v3.LaolaVolleyDataProcessor;
import at.cyvovio.data.v3.parsing.json.ILaolaJSONParseListener;
import at.cyvovio.del.DELApp;
import at.cyvovio.del.R;
import at.cyvovio.del.config.DELJSONHandler;
import at.cyvovio.del.models.DELNotifier;
import at.cyvovio.del.models.DELNotifierUpdate;
import at.cyvovio.del.provider.DELParsingObjectData;
import at.cyvovio.del.util.DELSettings;
import at.elralix.connection.LaolaURLConnection;
import at.elralix.misc.LaolaUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.parse.ParsePush;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DELSplashActivity extends Activity {

	
	
	/**
	 * Set by onKeyDown; initPush checks it so that no dialog or main screen opens after the user
	 * has backed out.
	 */
	private boolean m_isBackButtonPressed;
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splashscreen);
		
		if (DELSettings.getFirstTimeUseCheck(getApplicationContext())) {
			deregistrateFromKangaroo(DELSplashActivity.this);
		}
		
		// Parsing data
		doConfigParsing();
		
	}
	
	private void waitAndInitPush() {
		Handler handler = new Handler();
		// Push setup runs 1000 ms after parsing ends, on the main thread through this Handler.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				initPush();

			}
		}, 1000);
	}
	
	private void doConfigParsing() {
		
		LaolaVolleyDataProcessor proc = new LaolaVolleyDataProcessor(this);
		// Both callbacks continue the same way, so a failed configuration download still leads to
		// push setup and the next screen.
		proc.addJsonObjectRequest(new DELJSONHandler(getApplicationContext(), new ILaolaJSONParseListener() {
			
			@Override
			public void onParseFinished(String url) {
				waitAndInitPush();
			}
			
			@Override
			public void onJSONParsingError(Exception e, String url) {
				waitAndInitPush();
			}
		}, "http://config.example/data/del/android/1_6_1/config.json"));
		proc.processQueue();
	}
	
	private boolean checkConfigLastModified() {
		boolean hasModified = false;
		long currLastModified = DELSettings.getConfigLastModified(getApplicationContext());
		long lastModified = LaolaHttpHelper.getInstance(this).getLastModifiedTimestamp("http://config.example/data/del/android/1_6_1/config.json", 1000);
		if (lastModified == -1) {
			hasModified = true;
		} else if (((DELApp) getApplicationContext()).forceParsing() || lastModified != currLastModified) {
			hasModified = true;
			DELSettings.setConfigLastModified(getApplicationContext(), lastModified);
		}
		
		return hasModified;
	}
	
	private void initPush() {
		// Subscribes only once, with the "NEWS" channel when news push is active; the stored flag
		// stops later launches from subscribing again.
		if (!DELSettings.isPushRegistered(this)) {
			if (DELSettings.isNewsPushActive(this)) {
				ParsePush.subscribeInBackground("NEWS");
			} else {
				ParsePush.subscribeInBackground("");
			}
			DELSettings.setPushRegistered(this);
		}
		if (!this.m_isBackButtonPressed) {
			checkNotifier();
		}
	}
	
	private void checkNotifier() {
		final DELNotifier notifier = DELParsingObjectData.getInstance().getUpdateNotifier();
		// Without an active notifier, the main screen opens at once.
		if (notifier != null && notifier.isActive()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(notifier.getTitle());
			builder.setMessage(notifier.getMessage());
			
			DELNotifierUpdate update = notifier.getUpdate();
			if (update != null && update.isActive()) {
				
				final String storeLink = update.getStoreLink();
				if (storeLink != null && !storeLink.isEmpty()) {
					int minVersionCode = update.getMinVersionCode();
					
					// The update button appears only for an active update with a non-empty store
					// link whose minimum version code is above the installed one. For example,
					// minimum 20 with installed 18 shows it, and 18 with 18 does not.
					if (minVersionCode > LaolaUtils.getVersionCode(getApplicationContext())) {
						builder.setPositiveButton(update.getButtonText(), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try {
	    							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink)));
	    							// The splash screen finishes only when the link opens;
	    							// otherwise a toast is shown and the dialog is gone.
	    							DELSplashActivity.this.finish();
								} catch (ActivityNotFoundException e) {
									Toast.makeText(DELSplashActivity.this, "Play Store nicht installiert", Toast.LENGTH_LONG).show();
								}
							}
						});
					}
				}
			}
			builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// A bomb notifier finishes the app without opening the main screen; any other
					// notifier continues to it.
					if (notifier.isBomb()) {
						DELSplashActivity.this.finish();
					} else {
						startMainActivity();
					}
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {				
				@Override
				public void onCancel(DialogInterface dialog) {
					if (notifier.isBomb()) {
						DELSplashActivity.this.finish();
					} else {
						startMainActivity();
					}
				}
			});
			try {
				AlertDialog dialog = builder.create();
				dialog.setCancelable(false);
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			startMainActivity();
		}
	}
	
	private void startMainActivity() {
		Intent intent = new Intent(this, DELMainActivity.class);
		startActivity(intent);
		this.finish();
	}
	
	/**
	 * Marks the back press and finishes, then still passes the key to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.m_isBackButtonPressed = true;
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
	
	private void deregistrateFromKangaroo(final Context ctx) {
		new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected Void doInBackground(Void... params) {
			try {
				GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(ctx);
				// A GCM registration token is obtained and sent in a JSON payload with "active"
				// set to false as the form field "data"; an IOException is printed and the task
				// ends.
				String regId = gcm.register("YOUR_GCM_SENDER_ID");
				String postData = "{\"app\": 5,\"appversion\": 1,\"userAgent\": \"DEL Android\",\"system\": 1,\"active\": false,\"lang\": \"de\",\"token\":\"" + regId +"\"}";				
				Map<String, String> postParams = new HashMap<String, String>();
				postParams.put("data", postData);
				new LaolaURLConnection(ctx).openConnection("http://push.example/pushnotify/pushreg.php?api=1").post(postParams).getResponseString();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);				
			}
			
		}.execute(null, null, null);
		
	}
	
}
