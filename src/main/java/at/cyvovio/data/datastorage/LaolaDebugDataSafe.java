/*
 * Backs up an app's data for debugging: a progress dialog is shown, and a background thread first
 * copies the database files and then downloads each configured XML URL into a new timestamped
 * folder on external storage. Progress covers the databases first, is set to 50, and then climbs
 * one step per XML.
 */
package at.cyvovio.data.datastorage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Environment;

import at.cyvovio.app.LaolaApplication;
import at.cyvovio.data.dataio.connection.LaolaHttpClient;
import at.cyvovio.settings.LaolaDataSettings;
import at.cyvovio.util.LaolaIOUtils;
import at.cyvovio.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class LaolaDebugDataSafe {

	/**
	 * Returns as soon as the worker thread has started; the thread dismisses the dialog after both
	 * phases finish.
	 */
	public static final void safeAllDataForApp(final Activity app, final String packagename){
		final ProgressDialog diag = new ProgressDialog(app);
		diag.setMax(100);
		diag.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		diag.show();
		Thread t = new Thread(){
			public void run() {
				long time = System.currentTimeMillis();
				// Both folders use the same millisecond timestamp, so one run writes into a single
				// cyvovio_backup/<time> folder.
				File db_storage = new File(Environment.getExternalStorageDirectory().getPath()+"/cyvovio_backup/"+time+"/datenbanken");
				File xml_storage = new File(Environment.getExternalStorageDirectory().getPath()+"/cyvovio_backup/"+time+"/xmls");

				int count = 0;
				// Databases are copied only when both directories are created by this call;
				// because of the short-circuit, the xml folder is not created if the database
				// folder fails.
				if(db_storage.mkdirs() && xml_storage.mkdirs()){

					File temp = app.getDatabasePath("LaolaConfig.db");
					// The database directory is found as the parent of a known database file's
					// path.
					temp = temp.getParentFile();
					
					if(temp != null && temp.isDirectory()){
						File[] files = temp.listFiles();
						// Progress starts at the file count and rises by one per regular file, so
						// three files report 3, 4 and 5.
						count = files.length;
						for (File file : files) {
							if(file.isFile()){
								try {
									// Files whose names contain webview are skipped but still
									// counted for progress.
									if(!file.getName().contains("webview")){
										LaolaIOUtils.copy(file, new File(db_storage.getPath()+"/"+file.getName()));
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
								diag.setProgress(count);
								count++;
								Log.d("DEBUG", "Thread: "+Thread.currentThread().getName()+" -- dump Database: "+file.getName());
							}
						}
					}
				}
				diag.setProgress(50);
				// XML progress continues from at least 50; with the increment below, four XMLs
				// report 51 to 54.
				count = Math.max(50, count);

				ArrayList<String> xmls = ((LaolaApplication)app.getApplication()).getLaolaConfigContentProvider().getAllXMLFiles();
				for (String xml : xmls) {
					if(xml != null && xml.length() > 0){
						try {
							Log.d("DEBUG", "Thread: "+Thread.currentThread().getName()+" -- dump File: "+xml);
							LaolaHttpClient.LaolaHttpContainer out = LaolaHttpClient.getInputStreamFromUrl(xml, LaolaDataSettings.HTTP_RESPONSE_TIMEOUT);
							// Each download is saved under the last path segment of its URL, and
							// an IOException skips only that file.
							LaolaIOUtils.writeToFile(out.getStream(), new File(xml_storage.getPath()+"/"+Uri.parse(xml).getLastPathSegment()));
						} catch (IOException e) {}
					}
					count++;
					diag.setProgress(count);
				}
				diag.dismiss();
			};
		};
		
		t.start();
	}
	
}
