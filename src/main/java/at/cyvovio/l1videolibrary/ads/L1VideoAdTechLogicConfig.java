package at.cyvovio.l1videolibrary.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * The AdTech server's settings, as for the ad server, and its ad rules by position.
 */
public class L1VideoAdTechLogicConfig extends L1VideoAdLogicConfig {

    private final Map<String, L1VideoAdTechLogicItem> items = new HashMap<String, L1VideoAdTechLogicItem>();

    public void addAdTechLogicItem(L1VideoAdTechLogicItem item) {
        items.put(item.getAdPosition(), item);
    }

    public L1VideoAdTechLogicItem getAdTechLogicItemByAdPosition(String adPosition) {
        return items.get(adPosition);
    }
}
