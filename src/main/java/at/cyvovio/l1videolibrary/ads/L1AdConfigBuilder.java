package at.cyvovio.l1videolibrary.ads;

import android.content.Context;

import at.cyvovio.l1videolibrary.config.L1VideoAdverserveConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoOverlayConfiguration;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Turns an L1VideoAdLogicConfig into player ad configurations, filtered by media type and by the
 * premium rules.
 */
public class L1AdConfigBuilder {

    private L1VideoAdLogicConfig adLogicConfig;

    private int mediaType;
    private boolean videoIsLivestream;
    private String commercial;
    private boolean userIsPremium;
    private Context ctx;
    private boolean isTablet;

    /**
     * Creates a new instance of this builder
     * @param ctx a valid instance of context
     * @param adLogicConfig a valid loader instance of L1VideoAdLogicConfig @see {@link L1VideoAdLogicConfig}
     * @param isTablet true if device is a tablet
     */
    public L1AdConfigBuilder(Context ctx, L1VideoAdLogicConfig adLogicConfig, boolean isTablet) {
        this.ctx = ctx;
        this.adLogicConfig = adLogicConfig;
        this.isTablet = isTablet;

        // -1 means no media type is set, so ads are not filtered by type.
        mediaType = -1;
        videoIsLivestream = false;
        commercial = null;
        userIsPremium = false;
    }

    /**
     * Sets the mediatype of the video to be displayed
     * @param mediaType Only ads defined in logic Object for this type will be loaded
     * @return self reference
     */
    public L1AdConfigBuilder mediaType(int mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    /**
     * Sets if video is livestream
     * @param isLive true if the video is a livestream
     * @return self reference
     */
    public L1AdConfigBuilder videoIsLivestream(boolean isLive) {
        this.videoIsLivestream = isLive;
        return this;
    }

    /**
     * Adds an commercial to the ads loaded by this builder
     * @param commercial the commercial value
     * @return self reference
     */
    public L1AdConfigBuilder commercial(String commercial) {
        this.commercial = commercial;
        return this;
    }

    /**
     * Sets whether the user is premium; then only ads allowed for premium (or for premium on livestreams) are loaded
     * @param premium true if the user is premium
     * @return self reference
     */
    public L1AdConfigBuilder userIsPremium(boolean premium) {
        this.userIsPremium = premium;
        return this;
    }

    /**
     * Creates List of VideoConfigs for prerolls, midrolls and postrolls
     *
     * @return L1VideoConfiguration list
     */
    public List<L1VideoConfiguration> build() {
        // The result holds all pre-rolls, then mid-rolls, then post-rolls, each in config order.
        // Null lists are skipped here because with no media type the filter returns its input
        // unchanged, null included.
        LinkedList<L1VideoConfiguration> adConfigs = new LinkedList<>();

        if (adLogicConfig != null) {
            if(adLogicConfig.getPrerolls() != null) {
                adConfigs.addAll(getAdConfigs(getAdItemsForMediatype(adLogicConfig.getPrerolls()), L1VideoConfiguration.PlayTime.PLAY_PRE));
            }

            if(adLogicConfig.getMidrolls() != null) {
                adConfigs.addAll(getAdConfigs(getAdItemsForMediatype(adLogicConfig.getMidrolls()), L1VideoConfiguration.PlayTime.PLAY_MID));
            }

            if(adLogicConfig.getPostrolls() != null) {
                adConfigs.addAll(getAdConfigs(getAdItemsForMediatype(adLogicConfig.getPostrolls()), L1VideoConfiguration.PlayTime.PLAY_POST));
            }
        }

        return adConfigs;
    }

    private List<L1VideoConfiguration> getAdConfigs(List<L1VideoAdLogicItem> adLogicItems, L1VideoConfiguration.PlayTime playTime) {
        LinkedList<L1VideoConfiguration> adConfigs = new LinkedList<>();

        // getAdConfig returns null for unknown types and for ads filtered out for premium users.
        // That null is still added, so the result can contain null entries.
        for (L1VideoAdLogicItem adLogicItem : adLogicItems) {
            adConfigs.add(getAdConfig(adLogicItem, playTime));
        }

        return adConfigs;
    }

    private List<L1VideoAdLogicItem> getAdItemsForMediatype(List<L1VideoAdLogicItem> adItems) {
        if(mediaType != -1) {
            List<L1VideoAdLogicItem> croppedAdItems = new ArrayList<>();

            if (adItems != null) {
                for (int i = 0; i < adItems.size(); i++) {
                    List<Integer> mediaTypes = adItems.get(i).getMediaTypes();

                    // An item is added once per matching entry, so a media type listed twice adds
                    // the item twice.
                    for (Integer allowedMediaType : mediaTypes) {
                        if (allowedMediaType == mediaType) {
                            croppedAdItems.add(adItems.get(i));
                        }
                    }
                }
            }

            adItems = croppedAdItems;
        }

        return adItems;
    }

    /**
     * Types 1 and 2 become adserver ads with prime or fallback state, and type 10 becomes an
     * overlay. Any other type yields null.
     */
    private L1VideoConfiguration getAdConfig(L1VideoAdLogicItem ad, L1VideoConfiguration.PlayTime playTime) {
        L1VideoConfiguration retValue = null;

        // type 2 is fallback, type 1 is prime
        if(ad.getType() == 2 || ad.getType() == 1) {
            // Non-premium users get every ad. Premium users get only ads marked showAtPremium, or
            // ads marked for premium on livestreams when the video is live.
            if(!userIsPremium || ad.isShowAtPremium() || (videoIsLivestream && ad.isIfPremiumShowOnlyWhenLive())) {
                L1VideoAdverserveConfiguration.AdverserveSpecificDataBuilder adBuilder = new L1VideoAdverserveConfiguration.AdverserveSpecificDataBuilder(ctx, ad.getAdPosition())
                        .commercial(commercial)
                        .repeat(ad.isRepeat())
                        .startTime(ad.getStartTime());

                L1VideoAdverserveConfiguration adConfig = adBuilder.build();

                // Tablets use the pad identifier, phones the phone identifier.
                adConfig.setAdAppIdentifier(isTablet ? adLogicConfig.getPadIdent() : adLogicConfig.getPhoneIdent());
                adConfig.setAdBaseUrl(adLogicConfig.getBaseAdUrl());
                adConfig.setPlayTime(playTime);
                adConfig.setStateType(ad.getType() == 2 ? L1VideoConfiguration.AdStateType.TYPE_FALLBACK : L1VideoConfiguration.AdStateType.TYPE_PRIME);

                retValue = adConfig;
            }
        }
        // video overlays
        else if(ad.getType() == 10) {
            //user is premium and overlay should be shown only to non premium
            //or user is premium and no livestream -> no overlay
            if(ad.getOverlayLayout() != null && (!userIsPremium || (ad.isShowAtPremium() || (videoIsLivestream && ad.isIfPremiumShowOnlyWhenLive())))) {
                // The overlay layout is looked up by resource name in the app package; an unknown
                // name yields id 0.
                L1VideoOverlayConfiguration.OverlaySpecificDataBuilder adBuilder = new L1VideoOverlayConfiguration.OverlaySpecificDataBuilder(ctx, ctx.getResources().getIdentifier(ad.getOverlayLayout(), "layout", ctx.getPackageName()))
                        .startTime(ad.getStartTime())
                        .showTime(ad.getDuration())
                        .repeat(ad.isRepeat());

                retValue = adBuilder.build();
            }
        }

        return retValue;
    }
}
