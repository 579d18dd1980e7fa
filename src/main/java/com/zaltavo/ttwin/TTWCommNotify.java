/*
 * Receives session comms notifications; TTWCommNotifier's callback calls NotifyEvent with its
 * session and true.
 */
package com.zaltavo.ttwin;

public interface TTWCommNotify {
	public void NotifyEvent (TTWSession i_session, boolean i_notifyInWaitFunction);
	public void NotifyStop (TTWSession i_session, int i_reasonCode);
	public void NotifyError (TTWSession i_session, TTWErr i_error);
}
