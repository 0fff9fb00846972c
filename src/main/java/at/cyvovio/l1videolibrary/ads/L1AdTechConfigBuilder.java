package at.cyvovio.l1videolibrary.ads;

import android.content.Context;

import at.cyvovio.l1videolibrary.config.L1VideoAdverserveConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoConfiguration;
import at.cyvovio.l1videolibrary.config.L1VideoOverlayConfiguration;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Works like L1AdConfigBuilder, but is driven by a list of ad positions looked up in an
 * L1VideoAdTechLogicConfig.
 */
public class L1AdTechConfigBuilder {

    private L1VideoAdTechLogicConfig adLogicConfig;

    private int mediaType;
    private boolean videoIsLivestream;
    private String commercial;
    private boolean userIsPremium;
    private Context ctx;
    private boolean isTablet;

    /**
     * Creates a new instance of this builder
     * @param ctx a valid instance of context
     * @param adLogicConfig a valid loader instance of L1VideoAdTechLogicConfig @see {@link L1VideoAdTechLogicConfig}
     * @param isTablet true if device is a tablet
     */
    public L1AdTechConfigBuilder(Context ctx, L1VideoAdTechLogicConfig adLogicConfig, boolean isTablet) {
        this.ctx = ctx;
        this.adLogicConfig = adLogicConfig;
        this.isTablet = isTablet;

        mediaType = -1;
        videoIsLivestream = false;
        commercial = null;
        userIsPremium = false;
    }

    /**
     * Sets the mediatype of the video to be displayed
     * @param mediaType the media type of the video
     * @return self reference
     */
    public L1AdTechConfigBuilder mediaType(int mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    /**
     * Sets if video is livestream
     * @param isLive true if the video is a livestream
     * @return self reference
     */
    public L1AdTechConfigBuilder videoIsLivestream(boolean isLive) {
        this.videoIsLivestream = isLive;
        return this;
    }

    /**
     * Adds an commercial to the ads loaded by this builder
     * @param commercial the commercial value
     * @return self reference
     */
    public L1AdTechConfigBuilder commercial(String commercial) {
        this.commercial = commercial;
        return this;
    }

    /**
     * Sets whether the user is premium; then only ads allowed for premium (or for premium on livestreams) are loaded
     * @param premium true if the user is premium
     * @return self reference
     */
    public L1AdTechConfigBuilder userIsPremium(boolean premium) {
        this.userIsPremium = premium;
        return this;
    }

    /**
     * Creates List of VideoConfigs for the given ad positions
     *
     * @param adPositions list of positions used by the adTech logic (order always preroll -> midroll -> postroll)
     * @return L1VideoConfiguration list
     */
    public List<L1VideoConfiguration> build(List<String> adPositions) {
        LinkedList<L1VideoConfiguration> adConfigs = new LinkedList<>();
        LinkedList<L1VideoConfiguration> prerolls = new LinkedList<>();
        LinkedList<L1VideoConfiguration> midRolls = new LinkedList<>();
        LinkedList<L1VideoConfiguration> postRolls = new LinkedList<>();

        if (adLogicConfig != null) {

            //we have an ad position add ad with this position
            for (String adPosition : adPositions) {
                // Items are matched only by position; the media type set on this builder does not
                // filter them.
                L1VideoAdTechLogicItem adLogicItem = adLogicConfig.getAdTechLogicItemByAdPosition(adPosition);
                if(adLogicItem != null) {
                    // The item's play time must be an exact PlayTime constant name. Any other
                    // string makes valueOf throw IllegalArgumentException, and null throws
                    // NullPointerException.
                    if(L1VideoConfiguration.PlayTime.valueOf(adLogicItem.getPlayTime()) == L1VideoConfiguration.PlayTime.PLAY_PRE) {
                        prerolls.add(getAdConfig(adLogicItem, adPosition, L1VideoConfiguration.PlayTime.PLAY_PRE));
                    }
                    else if(L1VideoConfiguration.PlayTime.valueOf(adLogicItem.getPlayTime()) == L1VideoConfiguration.PlayTime.PLAY_MID) {
                        midRolls.add(getAdConfig(adLogicItem, adPosition, L1VideoConfiguration.PlayTime.PLAY_MID));
                    }
                    else if(L1VideoConfiguration.PlayTime.valueOf(adLogicItem.getPlayTime()) == L1VideoConfiguration.PlayTime.PLAY_POST) {
                        postRolls.add(getAdConfig(adLogicItem, adPosition, L1VideoConfiguration.PlayTime.PLAY_POST));
                    }
                }
            }

            // Positions are regrouped as pre, mid, post whatever their input order, and input
            // order is kept within each group. Entries may be null when getAdConfig filters an ad
            // out.
            adConfigs.addAll(prerolls);
            adConfigs.addAll(midRolls);
            adConfigs.addAll(postRolls);
        }

        return adConfigs;
    }

    private List<L1VideoAdLogicItem> getAdItemsForMediatype(List<L1VideoAdLogicItem> adItems) {
        // -1 leaves the list unchanged. Otherwise an item appears once per matching media type
        // entry, so duplicates repeat it.
        if(mediaType != -1) {
            List<L1VideoAdLogicItem> croppedAdItems = new ArrayList<>();

            if (adItems != null) {
                for (int i = 0; i < adItems.size(); i++) {
                    List<Integer> mediaTypes = adItems.get(i).getMediaTypes();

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
     * Types 1 and 2 become adserver ads with prime or fallback state, type 10 becomes an overlay,
     * and other types yield null. The adserver position is the requested position, not one stored
     * on the item.
     */
    private L1VideoConfiguration getAdConfig(L1VideoAdTechLogicItem ad, String adPosition, L1VideoConfiguration.PlayTime playTime) {
        L1VideoConfiguration retValue = null;

        // type 2 is fallback, type 1 is prime
        if(ad.getType() == 2 || ad.getType() == 1) {
            // Non-premium users get every ad. Premium users get only ads marked showAtPremium, or
            // ads marked for premium on livestreams when the video is live.
            if(!userIsPremium || ad.isShowAtPremium() || (videoIsLivestream && ad.isIfPremiumShowOnlyWhenLive())) {
                L1VideoAdverserveConfiguration.AdverserveSpecificDataBuilder adBuilder = new L1VideoAdverserveConfiguration.AdverserveSpecificDataBuilder(ctx, adPosition)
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
