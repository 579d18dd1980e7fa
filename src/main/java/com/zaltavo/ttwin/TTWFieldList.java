/*
 * Keeps a snapshot of one terminal screen from a single "GetFieldList" call: the screen text, its
 * row and column counts, and the fields in reply order. The constructor and every Refresh replace
 * that snapshot, and all lookups read the snapshot rather than the live screen. Positions are
 * 1-based and run row after row, so text index p is position p + 1. The text searches first find a
 * position and then the field that spans it.
 */
package com.zaltavo.ttwin;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TTWFieldList
{
	private TTWSession			m_session;
	private TTWScreen			m_screen;
	private ArrayList<TTWField>	m_fieldList;

	private String				m_text;
	private int					m_rows;
	private int					m_cols;

	/**
	 * Refresh(int) clears the list first, so a second refresh never lists a field twice.
	 */
	public void Refresh() throws TTWErr
	{
		Refresh(0);
	}

	public void Refresh(int i_planes) throws TTWErr
	{
		try
		{
			// The list is cleared first, so a refresh that fails leaves an empty field list while
			// the text, rows and cols keep their earlier values.
			m_fieldList.clear();
			JSONObject l_cmd;
			l_cmd = FieldListJSONObject();
			l_cmd.put("function", "GetFieldList");

			JSONObject l_return = m_session.GetRpc().Call(l_cmd);
			JSONObject l_result = l_return.getJSONObject("result");

			int l_retcode = l_result.getInt("retcode");
			if (l_retcode != 0)
				throw new TTWErr(TTWErrorCode.TEId(l_retcode));

			int l_fieldCount = l_result.getInt("Count");
			// A zero count returns before the text, rows and cols are read, so they keep their
			// earlier values.
			if (l_fieldCount == 0)
				return;

			JSONArray l_screen_json = l_result.getJSONArray("Screen");
			int l_screen_size = l_screen_json.length();
			m_text = "";
			for (int i = 0; i < l_screen_size; i++)
			{
				char l_char = (char) l_screen_json.getInt(i);
				m_text += l_char;
			}

			JSONArray l_fieldList = l_result.getJSONArray("FieldList");
			for (int i = 0; i < l_fieldCount; i++)
			{
				JSONObject l_field = l_fieldList.getJSONObject(i);
				// The loop index becomes the field number, which GetNextField(TTWField) uses as
				// the list index.
				m_fieldList.add(new TTWField(i, l_field.getInt("Pos"), l_field.getInt("Row"), l_field.getInt("Col"),
					(short) l_field.getInt("FldAttr"), l_field.getInt("VisAttr"), l_field.getInt("Length"), m_screen,
					this));
			}

			m_rows = l_result.getInt("Rows");
			m_cols = l_result.getInt("Cols");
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

	public int GetFieldCount()
	{
		return m_fieldList.size();
	}

	public TTWField GetFirstField()
	{
		if (m_fieldList.size() == 0)
			return null;
		return m_fieldList.get(0);
	}

	public TTWField GetFirstField(int i_attr)
	{
		if (m_fieldList.size() == 0)
			return null;

		Iterator<TTWField> i = m_fieldList.iterator();
		while (i.hasNext())
		{
			TTWField l_field = i.next();
			if (l_field.GetAttribute() == i_attr)
				return l_field;
		}

		return null;
	}

	public TTWField GetNextField(TTWField i_afterThis)
	{
		// This steps by field number, so the argument must come from the current snapshot; after
		// the last field the result is null.
		int l_nextField = i_afterThis.GetFieldNumber() + 1;
		if (l_nextField < m_fieldList.size())
			return m_fieldList.get(l_nextField);

		return null;
	}

	public TTWField GetNextField(TTWField i_afterThis, short i_attr)
	{
		Iterator<TTWField> i = m_fieldList.iterator();
		while (i.hasNext())
		{
			TTWField l_field = i.next();
			// The match is by identity; if i_afterThis is not in the list, or no later field has
			// the attribute, the result is null.
			if (l_field == i_afterThis)
			{
				while (i.hasNext())
				{
					l_field = i.next();
					if (l_field.GetAttribute() == i_attr)
						return l_field;
				}
			}
		}

		return null;
	}

	public TTWField FindField(int i_pos) throws TTWErr
	{
		// On a 24x80 screen valid positions are 1 to 1920; while rows and cols are still 0, every
		// position gives null.
		if ((i_pos < 1) || (i_pos > m_rows * m_cols))
		{
			return null;
		}

		Iterator<TTWField> i = m_fieldList.iterator();
		while (i.hasNext())
		{
			TTWField l_field = i.next();
			// Both ends are inclusive, and the first field in list order that spans the position
			// wins.
			if ((l_field.GetStart() <= i_pos) && (i_pos <= l_field.GetEnd()))
				return l_field;
		}

		return null;
	}

	public TTWField FindField(int i_row, int i_col) throws TTWErr
	{
		if ((i_row < 1) || (i_row > m_rows) || (i_col < 1) || (i_col > m_cols))
		{
			return null;
		}

		int l_pos = m_screen.ConvertRowColToPos(i_row, i_col);
		return FindField(l_pos);
	}

	public TTWField FindField(String i_text) throws TTWErr
	{
		return FindField(i_text, 1, TTWScreen.Dir.srchForward);
	}

	public TTWField FindField(String i_text, TTWScreen.Dir i_direction) throws TTWErr
	{
		// Backward search starts at the last place the text can start: 24x80 with 5-character text
		// starts at 1916.
		return FindField(i_text, (i_direction == TTWScreen.Dir.srchForward) ? 1 : m_rows * m_cols - i_text.length() + 1,
				i_direction);
	}

	public TTWField FindField(String i_text, int i_pos, TTWScreen.Dir i_direction) throws TTWErr
	{
		if ((i_pos < 1) || (i_pos > m_rows * m_cols))
		{
			return null;
		}

		if (i_direction == TTWScreen.Dir.srchForward)
		{
			int l_endp = m_text.length() - i_text.length();
			// The last start where the whole text fits is the text length minus the search text's
			// length. The first match decides, so a match outside every field returns null without
			// searching further.
			for (int p = i_pos - 1; p <= l_endp; p++)
			{
				if (m_text.regionMatches(p, i_text, 0, i_text.length()))
					return FindField(p + 1);
			}
		}
		else
		{
			// Starts too close to the end never match, because regionMatches is false past the
			// text's end; a match at index 9 looks up position 10.
			for (int p = i_pos - 1; p >= 0; p--)
			{
				if (m_text.regionMatches(p, i_text, 0, i_text.length()))
					return FindField(p + 1);
			}
		}

		return null;
	}

	public TTWField FindField(String i_text, int i_row, int i_col, TTWScreen.Dir i_direction) throws TTWErr
	{
		if ((i_row < 1) || (i_row > m_rows) || (i_col < 1) || (i_col > m_cols))
		{
			return null;
		}

		int l_pos = m_screen.ConvertRowColToPos(i_row, i_col);
		return FindField(i_text, l_pos, i_direction);
	}

	public void PrintScreen()
	{
		for (int r = 0; r < m_rows; r++)
		{
			// This needs at least rows times cols characters of text, or substring throws
			// StringIndexOutOfBoundsException.
			String l_line = m_text.substring(r * m_cols, (r + 1) * m_cols);
			System.out.format("%d %s\n", r + 1, l_line);
		}
	}

	public void PrintFields()
	{
		System.out.println("Field list:");
		System.out.println("No.\t\tPos\t\tRow\t\tCol\t\tLen\t\tFA\t\tEAB");
		Iterator<TTWField> i = m_fieldList.iterator();
		while (i.hasNext())
		{
			TTWField l_field = i.next();
			l_field.PrintField();
		}
		System.out.println("");
	}

	/**
	 * The list is filled by the initial refresh.
	 */
	TTWFieldList(TTWSession i_session, TTWScreen i_screen) throws TTWErr
	{
		m_session = i_session;
		m_screen = i_screen;
		m_fieldList = new ArrayList<TTWField>();

		m_text = new String();
		m_rows = 0;
		m_cols = 0;

		try
		{
			// Errors from this first refresh propagate, so construction fails rather than yield an
			// unfilled list.
			Refresh(0);
		}
		catch (TTWErr e)
		{
			throw e;
		}
	}

	/**
	 * A new object is built on each call, so the "function" key that Refresh adds never carries
	 * over.
	 */
	private JSONObject FieldListJSONObject() throws JSONException
	{
		try
		{
			JSONObject l_json = new JSONObject();
			l_json.put("class", "screen");
			return l_json;
		}
		catch (JSONException e)
		{
			throw e;
		}
	}

	public String GetFieldText(TTWField i_field)
	{
		// This reads the text of the last refresh, not the live screen.
		return m_text.substring(i_field.GetStart() - 1, i_field.GetEnd() - 1);
	}
}
