/*
 * Deletes app storage. In the folder that holds the app's databases, each plain file is deleted
 * unless its name is in an optional keep list. Each plain file in the image cache directory given
 * by LaolaDataSettings is deleted too. Subdirectories are never entered or removed.
 */
package at.cyvovio.util;

import android.content.Context;

import at.cyvovio.settings.LaolaDataSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class LaolaAppCleaner {
	
	public static final void deleteAllDatabases(final Context ctx)
	{
		deleteAllDatabases(ctx, null);
	}
	
	public static final void deleteAllDatabases(final Context ctx, String[] except)
	{
		// Only the parent of this path is used, so the database name just locates the databases
		// directory.
		File temp = ctx.getDatabasePath("LaolaConfig.db");
		temp = temp.getParentFile();
		ArrayList<String> list = null;
		if(except != null)
			list = new ArrayList<String>(Arrays.asList(except));
		
		if(temp != null && temp.isDirectory())
		{
			File[] files = temp.listFiles();
			for(File file : files)
			{
				if(file.isFile())
				{
					Log.d("CLEAN", "Thread: " + Thread.currentThread().getName() 
							+ " -- deleteAllDatabases: " + file.getName());
					
					boolean keep = false;
					// A null or empty keep list leaves keep false, so every file is deleted. Names
					// must match exactly, for example "LaolaConfig.db".
					if(list != null && list.size() != 0)
					{
						if(list.contains(file.getName()))
							keep = true;
						else
							keep = false;
					}
					
					if(!keep)
					{
						Log.d("CLEAN", "Thread: " + Thread.currentThread().getName() 
								+ " -- deleteAllDatabases: ... deleting");
						file.delete();
					}
				}
			}
		}
	}
	
	public static final void deleteAllImages()
	{
		File temp =  LaolaDataSettings.IMAGE_CACHE_SD_ROOT;
		if(temp != null && temp.isDirectory())
		{
			File[] files = temp.listFiles();
			for(File file : files)
			{
				if(file.isFile())
				{
					if(file.delete())
					{
						Log.d("DATA", "Thread: " + Thread.currentThread().getName() 
								+ " -- deleteAllImages: " + file.getName());		
					}						
				}
			}

		}
	}
}
