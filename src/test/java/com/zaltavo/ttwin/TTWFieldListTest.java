/*
 * Checks the field list of the started sign-on space: counting fields, walking and finding them,
 * refreshing after typing, printing, and the place, text and attributes of one input field. A
 * fresh list is read before each test, after the base class has attached space A and started
 * communication, so every test begins from the host's first screen. Positions count from 1 across
 * rows of 80, so 172 is (3-1)*80 + 12: row 3, column 12.
 */
package com.zaltavo.ttwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;

/**
 * Space A, started: labels at 2, 162 ("USER ID:"), 242 ("PASSWORD:"), 1842 ("READY") and 1913
 * ("PF3=EXIT", ending in the last column); input fields of 8 at 172 and 252.
 */
public class TTWFieldListTest extends StartedSpaceTest
{
	private TTWFieldList m_fields;

	@Before
	public void ReadFields() throws TTWErr
	{
		// In JUnit 4 a subclass's @Before methods run after those of its superclass, so m_screen
		// is already set here.
		m_fields = m_screen.GetFieldList();
	}

	@Test
	public void RefreshShowsTypedText() throws TTWErr
	{
		// Seven fields are the five labels and the two inputs named in the class comment.
		assertEquals(7, m_fields.GetFieldCount());
		assertNull(m_fields.FindField("bob"));
		m_screen.SendKeys("bob");
		// Refresh rereads the screen; the count stays 7 because typing changes text, not the
		// layout, and bob lands at 172, the input where the cursor starts.
		m_fields.Refresh();
		assertEquals(7, m_fields.GetFieldCount());
		assertEquals(172, m_fields.FindField("bob").GetStart());
	}

	@Test
	public void FirstAndNextField() throws TTWErr
	{
		TTWField l_first = m_fields.GetFirstField();
		assertEquals(2, l_first.GetStart());
		assertEquals(162, m_fields.GetNextField(l_first).GetStart());
		// With the argument 8, the labels at 2 and 162 are passed over, and the walk starts at the
		// input at 172 and goes on to 252.
		TTWField l_input = m_fields.GetFirstField(8);
		assertEquals(172, l_input.GetStart());
		assertEquals(252, m_fields.GetNextField(l_input, (short) 8).GetStart());
		// 1913 is the last field, so GetNextField gives null instead of wrapping back to 2.
		assertNull(m_fields.GetNextField(m_fields.FindField(1913)));
	}

	@Test
	public void FindFieldByPositionRowColAndText() throws TTWErr
	{
		// 179 is 7 past 172, inside that 8-long input, so any position in a field finds it; row 4,
		// column 15 is 3*80 + 15 = 255, inside the input at 252.
		assertEquals(172, m_fields.FindField(179).GetStart());
		assertEquals(252, m_fields.FindField(4, 15).GetStart());
		assertEquals(242, m_fields.FindField("PASSWORD").GetStart());
		assertEquals(162, m_fields.FindField("USER", TTWScreen.Dir.srchBackward).GetStart());
		// Searching backward from 200 reaches the ID of "USER ID:" at 167, in the field at 162;
		// searching forward from 200 finds no ID.
		assertEquals(162, m_fields.FindField("ID", 200, TTWScreen.Dir.srchBackward).GetStart());
		assertNull(m_fields.FindField("ID", 200, TTWScreen.Dir.srchForward));
		// Row 20, column 1 is 19*80 + 1 = 1521; forward from there, the next match is READY at
		// 1842.
		assertEquals(1842, m_fields.FindField("READY", 20, 1, TTWScreen.Dir.srchForward).GetStart());
	}

	@Test
	public void TextEndingOnTheLastPositionIsFound() throws TTWErr
	{
		// The 8 characters of PF3=EXIT run from 1913 to 1920, the last position of 24 by 80, so
		// both directions have to match right up to the end of the screen.
		assertEquals(1913, m_fields.FindField("PF3=EXIT").GetStart());
		assertEquals(1913, m_fields.FindField("PF3=EXIT", TTWScreen.Dir.srchBackward).GetStart());
	}

	@Test
	public void PrintScreenAndFields() throws TTWErr
	{
		ByteArrayOutputStream l_out = new ByteArrayOutputStream();
		PrintStream l_stdout = System.out;
		// Both calls print to System.out, so it is swapped for a buffer and restored in finally
		// even if a print throws.
		System.setOut(new PrintStream(l_out, true));
		try
		{
			m_fields.PrintScreen();
			m_fields.PrintFields();
		}
		finally
		{
			System.setOut(l_stdout);
		}
		String l_printed = l_out.toString();
		// A row prints as its number, two spaces, then all 80 columns: one blank column, the 8
		// characters of "USER ID:" and 71 spaces make 80.
		assertTrue(l_printed.contains("\n3  USER ID:" + " ".repeat(71) + "\n"));
		// Row 24: 1 blank column + 5 for READY + 66 spaces + 8 for PF3=EXIT = 80.
		assertTrue(l_printed.contains("\n24  READY" + " ".repeat(66) + "PF3=EXIT\n"));
		assertTrue(l_printed.contains("\ttext:PASSWORD:\n"));
	}

	@Test
	public void InputFieldPlaceTextAndAttributes() throws TTWErr
	{
		TTWField l_input = m_fields.FindField(252);
		// The end is the start plus the length, 252 + 8 = 260, which is row 4, column 20.
		assertEquals(260, l_input.GetEnd());
		assertEquals(4, l_input.GetStartRow());
		assertEquals(12, l_input.GetStartCol());
		assertEquals(4, l_input.GetEndRow());
		assertEquals(20, l_input.GetEndCol());
		assertEquals(8, l_input.GetLength());
		assertFalse(l_input.IsModified());

		// The field is looked up again after Refresh so that its modified state is read from the
		// new list.
		l_input.SetText("secret");
		m_fields.Refresh();
		l_input = m_fields.FindField(252);
		assertTrue(l_input.IsModified());
		char[] l_short = new char[3];
		// GetScreen copies at most the count asked for: 3 gives "sec", while 20 gives only the
		// field's 8 positions, "secret" and two blanks.
		assertEquals(3, l_input.GetScreen(l_short, 3));
		assertEquals("sec", new String(l_short));
		char[] l_long = new char[20];
		assertEquals(8, l_input.GetScreen(l_long, 20));
		assertEquals("secret  ", new String(l_long, 0, 8));
		assertTrue(m_fields.FindField(242).IsProtected());
		assertTrue(m_fields.FindField(242).IsDisplay());
		// A field built with FATTR_NUMERIC as its only attribute bit does not count as high
		// intensity.
		assertFalse(new TTWField(0, 1, 1, 1, TTWField.FATTR_NUMERIC, 0, 1, m_screen, m_fields).IsHighIntensity());
	}

	@Test
	public void ErrorPaths() throws TTWErr
	{
		assertNull(m_fields.FindField(0));
		assertNull(m_fields.FindField(25, 1));
		assertNull(m_fields.FindField("NOPE"));
		TTWField l_label = m_fields.FindField("PASSWORD");
		// Found by its text, the PASSWORD label is a protected field, so writing into it throws.
		assertEquals(20460, Code(() -> l_label.SetText("x")));
	}
}
