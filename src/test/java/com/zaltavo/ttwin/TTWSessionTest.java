/*
 * Checks a session's life: creating it, attaching to a named space (or to A when no name is
 * given), describing the attached space, starting and stopping communication with a notifier,
 * making a raw JSON call through the session's RPC, and the codes of refused calls. Each test gets
 * a new session that is not yet attached, and Close stops communication and destroys the session
 * after every test.
 */
package com.zaltavo.ttwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.zaltavo.ttwin.StartedSpaceTest.Code;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TTWSessionTest
{
	private TTWSession m_session;

	@Before
	public void Open() throws TTWErr
	{
		m_session = new TTWSession();
	}

	@After
	public void Close()
	{
		m_session.StopCommunication();
		m_session.Destroy();
	}

	@Test
	public void DestroyEndsTheSession() throws TTWErr
	{
		m_session.Attach("A");
		m_session.Destroy();
		// After Destroy, the session answers like one that was never attached, with 10001.
		assertEquals(10001, Code(() -> m_session.GetName()));
	}

	@Test
	public void AttachedSpaceDescribesItself() throws TTWErr
	{
		m_session.Attach();
		assertEquals("A", m_session.GetName());
		assertEquals("localhost", m_session.GetHost());
		assertEquals(2323, m_session.GetPort());
		assertEquals(1, m_session.ConnType());
	}

	@Test
	public void AttachAndDetach() throws TTWErr
	{
		assertFalse(m_session.IsCommReady());
		m_session.Attach();
		assertTrue(m_session.IsCommReady());
		// Attaching again moves the session from A to B with no Detach in between.
		m_session.Attach("B");
		assertEquals("B", m_session.GetName());
		m_session.Detach();
		assertFalse(m_session.IsCommReady());
		// After Detach, asking for the name gives 10001, as it does before any Attach.
		assertEquals(10001, Code(() -> m_session.GetName()));
	}

	@Test
	public void StartAndStopCommunication() throws TTWErr
	{
		m_session.Attach("A");
		m_session.StartCommunication();
		// GetCommStatus gives 1 while started and 0 after stopping, in step with IsCommStarted.
		assertEquals(1, m_session.GetCommStatus());
		assertTrue(m_session.IsCommStarted());
		m_session.StopCommunication();
		assertEquals(0, m_session.GetCommStatus());
		assertFalse(m_session.IsCommStarted());
	}

	@Test
	public void CommNotifyToldOfStartOnlyWhileRegistered() throws TTWErr
	{
		int[] l_events = { 0 };
		TTWCommNotify l_notify = new TTWCommNotify()
		{
			public void NotifyEvent(TTWSession i_session, boolean i_notifyInWaitFunction)
			{
				l_events[0]++;
			}

			public void NotifyStop(TTWSession i_session, int i_reasonCode)
			{
			}

			public void NotifyError(TTWSession i_session, TTWErr i_error)
			{
			}
		};
		m_session.Attach("A");
		m_session.RegisterCommEvent(l_notify, false);
		m_session.StartCommunication();
		// The start is reported once; stopping after unregistering adds no further event.
		assertEquals(1, l_events[0]);
		m_session.UnregisterCommEvent(l_notify);
		m_session.StopCommunication();
		assertEquals(1, l_events[0]);
	}

	@Test
	public void RawCallOfASessionRequest() throws TTWErr
	{
		m_session.Attach("B");
		// The request names only the class and the function; result.value carries the port, 2324
		// for space B against 2323 for A.
		JSONObject l_reply = m_session.GetRpc().Call(new JSONObject().put("class", "session").put("function", "GetPort"));
		assertEquals(2324, l_reply.getJSONObject("result").getInt("value"));
	}

	@Test
	public void ErrorPaths() throws TTWErr
	{
		assertEquals(10001, Code(() -> m_session.GetHost()));
		// An unknown space name is refused with the same 10001 as an unattached session.
		assertEquals(10001, Code(() -> m_session.Attach("Z")));
		assertEquals(4, Code(() -> m_session.UnregisterCommEvent(null)));
		m_session.Attach("A");
		JSONObject l_unknown = new JSONObject().put("class", "session").put("function", "NoSuchFunction");
		assertEquals(10002, Code(() -> m_session.GetRpc().Call(l_unknown)));
		assertEquals(2, Code(() -> m_session.GetRpc().Call(null)));
		assertEquals(19999, new TTWErr(TTWErrorCode.HLLId(13)).GetCode());
		assertEquals(20010, new TTWErr(TTWErrorCode.TEId(3)).GetCode());
	}
}
