/*
 * Base class for every video controller. It keeps the manager given at construction so subclasses
 * can report to it, and it declares start, pause, resume, stop and the visibility methods each
 * controller implements.
 */
package at.cyvovio.l1videolibrary.ui;

import at.cyvovio.l1videolibrary.result.L1VideoProcessResult;

public abstract class L1VideoController {
	private L1VideoManager manager;
	
	public L1VideoController(L1VideoManager inmanager) {
		manager = inmanager;
	}
	
	protected L1VideoManager getManager() {
		return manager;
	}
	
	/**
	 * getManager returns whichever manager was set last, so a subclass can swap it after
	 * construction.
	 */
	protected void setManager(L1VideoManager manager) {
		this.manager = manager;
	}
	
	public abstract void videoStart(L1VideoProcessResult res);
	public abstract void videoPause();
	public abstract void videoResume();
	public abstract void videoStop();
	public abstract boolean isPlaying();
	public abstract void showYourself();
	public abstract void hideYourself();
}
