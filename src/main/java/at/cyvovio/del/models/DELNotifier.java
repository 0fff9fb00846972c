/*
 * Plain holder for a notification's active and bomb flags, title, message and optional update
 * details. It starts inactive with empty strings and no update.
 */
package at.cyvovio.del.models;

public class DELNotifier {
	
	private boolean active = false;
	private boolean bomb = false;
	/**
	 * Backs getTitle and setTitle despite its name.
	 */
	private String titel = "";
	private String message = "";
	
	/**
	 * Stays null until setUpdate is called, so getUpdate may return null.
	 */
	private DELNotifierUpdate update = null;

	public boolean isActive() {
		return active;
	}

	public boolean isBomb() {
		return bomb;
	}

	public String getTitle() {
		return titel;
	}

	public String getMessage() {
		return message;
	}

	public DELNotifierUpdate getUpdate() {
		return update;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setBomb(boolean bomb) {
		this.bomb = bomb;
	}

	public void setTitle(String titel) {
		this.titel = titel;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setUpdate(DELNotifierUpdate update) {
		this.update = update;
	}
	
	

}
