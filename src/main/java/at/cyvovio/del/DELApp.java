/*
 * Application object that, on start, sets up the analytics library, wipes all databases on the
 * first launch of each app version and opens the configuration database. It then hands out shared
 * read and write DAO sessions, a configuration manager and system config data, each created lazily
 * once. It also keeps the offset between server and device clocks so callers can get an estimate
 * of the server time.
 */
package at.cyvovio.del;

import android.app.Application;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import at.cyvovio.data.v3.configuration.LaolaConfigurationManager;
import at.cyvovio.del.dao.DaoMaster;
import at.cyvovio.del.dao.DaoSession;
import at.cyvovio.del.provider.DELSystemConfigData;
import at.cyvovio.del.util.DELSettings;
import at.cyvovio.util.LaolaAppCleaner;
import at.cyvovio.util.LaolaDateParser;

import com.comscore.analytics.DAx;
import com.parse.Parse;

public class DELApp extends Application
{
    // Database sessions
    private DaoSession writeConfigSession = null;
    /**
     * Read and write sessions are built on one shared helper.
     */
    private DaoSession readConfigSession = null;

    /**
     * Created lazily in three places with the same database file name, so whichever runs first
     * builds it.
     */
    private SQLiteOpenHelper configDB = null;

    private LaolaConfigurationManager configManager = null;
    private DELSystemConfigData sysConfigData = null;

    private long timestampOffset = 0;
    /**
     * True after the first launch of a new app version; callers read it through forceParsing().
     */
    private boolean forceParsing = false;

    @Override
    public void onCreate() {
        Log.d(getClass().getName(), "onCreate: before create");
        super.onCreate();

        // setup DAX
        DAx.getInstance().setAppContext(getApplicationContext());
        DAx.getInstance().setSalt("YOUR_DAX_SALT");
        DAx.getInstance().setPixelURL("http://de.sitestat.com/cyvovio/app-android-del/s?app-android-del");

        if(DELSettings.checkFirstTimeUsePerAppVersion(getApplicationContext()))
        {
            forceParsing = true;

            // Deleting before openDatabases means the helper creates a fresh database file
            // afterwards.
            LaolaAppCleaner.deleteAllDatabases(this, null);

            // Saving the flag keeps later launches of the same version from wiping the data again.
            DELSettings.saveFirstTimeUsePerAppVersion(this);
        }

        openDatabases();

        // Initialize parse sdk
        Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
    }

    private void clearAppExceptNotifications()
    {
        clearDatabasesExceptNotifications();
        // Also resets the stored config last-modified value to -1.
        DELSettings.setConfigLastModified(this, -1);
    }

    public void setServerTimestamp(long timestamp)
    {
        long deviceTime = LaolaDateParser.getDeviceTimestamp();

        // If the server time is ahead, it's value will be positive.
        // if device time is ahead, this value will be negative.
        // we add it later in the getServerTimestamp value to the
        // current device timestamp.
        timestampOffset = timestamp - deviceTime;
    }

    /**
     * If the server reported 1000 while the device read 900, the offset is 100, and a later device
     * reading of 950 yields 1050.
     */
    public long getServerTimestamp()
    {
        return LaolaDateParser.getDeviceTimestamp() + timestampOffset;
    }
    
    /**
     * Nulling the sessions makes the getters build new ones; SQLiteOpenHelper reopens the database
     * on the next get call after close.
     */
    public void closeDatabases()
    {
        readConfigSession = null;
        writeConfigSession = null;

        if(configDB != null)
        {
            configDB.close();
        }
    }

    /**
     * Does nothing until a write session exists. clear empties the session's cached entities so
     * deleted rows are not served from that cache.
     */
    public void clearDatabasesExceptNotifications()
    {
        if(writeConfigSession != null)
        {
            writeConfigSession.clear();
            writeConfigSession.getDELAdLogicItemDao().deleteAll();
            writeConfigSession.getDELContentDetailsDao().deleteAll();
            writeConfigSession.getDELContentPageDao().deleteAll();
            writeConfigSession.getDELContentPageToDetailsDao().deleteAll();
            writeConfigSession.getDELMenuItemDao().deleteAll();
        }
    }

    /**
     * Unlike the getters this always replaces both sessions, even if they exist.
     */
    public void openDatabases()
    {
        if(configDB == null)
            configDB = new DaoMaster.DevOpenHelper( this, "DEL_Config_DB.db", null ) ;

        DaoMaster rconfigDaoMaster = new DaoMaster(configDB.getReadableDatabase());
        readConfigSession = rconfigDaoMaster.newSession();

        DaoMaster wconfigDaoMaster = new DaoMaster(configDB.getWritableDatabase());
        writeConfigSession = wconfigDaoMaster.newSession();
    }

    /**
     * Synchronized so concurrent first callers share one session and one helper.
     */
    synchronized public DaoSession getReadableConfigSession()
    {
        if(readConfigSession == null)
        {
            if(configDB == null)
                configDB = new DaoMaster.DevOpenHelper( this, "DEL_Config_DB.db", null ) ;

            DaoMaster daoMaster = new DaoMaster(configDB.getReadableDatabase());
            readConfigSession = daoMaster.newSession();
        }
        
        return readConfigSession;
    }

    synchronized public DaoSession getWritableConfigSession()
    {
        if(writeConfigSession == null)
        {
            if(configDB == null)
                configDB = new DaoMaster.DevOpenHelper( this, "DEL_Config_DB.db", null ) ;

            DaoMaster daoMaster = new DaoMaster(configDB.getWritableDatabase());
            writeConfigSession = daoMaster.newSession();
        }

        return writeConfigSession;
    }

    /**
     * One manager for the whole process, built on first request.
     */
    synchronized public LaolaConfigurationManager getConfigurationManager()
    {
        if(configManager == null)
        {
            configManager = new LaolaConfigurationManager(this);
        }

        return configManager;
    }

    synchronized public DELSystemConfigData getSystemConfigData()
    {
        if(sysConfigData == null)
        {
            sysConfigData = new DELSystemConfigData(getApplicationContext());
        }

        return sysConfigData;
    }

    public boolean forceParsing()
    {
        return forceParsing;
    }

    public void setForceParsing(boolean forceParsing) {
        this.forceParsing = forceParsing;
    }
}
