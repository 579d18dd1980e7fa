/*
 * Checks the screen of the started sign-on space: size, cursor moves and position conversions,
 * typing and writing text, reading planes and rectangles, searching, waits that succeed and waits
 * that time out, screen notifiers, and the TTWErr codes of refused calls. Each test starts from a
 * freshly attached and started space A, with the cursor on the input at 172. The Text helper reads
 * the text plane, so most checks compare what a call left on the screen.
 */
package com.zaltavo.ttwin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Space A, started: labels "USER ID:" at 3,2 (162) and "PASSWORD:" at 4,2 (242), input fields at
 * 3,12 (172) and 4,12 (252), where the cursor starts.
 */
public class TTWScreenTest extends StartedSpaceTest
{
	private String Text(int i_pos, int i_length) throws TTWErr
	{
		char[] l_buffer = new char[i_length];
		// The same length serves as buffer size and count, so i_length characters are read from
		// i_pos.
		m_screen.GetScreen(l_buffer, i_length, i_pos, i_length, TTWScreen.Plane.screenText);
		return new String(l_buffer);
	}

	@Test
	public void SizeAndParent() throws TTWErr
	{
		// 24 rows of 80 columns give 1920 positions.
		assertEquals(1920, m_screen.GetSize());
		assertEquals(24, m_screen.GetSizeRows());
		assertEquals(80, m_screen.GetSizeCols());
		assertSame(m_session, m_screen.GetParent());
	}

	@Test
	public void CursorFollowsSetCursorPos() throws TTWErr
	{
		// 85 is row 2, column 5 (80 + 5); row 4, column 12 maps to (4-1)*80 + 12 = 252.
		m_screen.SetCursorPos(85);
		assertEquals(85, m_screen.GetCursorPos());
		m_screen.SetCursorPos(4, 12);
		assertEquals(252, m_screen.GetCursorPos());
		assertEquals(4, m_screen.GetCursorRow());
		assertEquals(12, m_screen.GetCursorCol());
	}

	@Test
	public void Conversions() throws TTWErr
	{
		// 172 = 2*80 + 12, so row 3, column 12; the last cell, row 24, column 80, is 1920.
		assertEquals(3, m_screen.ConvertPosToRow(172));
		assertEquals(12, m_screen.ConvertPosToCol(172));
		assertEquals(1920, m_screen.ConvertRowColToPos(24, 80));
	}

	@Test
	public void SendKeysAtCursorPositionAndRowCol() throws TTWErr
	{
		// "ab" goes in at the cursor (172, 173); "cd" at 252 and "ef" at row 3, column 14 (174)
		// each move the cursor there first, so 172..175 read "abef" and the cursor ends at 176.
		m_screen.SendKeys("ab");
		m_screen.SendKeys("cd", 252);
		m_screen.SendKeys("ef", 3, 14);
		assertEquals("abef", Text(172, 4));
		assertEquals("cd", Text(252, 2));
		assertEquals(176, m_screen.GetCursorPos());
	}

	@Test
	public void TabAndEnterMoveTheCursor() throws TTWErr
	{
		// x is typed at 172 and Tab moves on to the next input at 252; a second Tab wraps back to
		// the first input at 172.
		m_screen.SendKeys("x{Tab}");
		assertEquals(252, m_screen.GetCursorPos());
		m_screen.SendKeys("{Tab}");
		assertEquals(172, m_screen.GetCursorPos());
		char[] l_attr = new char[1];
		// The field plane at 172 carries the MDT bit that typing x set.
		m_screen.GetScreen(l_attr, 1, 172, 1, TTWScreen.Plane.screenField);
		assertEquals(TTWField.FATTR_MDT, l_attr[0] & TTWField.FATTR_MDT);
		m_screen.SendKeys("y", 252);
		// Enter clears the MDT bit and brings the cursor back to the first input.
		m_screen.SendKeys("{Enter}");
		assertEquals(172, m_screen.GetCursorPos());
		m_screen.GetScreen(l_attr, 1, 172, 1, TTWScreen.Plane.screenField);
		assertEquals(0, l_attr[0] & TTWField.FATTR_MDT);
	}

	@Test
	public void SetTextLeavesTheCursor() throws TTWErr
	{
		// SetText writes at the cursor or at the given place without moving the cursor, so the
		// cursor stays at 172, and "yo" at row 4, column 13 leaves 252 blank.
		m_screen.SetText("hi");
		m_screen.SetText("yo", 4, 13);
		assertEquals("hi", Text(172, 2));
		assertEquals(" yo", Text(252, 3));
		assertEquals(172, m_screen.GetCursorPos());
	}

	@Test
	public void GetScreenByPositionRowColAndPlane() throws TTWErr
	{
		char[] l_buffer = new char[9];
		// Nine positions from row 4, column 2 hold the PASSWORD: label.
		m_screen.GetScreen(l_buffer, 9, 4, 2, 9);
		assertEquals("PASSWORD:", new String(l_buffer));
		assertEquals("USER", Text(162, 4));
		assertEquals("READY", Text(1842, 5));
		// the label's colour, the free positions between, the input field's colour
		char[] l_colour = new char[4];
		// Positions 169 to 172: the last character of "USER ID:" (162 + 8 - 1), two free cells,
		// then the input at 172.
		m_screen.GetScreen(l_colour, 4, 169, 4, TTWScreen.Plane.screenColor);
		assertArrayEquals(new char[] { 2, 0, 0, 4 }, l_colour);
	}

	@Test
	public void GetScreenRectByPositionsAndRowCol() throws TTWErr
	{
		char[] l_buffer = new char[16];
		// The rectangle from 162 (row 3, column 2) to 249 (row 4, column 9) takes columns 2 to 9
		// of both rows, so the colon of PASSWORD: at column 10 falls outside.
		m_screen.GetScreenRect(l_buffer, 16, 162, 249);
		assertEquals("USER ID:PASSWORD", new String(l_buffer));
		l_buffer = new char[4];
		m_screen.GetScreenRect(l_buffer, 4, 1, 2, 3, 4);
		assertEquals("OS  ", new String(l_buffer));
	}

	@Test
	public void SearchTextForwardAndBackward() throws TTWErr
	{
		// A match gives its position and no match gives 0: forward from 100 there is no HOST,
		// backward from 100 finds it at 2, backward from the end finds PF3 at 1913, and forward
		// from row 3, column 3 the USER at column 2 is already behind.
		assertEquals(162, m_screen.SearchText("USER"));
		assertEquals(0, m_screen.SearchText("HOST", 100, TTWScreen.Dir.srchForward));
		assertEquals(2, m_screen.SearchText("HOST", 100, TTWScreen.Dir.srchBackward));
		assertEquals(1913, m_screen.SearchText("PF3", TTWScreen.Dir.srchBackward));
		assertEquals(0, m_screen.SearchText("USER", 3, 3, TTWScreen.Dir.srchForward));
	}

	@Test
	public void WaitsTrueAndFalse() throws TTWErr
	{
		assertTrue(m_screen.WaitForCursor(3, 12));
		assertTrue(m_screen.WaitForString("SIGN-ON"));
		// With its last flag false, "user" matches USER at row 3, column 2; with that flag true,
		// the same wait below times out.
		assertTrue(m_screen.WaitForString("user", 3, 2, 0, true, false));
		assertTrue(m_screen.WaitForAppAvailable(0));
		assertTrue(m_screen.WaitForInputReady(0));
		assertTrue(m_screen.WaitForSystemAvailable(0));

		// The cursor is at 172, never at row 1, column 1, so this wait has to run its full 50 ms
		// before it gives false.
		long l_start = System.currentTimeMillis();
		assertFalse(m_screen.WaitForCursor(1, 1, 50, true));
		assertTrue(System.currentTimeMillis() - l_start >= 50);
		assertFalse(m_screen.WaitForString("user", 3, 2, 20, true, true));
		// Once communication has stopped, the three availability waits give false after 20 ms.
		m_session.StopCommunication();
		assertFalse(m_screen.WaitForAppAvailable(20));
		assertFalse(m_screen.WaitForInputReady(20));
		assertFalse(m_screen.WaitForSystemAvailable(20));
	}

	@Test
	public void ScreenNotifyToldOnlyWhileRegistered() throws TTWErr
	{
		int[] l_events = { 0 };
		TTWScreenNotify l_notify = new TTWScreenNotify()
		{
			public void NotifyEvent(TTWScreen i_screen)
			{
				l_events[0]++;
			}

			public void NotifyStop(TTWScreen i_screen, int i_reason)
			{
			}

			public void NotifyError(TTWScreen i_screen, TTWErr e)
			{
			}
		};
		// A SendKeys made while the notifier is registered is counted once; after unregistering,
		// typing adds nothing.
		m_screen.RegisterScreenEvent(l_notify);
		m_screen.SendKeys("a");
		assertEquals(1, l_events[0]);
		m_screen.UnregisterScreenEvent(l_notify);
		m_screen.SendKeys("b");
		assertEquals(1, l_events[0]);
	}

	@Test
	public void ErrorPaths() throws TTWErr
	{
		// Row 0 and column 81 are both outside 24 by 80 and give the same code.
		assertEquals(20310, Code(() -> m_screen.ConvertRowColToPos(0, 1)));
		assertEquals(20310, Code(() -> m_screen.SendKeys("a", 1, 81)));
		// Home is not a key name that is taken, and a brace that is never closed is a format
		// error.
		assertEquals(20340, Code(() -> m_screen.SendKeys("{Home}")));
		assertEquals(20350, Code(() -> m_screen.SendKeys("{Enter")));
		// Row 3, column 2 is the protected USER ID: label, so typing there is refused.
		assertEquals(20460, Code(() -> m_screen.SendKeys("x", 3, 2)));
		assertEquals(4, Code(() -> m_screen.UnregisterScreenEvent(null)));
		m_session.StopCommunication();
		assertEquals(20100, Code(() -> m_screen.SetText("late")));

		// A session that was never attached still hands out a screen, but asking that screen for
		// its size throws 10001.
		TTWSession l_never = new TTWSession();
		assertEquals(10001, Code(() -> l_never.GetScreen().GetSize()));
		l_never.Destroy();
	}
}
