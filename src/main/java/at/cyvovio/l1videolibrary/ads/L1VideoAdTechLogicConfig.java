package at.cyvovio.l1videolibrary.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * The AdTech server's settings and its ad rules by position.
 */
public class L1VideoAdTechLogicConfig {

    private String baseAdUrl;
    private String phoneIdent;
    private String padIdent;
    private final Map<String, L1VideoAdTechLogicItem> items = new HashMap<String, L1VideoAdTechLogicItem>();

    public String getBaseAdUrl() {
        return baseAdUrl;
    }

    public void setBaseAdUrl(String baseAdUrl) {
        this.baseAdUrl = baseAdUrl;
    }

    public String getPhoneIdent() {
        return phoneIdent;
    }

    public void setPhoneIdent(String phoneIdent) {
        this.phoneIdent = phoneIdent;
    }

    public String getPadIdent() {
        return padIdent;
    }

    public void setPadIdent(String padIdent) {
        this.padIdent = padIdent;
    }

    public void addAdTechLogicItem(L1VideoAdTechLogicItem item) {
        items.put(item.getAdPosition(), item);
    }

    public L1VideoAdTechLogicItem getAdTechLogicItemByAdPosition(String adPosition) {
        return items.get(adPosition);
    }
}
