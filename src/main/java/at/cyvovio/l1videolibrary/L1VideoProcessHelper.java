/*
 * Builds a playback sequence by feeding ad and main-video configurations into one
 * L1VideoStreamAdProcess. The constructor creates that process and getProcess exposes it. Both
 * addAds variants build a configuration list and route each entry by state type and play time.
 * Prime ads go to the video list and fallback ads to the fallback list. Pre-roll entries are
 * placed by their index in the built list, and all others are added without a position.
 * addMainMedia adds the main video and can send its data to an analytics tracker.
 */
package at.cyvovio.l1videolibrary;

import android.content.Context;

import at.cyvovio.l1videolibrary.ads.L1AdConfigBuilder;
import at.cyvovio.l1videolibrary.ads.L1AdTechConfigBuilder;
import at.cyvovio.l1videolibrary.akamaianalytics.L1AkamaiAnalyticsTracker;
import at.cyvovio.l1videolibrary.config.L1VideoAkamaiConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoConfiguration;

import java.util.List;

/**
 * This class provide API functionalities to configure and build the process for playing video
 */
public class L1VideoProcessHelper {
    /**
     * Kept so addMainMedia can create the analytics tracker with this context.
     */
    private Context ctx = null;
    /**
     * The one process that every add method feeds, so entries from all calls build up in the same
     * process.
     */
    private L1VideoStreamAdProcess streamAdProcess = null;

    public L1VideoProcessHelper(Context ctx) {
        this.ctx = ctx;
        //create video process
        this.streamAdProcess = new L1VideoStreamAdProcess(ctx);
    }

    /**
     * useAdTech is passed straight to the process constructor; the one-argument constructor does
     * not pass it.
     */
    public L1VideoProcessHelper(Context ctx, boolean useAdTech) {
        this.ctx = ctx;
        //create video process
        this.streamAdProcess = new L1VideoStreamAdProcess(ctx, useAdTech);
    }

    /**
     *
     * @return Process
     */
    public L1VideoStreamAdProcess getProcess() {
        return streamAdProcess;
    }

    /**
     * Add ads movies to the video process
     *
     * @param adConfigList
     */
    public void addAds(L1AdConfigBuilder adConfigList) {
        // A null builder adds nothing, so the process stays as it was.
        if (adConfigList != null) {
            List<L1VideoConfiguration> videoConfigurationList = adConfigList.build();
            // i counts every position in the built list, including null entries and entries
            // skipped by type. For example, in the list [prime post-roll, null, prime pre-roll],
            // the pre-roll is passed position 2.
            for (int i = 0; i < videoConfigurationList.size(); i++) {
                L1VideoConfiguration config = videoConfigurationList.get(i);
                if (config != null) {

                    // Entries whose state type is neither prime nor fallback are ignored.
                    if (config.getStateType() == L1VideoConfiguration.AdStateType.TYPE_PRIME) {
                        // Only PLAY_PRE gets an explicit position; every other play time uses the
                        // call without one.
                        if (config.getPlayTime() == L1VideoConfiguration.PlayTime.PLAY_PRE) {
                            streamAdProcess.addVideoAt(config, i);
                        } else {
                            streamAdProcess.addVideo(config);
                        }
                    } else if (config.getStateType() == L1VideoConfiguration.AdStateType.TYPE_FALLBACK) {
                        if (config.getPlayTime() == L1VideoConfiguration.PlayTime.PLAY_PRE) {
                            streamAdProcess.addFallbackAt(config, i);
                        } else {
                            streamAdProcess.addFallback(config);
                        }
                    }
                }
            }
        }
    }

    /**
     * Add ads to process via AdTech configBuilder
     * @param adTechConfigBuilder
     * @param adPositionList
     */
    public void addAds(L1AdTechConfigBuilder adTechConfigBuilder, List<String> adPositionList) {
        // Routes entries the same way as the other addAds; the difference is that the list is
        // built from adPositionList, which is passed to build without a null check.
        if (adTechConfigBuilder != null) {
            List<L1VideoConfiguration> videoConfigurationList = adTechConfigBuilder.build(adPositionList);
            for (int i = 0; i < videoConfigurationList.size(); i++) {
                L1VideoConfiguration config = videoConfigurationList.get(i);
                if (config != null) {

                    if (config.getStateType() == L1VideoConfiguration.AdStateType.TYPE_PRIME) {
                        if (config.getPlayTime() == L1VideoConfiguration.PlayTime.PLAY_PRE) {
                            streamAdProcess.addVideoAt(config, i);
                        } else {
                            streamAdProcess.addVideo(config);
                        }
                    } else if (config.getStateType() == L1VideoConfiguration.AdStateType.TYPE_FALLBACK) {
                        if (config.getPlayTime() == L1VideoConfiguration.PlayTime.PLAY_PRE) {
                            streamAdProcess.addFallbackAt(config, i);
                        } else {
                            streamAdProcess.addFallback(config);
                        }
                    }
                }
            }
        }
    }

    /**
     * Add main media to the video process
     *
     * @param builder
     */
    public void addMainMedia(L1VideoConfiguration.VideoSpecificDataBuilder builder) {
        // Adds the main video without sending any analytics.
        addMainMedia(builder, false);
    }

    /**
     * Add main media to the video process
     *
     * @param builder
     */
    public void addMainMedia(L1VideoConfiguration.VideoSpecificDataBuilder builder, boolean useTracker) {
        // The builder must not be null, and neither may the config it builds, because both are
        // dereferenced without checks.
        L1VideoConfiguration config = builder.build();
        // Overrides any play time the builder set, so this entry is always marked as the main
        // video.
        config.setPlayTime(L1VideoConfiguration.PlayTime.PLAY_MAIN);
        streamAdProcess.addVideo(config);
        //Send tracking oder Analytics data
        if (config instanceof L1VideoAkamaiConfiguration && useTracker) {
            // Tracking runs only when useTracker is true and the config is an
            // L1VideoAkamaiConfiguration. Each call creates a new tracker, using the config's
            // input user id.
            L1AkamaiAnalyticsTracker analyticsTracker = L1AkamaiAnalyticsTracker.newInstance(ctx, ((L1VideoAkamaiConfiguration) config).getInputUserId());
            analyticsTracker.sendVideoData((L1VideoAkamaiConfiguration) config);
        }

    }

}
