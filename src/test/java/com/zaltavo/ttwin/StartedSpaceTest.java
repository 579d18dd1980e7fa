package com.zaltavo.ttwin;

import static org.junit.Assert.assertThrows;

import org.junit.After;
import org.junit.Before;
import org.junit.function.ThrowingRunnable;

/**
 * A session attached to space A with communication started, its screen, and the code of a
 * TTWErr that a call throws.
 */
public abstract class StartedSpaceTest
{
	protected TTWSession m_session;
	protected TTWScreen m_screen;

	@Before
	public void Start() throws TTWErr
	{
		m_session = new TTWSession();
		m_session.Attach("A");
		m_session.StartCommunication();
		m_screen = m_session.GetScreen();
	}

	@After
	public void Stop()
	{
		m_session.StopCommunication();
		m_session.Destroy();
	}

	static int Code(ThrowingRunnable i_call)
	{
		return assertThrows(TTWErr.class, i_call).GetCode();
	}
}
