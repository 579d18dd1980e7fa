/*
 * Drives one remote terminal session through a TTW4Rpc channel. Each call sends a request with
 * class "session" and a function name, and most calls read a retcode from the "result" object,
 * turning nonzero codes into TTWErr and JSON problems into JAPIJSON. Constructing a session also
 * runs Create, so the remote object exists before any other call. Attach must succeed before
 * IsCommReady reports true, and comm-event listeners are kept in registration order so they can be
 * found again for removal. Detach, Destroy and StopCommunication swallow all errors.
 */
package com.zaltavo.ttwin;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TTWSession
{
	private TTW4Rpc					m_ttw4rpc;
	/**
	 * Only notifiers whose registration succeeded are kept here.
	 */
	private ArrayList<TTWCommNotifier>	m_notifiers;
	/**
	 * A successful Attach sets this local flag, and a Detach whose call does not throw clears it;
	 * reading it makes no RPC.
	 */
	private boolean					m_attached;

	public int ConnType() throws TTWErr
	{
		try
		{
			JSONObject l_connType;
			l_connType = SessionJSONObject();
			l_connType.put("function", "ConnType");

			JSONObject l_return = m_ttw4rpc.Call(l_connType);
			JSONObject l_result = l_return.getJSONObject("result");

			int l_retcode = l_result.getInt("retcode");
			if (l_retcode == 0)
				return l_result.getInt("value");

			throw new TTWErr(TTWErrorCode.TEId(l_retcode));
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

	public String GetName() throws TTWErr
	{
		try
		{
			JSONObject l_getName;
			l_getName = SessionJSONObject();
			l_getName.put("function", "GetName");

			JSONObject l_return = m_ttw4rpc.Call(l_getName);

			// Return value in result is non-standard
			int l_retcode = l_return.getInt("retcode");
			if (l_retcode == 0)
				return l_return.getString("ShortName");

			throw new TTWErr(TTWErrorCode.TEId(l_retcode));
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

	public String GetHost() throws TTWErr
	{
		try
		{
			JSONObject l_getHost;
			l_getHost = SessionJSONObject();
			l_getHost.put("function", "GetHost");

			JSONObject l_return = m_ttw4rpc.Call(l_getHost);
			JSONObject l_result = l_return.getJSONObject("result");

			int l_retcode = l_result.getInt("retcode");
			if (l_retcode != 0)
				throw new TTWErr(TTWErrorCode.TEId(l_retcode));

			return l_result.getString("value");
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

	public int GetPort() throws TTWErr
	{
		try
		{
			JSONObject l_getPort;
			l_getPort = SessionJSONObject();
			l_getPort.put("function", "GetPort");

			JSONObject l_return = m_ttw4rpc.Call(l_getPort);
			JSONObject l_result = l_return.getJSONObject("result");

			int l_retcode = l_result.getInt("retcode");
			if (l_retcode != 0)
				throw new TTWErr(TTWErrorCode.TEId(l_retcode));

			return l_result.getInt("value");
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

	public boolean IsCommStarted() throws TTWErr
	{
		// Any CommState other than 1 gives false; a nonzero retcode or a JSON failure throws
		// instead of returning false.
		return (GetCommStatus() == 1);
	}

	public boolean IsCommReady()
	{
		// This only reflects Attach and Detach on this object; it does not ask the remote side.
		return m_attached;
	}

	public int GetCommStatus() throws TTWErr
	{
		try
		{
			JSONObject l_getCommStatus;
			l_getCommStatus = SessionJSONObject();
			l_getCommStatus.put("function", "GetCommStatus");

			JSONObject l_return = m_ttw4rpc.Call(l_getCommStatus);
			JSONObject l_result = l_return.getJSONObject("result");

			int l_retcode = l_result.getInt("retcode");
			if (l_retcode != 0)
				throw new TTWErr(TTWErrorCode.TEId(l_retcode));

			return l_result.getInt("CommState");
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

	public void StartCommunication() throws TTWErr
	{
		try
		{
			JSONObject l_startCommunication;
			l_startCommunication = SessionJSONObject();
			l_startCommunication.put("function", "StartCommunication");

			// The reply is not read; only exceptions from building the request or from Call reach
			// the caller.
			m_ttw4rpc.Call(l_startCommunication);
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

	public void StopCommunication()
	{
		try
		{
			JSONObject l_stopCommunication;
			l_stopCommunication = SessionJSONObject();
			l_stopCommunication.put("function", "StopCommunication");

			// The reply is ignored and every exception is dropped, so the caller cannot tell
			// whether communication stopped.
			m_ttw4rpc.Call(l_stopCommunication);
		}
		catch (JSONException e)
		{
			return;
		}
		catch (TTWErr e)
		{
			return;
		}
	}

	public void RegisterCommEvent(TTWCommNotify i_notify, boolean i_initEvent) throws TTWErr
	{
		try
		{
			TTWCommNotifier l_notifier = new TTWCommNotifier(this, i_notify);
			l_notifier.Register();
			// The notifier is added only after Register returns, so a failed registration leaves
			// no entry; registering the same listener twice gives two entries.
			m_notifiers.add(l_notifier);
		}
		catch (TTWErr e)
		{
			throw e;
		}
	}

	public void UnregisterCommEvent(TTWCommNotify i_notify) throws TTWErr
	{
		try
		{
			TTWCommNotifier l_notifier = null;

			for (int i = 0; i < m_notifiers.size(); i++)
			{
				TTWCommNotifier l_candidate = m_notifiers.get(i);
				if (l_candidate.IsEqual(i_notify))
				{
					l_notifier = l_candidate;
					// The entry is removed from the list before Unregister runs, so it is gone
					// even if unregistering then throws; with duplicates only the first match is
					// removed.
					m_notifiers.remove(i);
					break;
				}
			}

			if (l_notifier == null)
				throw new TTWErr(TTWErrorCode.JAPINOTIFYOBJ);

			l_notifier.Unregister();
		}
		catch (TTWErr e)
		{
			throw e;
		}
	}

	public int Attach() throws TTWErr
	{
		try
		{
			JSONObject l_sessionQuery = SessionJSONObject();
			l_sessionQuery.put("function", "QuerySessions");
			// The flag is sent as the string "true", not as a JSON boolean.
			l_sessionQuery.put("formatted", "true");

			JSONObject l_return = m_ttw4rpc.Call(l_sessionQuery);
			JSONObject l_result = l_return.getJSONObject("result");

			int l_retcode = l_result.getInt("retcode");
			if (l_retcode != 0)
				throw new TTWErr(TTWErrorCode.TEId(l_retcode));

			int l_noSessions = l_result.getInt("noSessions");
			// With no sessions this returns 0 without attaching, the same value a successful
			// attach returns, so IsCommReady is what tells the two cases apart.
			if (l_noSessions == 0)
				return 0;

			JSONArray l_sessions = l_result.getJSONArray("Sessions");
			// Only the first listed session is tried; its ShortName goes to Attach(String).
			JSONObject l_session = l_sessions.getJSONObject(0);
			String l_shortName = l_session.getString("ShortName");
			return Attach(l_shortName);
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

	public int Attach(String i_shortName) throws TTWErr
	{
		try
		{
			JSONObject l_sessionAttach = SessionJSONObject();
			l_sessionAttach.put("function", "Attach");
			l_sessionAttach.put("ShortName", i_shortName);

			// m_attached is set only when the call returns without an exception and retcode is 0.
			JSONObject l_return = m_ttw4rpc.Call(l_sessionAttach);
			JSONObject l_result = l_return.getJSONObject("result");

			int l_retcode = l_result.getInt("retcode");
			if (l_retcode != 0)
				throw new TTWErr(TTWErrorCode.TEId(l_retcode));
			m_attached = true;
			return 0;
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

	public void Detach()
	{
		try
		{
			JSONObject l_cmd = SessionJSONObject();
			l_cmd.put("function", "Detach");

			m_ttw4rpc.Call(l_cmd);
			// This line is reached only if Call returns normally; the reply's retcode is not
			// checked.
			m_attached = false;
		}
		catch (JSONException e)
		{
			return;
		}
		catch (TTWErr e)
		{
			return;
		}
	}

	public void Create() throws TTWErr
	{
		try
		{
			JSONObject l_session_create = SessionJSONObject();
			l_session_create.put("function", "Create");
			// Like "formatted" in Attach, this flag is sent as a string.
			l_session_create.put("use_bstr", "false");

			JSONObject l_return = m_ttw4rpc.Call(l_session_create);
			JSONObject l_result = l_return.getJSONObject("result");

			int l_retcode = l_result.getInt("retcode");
			if (l_retcode != 0)
				throw new TTWErr(TTWErrorCode.TEId(l_retcode));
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

	public void Destroy()
	{
		try
		{
			JSONObject l_cmd = SessionJSONObject();
			l_cmd.put("function", "Destroy");

			JSONObject l_return = m_ttw4rpc.Call(l_cmd);
			JSONObject l_result = l_return.getJSONObject("result");

			int l_retcode = l_result.getInt("retcode");
			// This throw is caught just below and turned into a plain return, so a failed destroy
			// is silent.
			if (l_retcode != 0)
				throw new TTWErr(TTWErrorCode.TEId(l_retcode));

		}
		catch (JSONException e)
		{
			return;
		}
		catch (TTWErr e)
		{
			return;
		}
	}

	public TTWScreen GetScreen() throws TTWErr
	{
		// Each call builds a new TTWScreen bound to this session.
		return new TTWScreen(this);
	}

	public TTWSession() throws TTWErr
	{
		try
		{
			m_ttw4rpc = new TTW4Rpc();
			m_notifiers = new ArrayList<TTWCommNotifier>();

			m_attached = false;
			// The RPC channel and the notifier list are set up before Create, which needs the
			// channel; a failed Create throws out of the constructor.
			Create();
		}
		catch (TTWErr e)
		{
			throw e;
		}
	}

	public TTW4Rpc GetRpc()
	{
		return m_ttw4rpc;
	}

	public JSONObject SessionJSONObject() throws JSONException
	{
		try
		{
			// A new object is built on each call, so callers can add their own keys without
			// affecting each other.
			JSONObject l_json = new JSONObject();
			l_json.put("class", "session");
			return l_json;
		}
		catch (JSONException e)
		{
			throw e;
		}

	}
}
