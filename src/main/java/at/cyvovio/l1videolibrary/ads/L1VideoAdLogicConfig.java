package at.cyvovio.l1videolibrary.ads;

import java.util.List;

/**
 * Holds the ad server settings plus the pre-, mid- and post-roll lists. Every field may be null,
 * and the builders skip null lists.
 */
public class L1VideoAdLogicConfig {

    private String baseAdUrl;
    private String phoneIdent;
    private String padIdent;

    private List<L1VideoAdLogicItem> prerolls;
    private List<L1VideoAdLogicItem> midrolls;
    private List<L1VideoAdLogicItem> postrolls;

    public L1VideoAdLogicConfig() {

    }

    /**
     * @return the baseAdUrl configured to be used from adserver
     */
    public String getBaseAdUrl() {
        return baseAdUrl;
    }

    public void setBaseAdUrl(String baseAdUrl) {
        this.baseAdUrl = baseAdUrl;
    }

    /**
     * @return the phoneIdent string that should be used
     */
    public String getPhoneIdent() {
        return phoneIdent;
    }

    public void setPhoneIdent(String phoneIdent) {
        this.phoneIdent = phoneIdent;
    }

    /**
     * @return the padIdent string that should be used
     */
    public String getPadIdent() {
        return padIdent;
    }

    public void setPadIdent(String padIdent) {
        this.padIdent = padIdent;
    }

    /**
     * @return the prerolls configured
     */
    public List<L1VideoAdLogicItem> getPrerolls() {
        return prerolls;
    }

    public void setPrerolls(List<L1VideoAdLogicItem> prerolls) {
        this.prerolls = prerolls;
    }

    /**
     * @return the midrolls configured
     */
    public List<L1VideoAdLogicItem> getMidrolls() {
        return midrolls;
    }

    public void setMidrolls(List<L1VideoAdLogicItem> midrolls) {
        this.midrolls = midrolls;
    }

    /**
     * @return the postrolls configured
     */
    public List<L1VideoAdLogicItem> getPostrolls() {
        return postrolls;
    }

    public void setPostrolls(List<L1VideoAdLogicItem> postrolls) {
        this.postrolls = postrolls;
    }

    public void replaceAdIdInBaseUrl(String value) {
        // Replaces every occurrence of the placeholder. Afterwards it is gone, so later calls do
        // nothing unless the value itself contains it. The value is a regex replacement string, so
        // $ or \ in it are interpreted.
        if(value != null && baseAdUrl != null && baseAdUrl.contains("@@@ADID@@@")) {
            baseAdUrl = baseAdUrl.replaceAll("@@@ADID@@@", value);
        }
    }

    /**
     * Clones this Config
     * @return a new instance with the same values (ad lists are shared)
     */
    @Override
    public L1VideoAdLogicConfig clone() {
        // The lists are shared, so changing an ad list or item affects both copies. The base URL
        // is copied as it stands, placeholder included.
        L1VideoAdLogicConfig clone = new L1VideoAdLogicConfig();

        clone.setBaseAdUrl(baseAdUrl);
        clone.setPhoneIdent(phoneIdent);
        clone.setPadIdent(padIdent);

        clone.setPrerolls(prerolls);
        clone.setMidrolls(midrolls);
        clone.setPostrolls(postrolls);

        return clone;
    }
}
