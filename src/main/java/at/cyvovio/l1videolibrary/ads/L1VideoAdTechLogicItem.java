package at.cyvovio.l1videolibrary.ads;

/**
 * An ad rule of the AdTech server: an ad rule with the play time it belongs to, as the text
 * "PLAY_PRE", "PLAY_MID" or "PLAY_POST".
 */
public class L1VideoAdTechLogicItem extends L1VideoAdLogicItem {

    private String playTime;

    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }
}
