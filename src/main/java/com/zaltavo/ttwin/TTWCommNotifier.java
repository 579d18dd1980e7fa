package com.zaltavo.ttwin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Links one session to one TTWCommNotify, and keeps the handle from registration so the same
 * registration can be removed later.
 */
public class TTWCommNotifier implements TTW4Rpc.Callback {

	/**
	 * This is the session associated with this type of notification
	 */
	private TTWSession m_session;
	
	/**
	 * This is the TTWCommNotify object that contains the event call back method
	 */
	private TTWCommNotify m_notify;

	/**
	 * This is the JSONObject that can be used to identify the notifier
	 */
	private JSONObject m_handle;

	/**
	 * This is the constructor for the TTWCommNotifier
	 * @param i_session	The session object to be passed in to the TTWCommNotify handler thread
	 * @param i_notify	The TTWCommNotify interface object
	 */
	public TTWCommNotifier (TTWSession i_session, TTWCommNotify i_notify) {
		m_session = i_session;
		m_notify = i_notify;
	}

	/**
	 * This method checks whether two communications notification objects are identical
	 * 
	 * @param i_notify	The notification object to be checked
	 * 
	 * @return @b TRUE if the notification objects are equal, else @b FALSE
	 */
	public boolean IsEqual (TTWCommNotify i_notify) {
		// Compares by identity: only the very instance given to the constructor matches, not an
		// equal one.
		if (i_notify == m_notify) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * This method registers this notification object with the HLLAPI layer
	 * 
	 * @throws TTWErr Thrown if the registration request fails.
	 * @see TTWCommNotify.NotifyError
	 */
	public void
		Register () throws TTWErr {
			try {
				// The request is the session's JSON object with the function name added.
				JSONObject l_registerCommEvent = m_session.SessionJSONObject();
				l_registerCommEvent.put(TTW4Rpc.RPC_FUNCTION, "RegisterCommEvent");
				// Passing this makes native events arrive at callback() below. The returned handle
				// is the only thing Unregister can use.
				m_handle = m_session.GetRpc().EventHandlerRegistration(this, l_registerCommEvent);
			} catch (JSONException e) {
				// JSON errors are reported as JAPIJSON; TTWErr from the RPC layer passes through
				// unchanged.
				throw new TTWErr(TTWErrorCode.JAPIJSON);
			} catch (TTWErr e) {
				throw e;
			}
	}

	/**
	 * This method unregisters this notification object from the HLLAPI layer
	 * 
	 * @throws TTWErr Thrown if the unregistration request fails.
	 * @see TTWCommNotify.NotifyError
	 */
	public void
		Unregister () throws TTWErr {
			try {
				// Register must have succeeded first, because m_handle is only set there. The
				// stored handle object itself is changed to carry the unregistration function
				// name.
				m_handle.remove(TTW4Rpc.RPC_FUNCTION);
				m_handle.put(TTW4Rpc.RPC_FUNCTION, "UnregisterCommEvent");
				m_session.GetRpc().EventHandlerUnregistration(m_handle);
			} catch (JSONException e) {
				throw new TTWErr(TTWErrorCode.JAPIJSON);
			} catch (TTWErr e) {
				throw e;
			}
	}

	/**
	 * This method dispatches events received from TT/Win
	 * @param i_json	The JSON object received from TTWin4Rpc
	 */
	public void callback (String i_json) {
		// The event payload is not inspected; every event is reported with the wait-function flag
		// set to true.
		m_notify.NotifyEvent(m_session, true);
	}
}
