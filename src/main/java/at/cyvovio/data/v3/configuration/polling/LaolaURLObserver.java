/*
 * Re-queues one parsing request on an Android Handler at a fixed period and can report countdown
 * progress to the request's configurations that have a progress listener. start sets the running
 * flag and posts this Runnable; each run then re-posts itself until stop clears the flag. With a
 * positive inform interval, each tick reports progress and fires only when the progress reaches
 * the full interval; otherwise every tick fires. Firing marks the request unparsed, tells the
 * listeners it is starting, calls the subclass's addRequest and processes the manager's queue.
 */
package at.cyvovio.data.v3.configuration.polling;

import android.content.Context;
import android.os.Handler;

import at.cyvovio.data.v3.configuration.LaolaConfigurationManager;
import at.cyvovio.data.v3.configuration.LaolaParsingConfiguration;
import at.cyvovio.data.v3.configuration.requests.LaolaParsingRequest;

import java.util.ArrayList;

public abstract class LaolaURLObserver implements Runnable
{
    private Context ctx = null;
    private boolean running = false;
    private Handler handler = null;
    /**
     * Period in milliseconds, converted from the request's seconds in the constructor.
     */
    private int interval = 0;
    private LaolaConfigurationManager configManager = null;
    private ArrayList<LaolaParsingConfiguration> infoConfigs = null;
    /**
     * Used unconverted as a postDelayed delay, so it is treated as milliseconds.
     */
    private int infoInterval = 0;
    private int currProgress = 0;
    private LaolaParsingRequest request = null;

    public LaolaURLObserver(Context ctx, LaolaParsingRequest request, Handler handler, LaolaConfigurationManager configManager)
    {
        this.ctx = ctx;
        this.handler = handler;
        this.request = request;

        interval = request.getInterval() * 1000;
        infoInterval = request.getInformInterval();
        // Starting at the full interval makes the first run fire at once when progress reporting
        // is on.
        currProgress = interval;
        this.configManager = configManager;
        infoConfigs = new ArrayList<LaolaParsingConfiguration>();

        // Only configurations with a progress listener are kept, so run can call getProgListener
        // on them without a null check.
        for(LaolaParsingConfiguration config : request.getConfigs())
        {
            if(config.getProgListener() != null)
                infoConfigs.add(config);
        }
    }

    protected LaolaConfigurationManager getParsingHelper()
    {
        return configManager;
    }

    @Override
    public void run() {
        // stop only clears the flag, so a callback that is already posted still runs once, skips
        // re-posting and ends the loop here.
        if(isRunning())
        {
            if(infoInterval > 0)
            {
                for(LaolaParsingConfiguration config : infoConfigs)
                {
                    // Progress is reported before the check, so listeners see the full interval on
                    // the firing tick and 0 on the next one.
                    config.getProgListener().onParsingProgressUpdate(currProgress, interval);
                }

                // With interval 10000 and infoInterval 2500, progress goes 10000 (fire, reset to
                // 0), 0, 2500, 5000, 7500, 10000 (fire), so firings are 5 ticks, or 12500 ms,
                // apart.
                if(currProgress == interval)
                {
                    request.setParsed(false);
                    configManager.informListenersStart(request.getUrl());
                    addRequest();
                    configManager.getProcessor().processQueue();
                    currProgress = 0;
                }
                else
                {
                    currProgress += infoInterval;
                }

                handler.postDelayed(this, infoInterval);

                // Clamping keeps the equality test reachable when the interval is not a multiple
                // of infoInterval: with 10000 and 3000, progress goes 9000 to 12000, is cut to
                // 10000, and the next tick fires.
                if(currProgress > interval)
                    currProgress = interval;
            }
            else
            {
                // Without progress reporting every tick fires and the next one waits a full
                // interval.
                request.setParsed(false);
                configManager.informListenersStart(request.getUrl());
                addRequest();
                configManager.getProcessor().processQueue();
                handler.postDelayed(this, interval);
            }
        }
    }

    /**
     * Each call posts one more self-rescheduling chain; a second start while a chain is active
     * leaves both running.
     */
    public void start()
    {
        running = true;
        handler.post(this);
    }

    public void stop()
    {
        running = false;
    }

    public boolean isRunning()
    {
        return running;
    }

    /**
     * Subclass hook called on every firing, after the listeners are told of the start and before
     * processQueue, so what it queues is processed in the same tick.
     */
    public abstract void addRequest();

    protected Context getCtx() {
        return ctx;
    }

    protected void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    protected Handler getHandler() {
        return handler;
    }

    protected void setHandler(Handler handler) {
        this.handler = handler;
    }

    protected int getInterval() {
        return interval;
    }

    /**
     * Takes the value as is, with no conversion from seconds as in the constructor.
     */
    protected void setInterval(int interval) {
        this.interval = interval;
    }

    protected ArrayList<LaolaParsingConfiguration> getInfoConfigs() {
        return infoConfigs;
    }

    protected void setInfoConfigs(ArrayList<LaolaParsingConfiguration> infoConfigs) {
        this.infoConfigs = infoConfigs;
    }

    protected int getInfoInterval() {
        return infoInterval;
    }

    protected void setInfoInterval(int infoInterval) {
        this.infoInterval = infoInterval;
    }

    protected int getCurrProgress() {
        return currProgress;
    }

    protected void setCurrProgress(int currProgress) {
        this.currProgress = currProgress;
    }

    protected LaolaParsingRequest getRequest() {
        return request;
    }
}
