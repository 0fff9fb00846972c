/*
 * Builds video ad and Akamai playback settings from values stored in DELSettings under the prefix
 * msc and from preroll ad rows in the config database. The constructor reads all of these once and
 * splits the prerolls into live and VOD lists. getInstance keeps the first instance, so config
 * stored later is not seen by it. getVideoAdLogicConfig picks the matching preroll list, and
 * getDELAkamaiBuilder prepares a stream builder that gets bandwidth limits and the live partner id
 * only for livestreams.
 */
package at.cyvovio.del.util;

import android.content.Context;

import at.cyvovio.del.DELApp;
import at.cyvovio.del.consts.DELConsts.AD_TIMINGS;
import at.cyvovio.del.dao.DELAdLogicItem;
import at.cyvovio.l1videolibrary.ads.L1VideoAdLogicConfig;
import at.cyvovio.l1videolibrary.ads.L1VideoAdLogicItem;
import at.cyvovio.l1videolibrary.config.L1VideoAkamaiConfiguration;
import at.cyvovio.util.LaolaConversion;

import java.util.ArrayList;
import java.util.List;

public class DELVideoProcessHelper {

	private static DELVideoProcessHelper processHelper;
	private Context ctx = null;

	public DELVideoProcessHelper(Context ctx) {
		this.ctx = ctx;
		// Each stored string is converted with makeSafeIntegerConversion; the converted results
		// replace the field defaults declared further down.
		bandwithLower = LaolaConversion.makeSafeIntegerConversion(DELSettings
				.getConfigValue(ctx.getApplicationContext(), "bandwidth_lower",
						"msc"));
		bandwithUpper = LaolaConversion.makeSafeIntegerConversion(DELSettings
				.getConfigValue(ctx.getApplicationContext(), "bandwidth_upper",
						"msc"));
		partnerIdVod = LaolaConversion.makeSafeIntegerConversion(DELSettings
				.getConfigValue(ctx.getApplicationContext(), "partner_id_vod",
						"msc"));
		partnerIdLive = LaolaConversion.makeSafeIntegerConversion(DELSettings
				.getConfigValue(ctx.getApplicationContext(),
						"partner_id_stream", "msc"));
		adVerserveUrl = DELSettings.getConfigValue(ctx.getApplicationContext(),
				"adverserve_url", "msc");
		adIdent = DELSettings
				.getConfigValue(ctx.getApplicationContext(), "ad_ident", "msc");

		adCommercial = DELSettings.getConfigValue(ctx.getApplicationContext(),
				"ad_commercial", "msc");

		configurePreAds();
	}

	private static final String APP_LABEL = "androidappdel";
	private static final String AD_APP_IDENTIFIER = "android.del.org";
	private String adVerserveUrl = null;
	private String adIdent = null;
	private String adCommercial = null;
	private List<L1VideoAdLogicItem> preVodAds = null;
	private List<L1VideoAdLogicItem> preLiveAds = null;

	/**
	 * Only the first caller's context is used; contexts passed in later calls are ignored.
	 */
	public static DELVideoProcessHelper getInstance(Context context) {
		if (processHelper == null) {
			processHelper = new DELVideoProcessHelper(context);
		}
		return processHelper;
	}

	private int partnerIdVod = -1;
	private int partnerIdLive = -1;
	/**
	 * These initial values never last, because field initializers run before the constructor body,
	 * which overwrites all four fields.
	 */
	private int bandwithLower = 250;
	private int bandwithUpper = 950;

	/**
	 * Takes only ad items with timing PRE. Items marked live-only go to livestream prerolls; all
	 * others go to VOD.
	 */
	private void configurePreAds() {

		// Only PRE timing rows are loaded, so other timings never reach either preroll list.
		List<DELAdLogicItem> delAdLogicItems = ((DELApp) ctx
				.getApplicationContext()).getSystemConfigData().getAdLogicItems(
				AD_TIMINGS.PRE);
		preVodAds = new ArrayList<L1VideoAdLogicItem>();
		preLiveAds = new ArrayList<L1VideoAdLogicItem>();
		for (DELAdLogicItem adItem : delAdLogicItems) {
			if (adItem.getLiveOnly()) {
				preLiveAds.add(adItem.getL1VideoAdLogicItem());
			} else {
				preVodAds.add(adItem.getL1VideoAdLogicItem());
			}
		}
	}

	/**
	 * Builds a fresh config on each call. The base ad URL may be an empty string when
	 * adverserve_url was never stored.
	 */
	public L1VideoAdLogicConfig getVideoAdLogicConfig(boolean isLivestream) {
		L1VideoAdLogicConfig adLogicConfig = new L1VideoAdLogicConfig();
		adLogicConfig.setBaseAdUrl(adVerserveUrl);
		adLogicConfig.setPhoneIdent(AD_APP_IDENTIFIER);
		if (isLivestream) {
			adLogicConfig.setPrerolls(preLiveAds);
		} else {
			adLogicConfig.setPrerolls(preVodAds);
		}

		return adLogicConfig;
	}

	public L1VideoAkamaiConfiguration.AkamaiSpecificDataBuilder getDELAkamaiBuilder(
			Context context, int videoId, boolean isLivestream) {

		// The VOD partner id is always passed here, and livestreams get the live partner id added
		// below. The server timestamp is read from DELApp at call time.
		L1VideoAkamaiConfiguration.AkamaiSpecificDataBuilder akamaiSpecificDataBuilder = new L1VideoAkamaiConfiguration.AkamaiSpecificDataBuilder(
				context, partnerIdVod, APP_LABEL, "YOUR_AKAMAI_SALT",
				videoId, isLivestream, ((DELApp) context
						.getApplicationContext()).getServerTimestamp());

		if (isLivestream) {
			// The bandwidth range is applied only for livestreams.
			akamaiSpecificDataBuilder.bandwidth(bandwithLower, bandwithUpper);
			akamaiSpecificDataBuilder.partnerIdLive(partnerIdLive);
		}

		return akamaiSpecificDataBuilder;

	}

}
