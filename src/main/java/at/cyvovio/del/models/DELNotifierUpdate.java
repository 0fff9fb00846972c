/*
 * Plain holder for update prompt settings: an active flag, button text, store link and a minimum
 * version code. It starts inactive with empty strings.
 */
package at.cyvovio.del.models;

public class DELNotifierUpdate {
	
	private boolean active = false;
	private String buttonText = "";
	private String storeLink = "";
	/**
	 * Stays 1 when setMinVersionCode is never called.
	 */
	private int minVersionCode = 1;
	

	public String getStoreLink() {
		return storeLink;
	}

	public int getMinVersionCode() {
		return minVersionCode;
	}

	public boolean isActive() {
		return active;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public void setStoreLink(String storeLink) {
		this.storeLink = storeLink;
	}

	public void setMinVersionCode(int versionCode) {
		this.minVersionCode = versionCode;
	}
	
	

}
