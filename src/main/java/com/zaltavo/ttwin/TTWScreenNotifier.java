/*
 * Bridges RPC screen events to a TTWScreenNotify. Register sends a "RegisterScreenEvent" request
 * built from the screen's JSON and keeps the handle the RPC layer returns. Unregister resends that
 * handle as "UnregisterScreenEvent", and each event in between calls NotifyEvent. Register must
 * run first, since m_handle is null until then.
 */
package com.zaltavo.ttwin;

import org.json.JSONException;
import org.json.JSONObject;

public class TTWScreenNotifier implements TTW4Rpc.Callback
{
	private TTWScreen		m_screen;
	private TTWSession		m_session;
	private TTWScreenNotify	m_notify;
	private JSONObject		m_handle;

	public TTWScreenNotifier(TTWSession i_session, TTWScreen i_screen, TTWScreenNotify i_notify)
	{
		m_session = i_session;
		m_screen = i_screen;
		m_notify = i_notify;
	}

	public boolean IsEqual(TTWScreenNotify i_notify)
	{
		if (i_notify == m_notify)
			return true;
		return false;
	}

	public void Register() throws TTWErr
	{
		try
		{
			JSONObject l_registerScreenEvent = m_screen.ScreenJSONObject();
			l_registerScreenEvent.put("function", "RegisterScreenEvent");
			m_handle = m_session.GetRpc().EventHandlerRegistration(this, l_registerScreenEvent);
		}
		catch (JSONException e)
		{
			throw new TTWErr(TTWErrorCode.JAPIJSON);
		}
		catch (TTWErr e)
		{
			throw e;
		}
	}

	public void Unregister() throws TTWErr
	{
		try
		{
			m_handle.remove("function");
			m_handle.put("function", "UnregisterScreenEvent");
			m_session.GetRpc().EventHandlerUnregistration(m_handle);
		}
		catch (JSONException e)
		{
			throw new TTWErr(TTWErrorCode.JAPIJSON);
		}
		catch (TTWErr e)
		{
			throw e;
		}
	}

	@Override
	public void callback(String i_json)
	{
		// The event text is ignored; the listener only learns that this screen raised an event.
		m_notify.NotifyEvent(m_screen);
		return;
	}
}
