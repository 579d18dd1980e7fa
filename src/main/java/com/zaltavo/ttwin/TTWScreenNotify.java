/*
 * Listener for one screen's events, for stops with a reason, and for errors.
 */
package com.zaltavo.ttwin;

public interface TTWScreenNotify
{
	public void NotifyEvent(TTWScreen i_screen);

	public void NotifyStop(TTWScreen i_screen, int i_reason);

	public void NotifyError(TTWScreen i_screen, TTWErr e);
}
