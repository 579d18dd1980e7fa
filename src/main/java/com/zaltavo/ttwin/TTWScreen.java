package com.zaltavo.ttwin;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The <code>TTWScreen</code> class provides access to basic functions necessary to
 * navigate a <code>TTWSession</code> object and provides access to different areas
 * of a <code>TTWSession</code> object's screen.
 */
public class TTWScreen
{

	/**
	 * Every call here builds a JSON command tagged "class" "screen" with a "function" name. It
	 * sends the command through the session's RPC object and treats a nonzero "retcode" inside the
	 * reply's "result" as failure. A missing or mistyped reply key becomes TTWErr with JAPIJSON,
	 * and the JSON detail is dropped.
	 */
	private TTWSession 				m_session;
	/**
	 * These are the notifiers registered through this screen, kept so an unregister call can find
	 * a notifier by its handler.
	 */
	private ArrayList<TTWScreenNotifier>	m_notifiers;

	/** Screen plane enumerator */
	public enum Plane { screenText, screenField, screenColor, screenExtField };

	/** Direction enumerator */
	public enum Dir { srchForward, srchBackward };

	/**
	 * <code>GetParent</code> returns the parent <code>TTWSession</code> object 
	 *
	 * @return  the parent <code>TTWSession</code> object from which this <code>TTWScreen</code> object was obtained.
	 */
	public TTWSession GetParent()
	{
		return m_session;
	}

	/**
	 * <code>GetSize</code> returns the length of a screen, in characters
	 *
	 * @return the length of a screen, in characters
	 * @throws TTWErr
	 *
	 */
	public int GetSize() throws TTWErr
	{
		// local vars
		int l_retcode;
		JSONObject l_getSize;
		JSONObject l_return;
		JSONObject l_result;

		try
		{
			l_getSize = ScreenJSONObject();
			l_getSize.put("function", "GetSize");

			// hand off to the RPC object to make the call
			l_return = m_session.GetRpc().Call(l_getSize);
			// The reply must hold a "result" object with an integer "retcode". The retcode is
			// checked before the value key is read, so a failed call never reads "Size".
			l_result = l_return.getJSONObject("result");
			l_retcode = l_result.getInt("retcode");

			// pay attention to the retcode
			if (l_retcode != 0)
				throw new TTWErr(TTWErrorCode.TEId(l_retcode));

			// return
			return l_result.getInt("Size");
			}
		catch(JSONException e) { throw new TTWErr(TTWErrorCode.JAPIJSON); }
		catch(TTWErr e) { throw e; }
	}

	/**
	 * <code>GetSizeRows</code> returns the number of rows currently available in a screen 
	 *
	 * @return  the number of rows currently available in a screen
	 * @throws TTWErr
	 *
	 */
	public int GetSizeRows() throws TTWErr
	{
		// local vars
		int l_retcode;
		JSONObject l_getSizeRows;
		JSONObject l_return;
		JSONObject l_result;

		try
		{
			l_getSizeRows = ScreenJSONObject();
			l_getSizeRows.put("function", "GetSizeRows");

			// hand off to the RPC object to make the call
			l_return = m_session.GetRpc().Call(l_getSizeRows);
			l_result = l_return.getJSONObject("result");
			l_retcode = l_result.getInt("retcode");

			// pay attention to the retcode
			if (l_retcode != 0)
				throw new TTWErr(TTWErrorCode.TEId(l_retcode));

			// return
			return l_result.getInt("Rows");
			}
		catch(JSONException e) { throw new TTWErr(TTWErrorCode.JAPIJSON); }
		catch(TTWErr e) { throw e; }
	}

	/**
	 * <code>GetSizeCols</code> returns the number of columns currently available in a screen
	 *
	 * @return the number of columns currently available in a screen
	 * @throws TTWErr
	 *
	 */
	public int GetSizeCols() throws TTWErr
	{
		// local vars
		int l_retcode;
		JSONObject l_getSizeCols;
		JSONObject l_return;
		JSONObject l_result;

		try
		{
			l_getSizeCols = ScreenJSONObject();
			l_getSizeCols.put("function", "GetSizeCols");

			// hand off to the RPC object to make the call
			l_return = m_session.GetRpc().Call(l_getSizeCols);
			l_result = l_return.getJSONObject("result");
			l_retcode = l_result.getInt("retcode");

			// pay attention to the retcode
			if (l_retcode != 0)
				throw new TTWErr(TTWErrorCode.TEId(l_retcode));

			// return
			return l_result.getInt("Cols");
			}
		catch(JSONException e) { throw new TTWErr(TTWErrorCode.JAPIJSON); }
		catch(TTWErr e) { throw e; }
	}

	/**
	 * <code>GetCursorPos</code> returns the current cursor position on the screen as a position offset
	 *
	 * @return the current cursor position on the screen as a position offset
	 * @throws TTWErr
	 *
	 */
	public int GetCursorPos() throws TTWErr
	{
		// local vars
		int l_retcode;
		JSONObject l_getCursorPos;
		JSONObject l_return;
		JSONObject l_result;

		try
		{
			l_getCursorPos = ScreenJSONObject();
			l_getCursorPos.put("function", "GetCursorPos");

			// hand off to the RPC object to make the call
			l_return = m_session.GetRpc().Call(l_getCursorPos);
			l_result = l_return.getJSONObject("result");
			l_retcode = l_result.getInt("retcode");

			// pay attention to the retcode
			if (l_retcode != 0)
				throw new TTWErr(TTWErrorCode.TEId(l_retcode));

			// return
			return l_result.getInt("Pos");
			}
		catch(JSONException e) { throw new TTWErr(TTWErrorCode.JAPIJSON); }
		catch(TTWErr e) { throw e; }
	}

	/**
	 * <code>GetCursorRow</code> returns the current cursor position on the screen as a row offset
	 *
	 * @return the current cursor position on the screen as a row offset
	 * @throws TTWErr
	 *
	 */
	public int GetCursorRow() throws TTWErr
	{
		// local vars
		int l_retcode;
		JSONObject l_getCursorRow;
		JSONObject l_return;
		JSONObject l_result;

		try
		{
			l_getCursorRow = ScreenJSONObject();
			l_getCursorRow.put("function", "GetCursorRow");

			// hand off to the RPC object to make the call
			l_return = m_session.GetRpc().Call(l_getCursorRow);
			l_result = l_return.getJSONObject("result");
			l_retcode = l_result.getInt("retcode");

			// pay attention to the retcode
			if (l_retcode != 0)
				throw new TTWErr(TTWErrorCode.TEId(l_retcode));

			// return
			return l_result.getInt("Row");
			}
		catch(JSONException e) { throw new TTWErr(TTWErrorCode.JAPIJSON); }
		catch(TTWErr e) { throw e; }
	}

	/**
	 * <code>GetCursorCol</code> returns the current cursor position on the screen as a column offset
	 *
	 * @return the current cursor position on the screen as a column offset
	 * @throws TTWErr
	 * 
	 */
	public int GetCursorCol() throws TTWErr
	{
		// local vars
		int l_retcode;
		JSONObject l_getCursorCol;
		JSONObject l_return;
		JSONObject l_result;

		try
		{
			l_getCursorCol = ScreenJSONObject();
			l_getCursorCol.put("function", "GetCursorCol");

			// hand off to the RPC object to make the call
			l_return = m_session.GetRpc().Call(l_getCursorCol);
			l_result = l_return.getJSONObject("result");
			l_retcode = l_result.getInt("retcode");

			// pay attention to the retcode
			if (l_retcode != 0)
				throw new TTWErr(TTWErrorCode.TEId(l_retcode));

			// return
			return l_result.getInt("Col");
		}
		catch(JSONException e) { throw new TTWErr(TTWErrorCode.JAPIJSON); }
		catch(TTWErr e) { throw e; }
	}


	/**
	 * <code>SetCursorPos</code> moves the cursor to this position offset
	 *
	 * @param i_pos - the location offset where the cursor will be positioned
	 * @throws TTWErr
	 * 
	 */
	public void SetCursorPos(int i_pos) throws TTWErr
	{
		// Each conversion is its own round trip, so this overload makes three engine calls. The
		// row and column are computed against the screen as it is at conversion time.
		SetCursorPos(ConvertPosToRow(i_pos), ConvertPosToCol(i_pos));
	}

	/**
	 * <code>SetCursorPos</code> moves the cursor to this row and column
	 *
	 * @param i_row - the location's row offset where the cursor will be positioned
	 * @param i_col - the location's col offset where the cursor will be positioned
	 * @throws TTWErr
	 *
	 */
	public void SetCursorPos(int i_row, int i_col) throws TTWErr
	{
		// local vars
		int l_retcode;
		JSONObject l_cmd;
		JSONObject l_return;
		JSONObject l_result;

		try
		{
			l_cmd = ScreenJSONObject();
			l_cmd.put("function", "SetCursorPos");
			l_cmd.put("pos", 0);
			l_cmd.put("row", i_row);
			l_cmd.put("col", i_col);

			// hand off to the RPC object to make the call
			l_return = m_session.GetRpc().Call(l_cmd);
			l_result = l_return.getJSONObject("result");
			l_retcode = l_result.getInt("retcode");

			// pay attention to the retcode
			if (l_retcode != 0)
				throw new TTWErr(TTWErrorCode.TEId(l_retcode));

			// return
			return;
		}
		catch(JSONException e) { throw new TTWErr(TTWErrorCode.JAPIJSON); }
		catch(TTWErr e) { throw e; }

	}

	/**
	 * <code>SendKeys</code> sends these textual keystrokes entered at the current cursor position
	 *
	 * @param i_text - the textual keystrokes to be sent at the current cursor position
	 * @throws TTWErr
	 *
	 */
	public void SendKeys(String i_text) throws TTWErr
	{
		// local vars
		int l_retcode;
		JSONObject l_cmd;
		JSONObject l_return;
		JSONObject l_result;

		try
		{
			l_cmd = ScreenJSONObject();
			l_cmd.put("function", "SendKeys");
			l_cmd.put("text", i_text);

			// hand off to the RPC object to make the call
			l_return = m_session.GetRpc().Call(l_cmd);
			l_result = l_return.getJSONObject("result");
			l_retcode = l_result.getInt("retcode");

			// pay attention to the retcode
			if (l_retcode != 0)
				throw new TTWErr(TTWErrorCode.TEId(l_retcode));

			// return
			return;
		}
		catch(JSONException e) { throw new TTWErr(TTWErrorCode.JAPIJSON); }
		catch(TTWErr e) { throw e; }

	}

	/**
	 * <code>SendKeys</code> sends the passed-in text keystrokes at this position offset
	 *
	 * @param i_text - the textual keystrokes to be sent at the selected position
	 * @param i_pos - the location offset where the textual keystrokes should be entered
	 * @throws TTWErr
	 *
	 */
	public void SendKeys(String i_text, int i_pos) throws TTWErr
	{
		// local vars
		int l_retcode;
		JSONObject l_cmd;
		JSONObject l_return;
		JSONObject l_result;

		try
		{
			l_cmd = ScreenJSONObject();
			l_cmd.put("function", "SendKeys");
			l_cmd.put("text", i_text);
			l_cmd.put("pos", i_pos);

			// hand off to the RPC object to make the call
			l_return = m_session.GetRpc().Call(l_cmd);
			l_result = l_return.getJSONObject("result");
			l_retcode = l_result.getInt("retcode");

			// pay attention to the retcode
			if (l_retcode != 0)
				throw new TTWErr(TTWErrorCode.TEId(l_retcode));

			// return
			return;
		}
		catch(JSONException e) { throw new TTWErr(TTWErrorCode.JAPIJSON); }
		catch(TTWErr e) { throw e; }

	}

	/**
	 * <code>SendKeys</code> sends the passed-in text keystrokes at this position
	 * location
	 *
	 * @param i_text - the textual keystrokes to be sent at the selected location
	 * @param i_row - the location's row offset where the textual keystrokes should be entered
	 * @param i_col - the location's col offset where the textual keystrokes should be entered
	 * @throws TTWErr
	 *
	 */
	public void SendKeys(String i_text, int i_row, int i_col) throws TTWErr
	{
		// local vars
		int l_retcode;
		JSONObject l_cmd;
		JSONObject l_return;
		JSONObject l_result;

		try
		{
			l_cmd = ScreenJSONObject();
			l_cmd.put("function", "SendKeys");
			l_cmd.put("text", i_text);
			// Row and column go to the engine as they are, with no conversion call, unlike the
			// row/column overloads of SetText, SearchText and GetScreen.
			l_cmd.put("row", i_row);
			l_cmd.put("col", i_col);

			// hand off to the RPC object to make the call
			l_return = m_session.GetRpc().Call(l_cmd);
			l_result = l_return.getJSONObject("result");
			l_retcode = l_result.getInt("retcode");

			// pay attention to the retcode
			if (l_retcode != 0)
				throw new TTWErr(TTWErrorCode.TEId(l_retcode));

			// return
			return;
		}
		catch(JSONException e) { throw new TTWErr(TTWErrorCode.JAPIJSON); }
		catch(TTWErr e) { throw e; }

	}

	/**
	 * <code>SearchText</code> searches forward on the current screen, starting at position zero, for the search string
	 *
	 * @param i_text - the string to search for
	 * @return the position where the string was found
	 * @throws TTWErr
	 *
	 */
	public int SearchText(String i_text) throws TTWErr
	{
		return SearchText(i_text, 0, Dir.srchForward);
	}

	/**
	 * <code>SearchText</code> searches the current screen, starting at position zero, in the given direction
	 * for the search string
	 *
	 * @param i_text - the string to search for
	 * @param i_direction the direction to search for i_text
	 * @return the position where the string was found
	 * @throws TTWErr
	 *
	 */
	public int SearchText(String i_text, Dir i_direction) throws TTWErr
	{
		return SearchText(i_text, 0, i_direction);
	}

	/**
	 * <code>SearchText</code> searches the current screen from the i_pos position offset
	 * in the given direction for the search string
	 *
	 * @param i_text - the string to search for
	 * @param i_pos - the position offset from where to start searching
	 * @param i_direction the direction to search for i_text
	 * @return the position where the string was found
	 * @throws TTWErr
	 *
	 */
	public int SearchText(String i_text, int i_pos, Dir i_direction) throws TTWErr
	{
		// local vars
		int	l_retcode;
		JSONObject l_cmd;
		JSONObject l_return;
		JSONObject l_result;

		try
		{
			l_cmd = ScreenJSONObject();
			l_cmd.put("function", "SearchText");
			l_cmd.put("text", i_text);
			l_cmd.put("pos", i_pos);
			// The direction is sent as its number from Int(Dir), not as the enum name.
			l_cmd.put("direction", Int(i_direction));

			// hand off to the RPC object to make the call
			l_return = m_session.GetRpc().Call(l_cmd);
			l_result = l_return.getJSONObject("result");
			l_retcode = l_result.getInt("retcode");

			// pay attention to the retcode
			if (l_retcode != 0)
				throw new TTWErr(TTWErrorCode.TEId(l_retcode));

			// return
			return l_result.getInt("pos");
		}
		catch(JSONException e) { throw new TTWErr(TTWErrorCode.JAPIJSON); }
		catch(TTWErr e) { throw e; }

	}

	/**
	 * <code>SearchText</code> searches the current screen from the i_row, i_col position
	 * in the given direction for the search string
	 *
	 * @param i_text - the string to search for
	 * @param i_row - the row where the search starts
	 * @param i_col - the col where the search starts
	 * @param i_direction the direction to search for i_text
	 * @return the position where the string was found
	 * @throws TTWErr
	 *
	 */
	public int SearchText(String i_text, int i_row, int i_col, Dir i_direction) throws TTWErr
	{
		// The start point is converted by the engine, which is one extra call, before the
		// position-based search runs.
		return SearchText(i_text, ConvertRowColToPos(i_row, i_col), i_direction);
	}

	/**
	 * <code>GetScreen</code> copies up to i_length characters of the selected screen plane,
	 * starting at the i_pos position offset, into the buffer, stopping when the
	 * io_buffer is full
	 *
	 * @param io_buffer - a character buffer into which the text from the current screen will be copied
	 * @param i_bufferLength - the size of the passed-in io_buffer
	 * @param i_pos - where in the text plane to start the get
	 * @param i_length - the maximum number of characters to be copied into io_buffer
	 * @param i_plane - indicate which screen plane is to be captured (text, Field, Color, ExtField)
	 * @return always zero
	 * @throws TTWErr
	 *
	 */
	public int GetScreen(char[] io_buffer, int i_bufferLength, int i_pos, int i_length, Plane i_plane) throws TTWErr
	{
		// local vars
		int	l_retcode;
		JSONObject l_cmd;
		JSONObject l_return;
		JSONObject l_result;
		JSONArray l_buffer_result;
		int i;

		try
		{
			l_cmd = ScreenJSONObject();
			l_cmd.put("function", "GetScreen");
			// Both the buffer size and the requested length go to the engine. The local copy loop
			// still clamps to i_bufferLength on its own, whatever the engine returns.
			l_cmd.put("bufferLength", i_bufferLength);
			l_cmd.put("pos", i_pos);
			l_cmd.put("length", i_length);
			// The plane is sent as its number from Int(Plane), not as the enum name.
			l_cmd.put("plane", Int(i_plane));

			// hand off to the RPC object to make the call
			l_return = m_session.GetRpc().Call(l_cmd);
			l_result = l_return.getJSONObject("result");
			l_retcode = l_result.getInt("retcode");

			// pay attention to the retcode
			if (l_retcode != 0)
				throw new TTWErr(TTWErrorCode.TEId(l_retcode));

			l_buffer_result = l_result.getJSONArray("Screen");
			// This loop copies at most i_bufferLength values, so i_bufferLength must not exceed
			// io_buffer.length or the write runs past the array. With a reply of 1920 values and
			// i_bufferLength 80, only the first 80 are kept. With a reply of 50 values and
			// i_bufferLength 80, slots 50 to 79 keep whatever they held before, because no
			// terminator or padding is written. The char cast keeps only the low 16 bits, so 65
			// becomes 'A'.
			for (i = 0; ( (i < l_buffer_result.length()) && (i < i_bufferLength) ); i++)
				io_buffer[i] = (char)l_buffer_result.getInt(i);

			// return good status
			return 0;
		}
		catch(JSONException e) { throw new TTWErr(TTWErrorCode.JAPIJSON); }
		catch(TTWErr e) { throw e; }

	}

	/**
	 * <code>GetScreen</code> copies the characters from the current screen into the buffer, starting 
	 * from position zero, until either the buffer is full or the screen end is reached
	 *
	 * @param io_buffer - a character buffer into which the text from the current screen will be copied
	 * @param i_bufferLength - the size of the passed-in buffer
	 * @param i_plane - indicate which screen plane is to be captured (text, Field, Color, ExtField)
	 * @return always zero
	 * @throws TTWErr
	 *
	 */
	public int GetScreen(char[] io_buffer, int i_bufferLength, Plane i_plane) throws TTWErr
	{
		// i_bufferLength doubles as the requested length. A screen longer than the buffer is
		// therefore cut at the buffer size, counted from position 0.
		return GetScreen(io_buffer, i_bufferLength, 0, i_bufferLength, i_plane);
	}

	/**
	 * <code>GetScreen</code> copies the characters from the current screen into the buffer, starting
	 * from position zero, until either the buffer is full or the screen end is reached
	 *
	 * @param io_buffer - a character buffer into which the text from the current screen will be copied
	 * @param i_bufferLength - the size of the passed-in io_buffer parameter
	 * @return always zero
	 * @throws TTWErr
	 *
	 */
	public int GetScreen(char[] io_buffer, int i_bufferLength) throws TTWErr
	{
		// This is the same as the overload above, fixed to the text plane.
		return GetScreen(io_buffer, i_bufferLength, 0, i_bufferLength, Plane.screenText);
	}

	/**
	 * <code>GetScreen</code> copies up to i_length characters of the selected screen plane,
	 * starting at the i_row/i_col location, into the buffer, stopping when the
	 * io_buffer is full
	 *
	 * @param io_buffer - a character buffer into which the text from the current screen will be copied
	 * @param i_bufferLength - the size of the passed-in io_buffer parameter
	 * @param i_row - the row where in the text plane to start the get
	 * @param i_col - the column where in the text plane to start the get
	 * @param i_length - the maximum number of characters to be copied into io_buffer
	 * @param i_plane - the screen plane (text, Field, Color, ExtField) to be captured
	 * @return always zero
	 * @throws TTWErr
	 *
	 */
	public int GetScreen(char[] io_buffer, int i_bufferLength, int i_row, int i_col, int i_length, Plane i_plane) throws TTWErr
	{
		// The start point is converted by the engine before the capture, so this costs two calls.
		return GetScreen(io_buffer, i_bufferLength, ConvertRowColToPos(i_row, i_col), i_length, i_plane);
	}

	/**
	 * <code>GetScreen</code> copies up to i_length characters of the text plane,
	 * starting at the i_row/i_col location, into the buffer, stopping when the
	 * io_buffer is full
	 *
	 * @param io_buffer - a character buffer into which the text from the current screen will be copied
	 * @param i_bufferLength - the size of the passed-in io_buffer parameter
	 * @param i_row - the row where in the text plane to start the get
	 * @param i_col - the column where in the text plane to start the get
	 * @param i_length - the maximum number of characters to be copied into io_buffer
	 * @return always zero
	 * @throws TTWErr
	 *
	 */
	public int GetScreen(char[] io_buffer, int i_bufferLength, int i_row, int i_col, int i_length) throws TTWErr
	{
		return GetScreen(io_buffer, i_bufferLength, ConvertRowColToPos(i_row, i_col), i_length, Plane.screenText);
	}

	/**
	 * <code>GetScreenRect</code> copies the "rectangle" of characters between the start and end
	 * positions of the current screen into the buffer, until the buffer is full
	 *
	 * @param io_buffer - a character buffer into which the text from the current screen will be copied
	 * @param i_bufferLength - the size of the passed-in io_buffer parameter
	 * @param i_startPos - the screen position where the "rectangle" of text starts
	 * @param i_endPos - the screen position where the "rectangle" of text ends
	 * @param i_plane - the screen plane (text, Field, Color, ExtField) to be captured
	 * @return always zero
	 * @throws TTWErr
	 *
	 */
	public int GetScreenRect(char[] io_buffer, int i_bufferLength, int i_startPos, int i_endPos, Plane i_plane) throws TTWErr
	{
		// local vars
		int	l_retcode;
		JSONObject l_cmd;
		JSONObject l_return;
		JSONObject l_result;
		JSONArray l_buffer_result;
		int i;

		try
		{
			l_cmd = ScreenJSONObject();
			l_cmd.put("function", "GetScreenRect");
			l_cmd.put("bufferLength", i_bufferLength);
			l_cmd.put("startPos", i_startPos);
			l_cmd.put("endPos", i_endPos);
			l_cmd.put("plane", Int(i_plane));

			// hand off to the RPC object to make the call
			l_return = m_session.GetRpc().Call(l_cmd);
			l_result = l_return.getJSONObject("result");
			l_retcode = l_result.getInt("retcode");

			// pay attention to the retcode
			if (l_retcode != 0)
				throw new TTWErr(TTWErrorCode.TEId(l_retcode));

			l_buffer_result = l_result.getJSONArray("ScreenRect");
			// This loop follows the same rules as the copy in GetScreen. i_bufferLength must not
			// exceed io_buffer.length. Extra reply values past the buffer are dropped, and buffer
			// slots past the reply's length are left untouched.
			for (i = 0; ((i < l_buffer_result.length()) && (i < i_bufferLength)); i++)
				io_buffer[i] = (char)l_buffer_result.getInt(i);

			// return good status
			return 0;
		}
		catch(JSONException e) { throw new TTWErr(TTWErrorCode.JAPIJSON); }
		catch(TTWErr e) { throw e; }

	}

	/**
	 * <code>GetScreenRect</code> copies the "rectangle" of text between the start and end
	 * positions of the current screen into the buffer, until the buffer is full
	 *
	 * @param io_buffer - a character buffer into which the text from the current screen will be copied
	 * @param i_bufferLength - the size of the passed-in io_buffer parameter 
	 * @param i_startPos - the screen position where the "rectangle" of text starts
	 * @param i_endPos - the screen position where the "rectangle" of text ends
	 * @return always zero
	 * @throws TTWErr
	 *
	 */
	public int GetScreenRect(char[] io_buffer, int i_bufferLength, int i_startPos, int i_endPos) throws TTWErr
	{
		return GetScreenRect(io_buffer, i_bufferLength, i_startPos, i_endPos, Plane.screenText);
	}

	/**
	 * <code>GetScreenRect</code> copies the "rectangle" of characters between the start and end
	 * row/col locations of the current screen into the buffer, until the buffer is full
	 *
	 * @param i_buffer - the buffer where to put the captured data
	 * @param i_bufferLength - the length of the passed-in i_buffer parameter
	 * @param i_startRow - the rectangle's start screen row
	 * @param i_endRow - the rectangle's ending screen row
	 * @param i_startCol - the rectangle's start screen col
	 * @param i_endCol - the rectangle's end screen col
	 * @param i_plane - the screen plane (text, Field, Color, ExtField) to be captured
	 * @return always zero
	 * @throws TTWErr
	 *
	 */
	public int GetScreenRect(char[] i_buffer, int i_bufferLength, int i_startRow, int i_endRow, int i_startCol, int i_endCol, Plane i_plane) throws TTWErr
	{
		// The parameter order is start row, end row, start col, end col, but each corner is
		// converted as a (row, col) pair. Mixing up the order at a call site selects a different
		// rectangle without any error. Two conversion round trips run before the capture.
		return GetScreenRect(i_buffer, i_bufferLength, ConvertRowColToPos(i_startRow, i_startCol), ConvertRowColToPos(i_endRow, i_endCol), i_plane);
	}

	/**
	 * <code>GetScreenRect</code> copies the "rectangle" of text between the start and end
	 * row/col locations of the current screen into the buffer, until the buffer is full
	 *
	 * @param i_buffer - the buffer where to put the captured data
	 * @param i_bufferLength - the length of the passed-in i_buffer parameter
	 * @param i_startRow - the rectangle's start screen row
	 * @param i_endRow - the rectangle's ending screen row
	 * @param i_startCol - the rectangle's start screen col
	 * @param i_endCol - the rectangle's end screen col
	 * @return always zero
	 * @throws TTWErr
	 *
	 */
	public int GetScreenRect(char[] i_buffer, int i_bufferLength, int i_startRow, int i_endRow, int i_startCol, int i_endCol) throws TTWErr
	{
		return GetScreenRect(i_buffer, i_bufferLength, i_startRow, i_endRow, i_startCol, i_endCol, Plane.screenText);
	}

	/**
	 * <code>SetText</code> sends a string to the current session at the current cursor position
	 *
	 * @param i_text - The text to be sent
	 * @throws TTWErr
	 *
	 */
	public void SetText(String i_text) throws TTWErr
	{
		// -1 is passed as the position. Per this method's contract it stands for the current
		// cursor position, so the position overload must forward it to the engine unchanged.
		SetText(i_text, -1);
	}

	/**
	 * <code>SetText</code> sends a string to the current session at this position offset
	 *
	 * @param i_text - The text to be sent
	 * @param i_pos - The position to start sending text to
	 * @throws TTWErr
	 *
	 */
	public void SetText(String i_text, int i_pos) throws TTWErr
	{
		// local vars
		int	l_retcode;
		JSONObject l_cmd;
		JSONObject l_return;
		JSONObject l_result;

		try
		{
			l_cmd = ScreenJSONObject();
			l_cmd.put("function", "SetText");
			l_cmd.put("text", i_text);
			l_cmd.put("pos", i_pos);

			// hand off to the RPC object to make the call
			l_return = m_session.GetRpc().Call(l_cmd);
			l_result = l_return.getJSONObject("result");
			l_retcode = l_result.getInt("retcode");

			// pay attention to the retcode
			if (l_retcode != 0)
				throw new TTWErr(TTWErrorCode.TEId(l_retcode));

			// return
			return;
		}
		catch(JSONException e) { throw new TTWErr(TTWErrorCode.JAPIJSON); }
		catch(TTWErr e) { throw e; }

	}

	/**
	 * <code>SetText</code> sends a string to the current session 
	 * at this row/col location on the screen
	 *
	 * @param i_text - The text to be sent
	 * @param i_row - The row to start sending text to
	 * @param i_col - The column to start sending text to
	 * @throws TTWErr
	 *
	 */
	public void SetText(String i_text, int i_row, int i_col) throws TTWErr
	{
		// The row and column are turned into a position by the engine first, which is one extra
		// call. SendKeys with row and column instead sends them straight through.
		SetText(i_text, ConvertRowColToPos(i_row, i_col));
	}

	/**
	 * <code>ConvertPosToRow</code> returns the row of the passed-in position parameter
	 *
	 * @param i_pos - The position offset to convert to a row value
	 * @return The row of the passed-in position parameter
	 * @throws TTWErr
	 *
	 */
	public int ConvertPosToRow(int i_pos) throws TTWErr
	{
		// local vars
		int	l_retcode;
		JSONObject l_cmd;
		JSONObject l_return;
		JSONObject l_result;

		try
		{
			l_cmd = ScreenJSONObject();
			l_cmd.put("function", "ConvertPosToRow");
			l_cmd.put("pos", i_pos);

			// hand off to the RPC object to make the call
			l_return = m_session.GetRpc().Call(l_cmd);
			l_result = l_return.getJSONObject("result");
			l_retcode = l_result.getInt("retcode");

			// pay attention to the retcode
			if (l_retcode != 0)
			throw new TTWErr(TTWErrorCode.TEId(l_retcode));

			// return
			return l_result.getInt("value");
			}
		catch(JSONException e) { throw new TTWErr(TTWErrorCode.JAPIJSON); }
		catch(TTWErr e) { throw e; }

	}

	/**
	 * <code>ConvertPosToCol</code> returns the column of the passed-in position parameter
	 *
	 * @param i_pos - the position offset to convert to a column value
	 * @return The column of the passed-in position parameter
	 * @throws TTWErr
	 *
	 */
	public int ConvertPosToCol(int i_pos) throws TTWErr
	{
		// local vars
		int	l_retcode;
		JSONObject l_cmd;
		JSONObject l_return;
		JSONObject l_result;

		try
		{
			l_cmd = ScreenJSONObject();
			l_cmd.put("function", "ConvertPosToCol");
			l_cmd.put("pos", i_pos);

			// hand off to the RPC object to make the call
			l_return = m_session.GetRpc().Call(l_cmd);
			l_result = l_return.getJSONObject("result");
			l_retcode = l_result.getInt("retcode");

			// pay attention to the retcode
			if (l_retcode != 0)
				throw new TTWErr(TTWErrorCode.TEId(l_retcode));

			// return
			return l_result.getInt("value");
		}
		catch(JSONException e) { throw new TTWErr(TTWErrorCode.JAPIJSON); }
		catch(TTWErr e) { throw e; }

	}

	/**
	 * <code>ConvertRowColToPos</code> returns the position offset of the passed-in row and column parameters
	 *
	 * @param i_row - the row to convert
	 * @param i_col - the col to convert
	 * @return the position offset of the passed-in row and column location
	 * @throws TTWErr
	 *
	 */
	public int ConvertRowColToPos(int i_row, int i_col) throws TTWErr
	{
		// local vars
		int	l_retcode;
		JSONObject l_cmd;
		JSONObject l_return;
		JSONObject l_result;

		try
		{
			l_cmd = ScreenJSONObject();
			l_cmd.put("function", "ConvertRowColToPos");
			l_cmd.put("row", i_row);
			l_cmd.put("col", i_col);

			// hand off to the RPC object to make the call
			l_return = m_session.GetRpc().Call(l_cmd);
			l_result = l_return.getJSONObject("result");
			l_retcode = l_result.getInt("retcode");

			// pay attention to the retcode
			if (l_retcode != 0)
				throw new TTWErr(TTWErrorCode.TEId(l_retcode));

			// return
			return l_result.getInt("value");
		}
		catch(JSONException e) { throw new TTWErr(TTWErrorCode.JAPIJSON); }
		catch(TTWErr e) { throw e; }

	}

	/**
	 * <code>WaitForCursor</code> waits for the cursor to be positioned to the passed-in row and column parameters
	 * Timeout: 0 milliseconds
	 *
	 * @param i_row - the row to wait for
	 * @param i_col - the col to wait for
	 * @return  <code>true</code> if the cursor is positioned there before the timeout expires, otherwise <code>false</code>.
	 * @throws TTWErr
	 *
	 */
	public boolean WaitForCursor(int i_row, int i_col) throws TTWErr
	{
		// This overload passes a timeout of 0 with waitForInput true.
		return WaitForCursor(i_row, i_col, 0, true);
	}

	/**
	 * <code>WaitForCursor</code> waits for the cursor to be positioned to the passed-in row and column parameters
	 *
	 * @param i_row - the row to wait for
	 * @param i_col - the col to wait for
	 * @param i_timeOut - the maximum number of milliseconds to wait for success before terminating the wait operation
	 * @param i_waitForInput  - if <code>true</code>, waits for host input to stop before returning; if <code>false</code>, returns immediately after matching search criteria
	 * @return <code>true</code> if the cursor is positioned there before the timeout expires, otherwise <code>false</code>.
	 * @throws TTWErr
	 *
	 */
	public boolean WaitForCursor(int i_row, int i_col, long i_timeOut, boolean i_waitForInput) throws TTWErr
	{
		// local vars
		int	l_retcode;
		JSONObject l_cmd;
		JSONObject l_return;
		JSONObject l_result;

		try
		{
			l_cmd = ScreenJSONObject();
			l_cmd.put("function", "WaitForCursor");
			l_cmd.put("row", i_row);
			l_cmd.put("col", i_col);
			// The timeout is sent as a long in milliseconds. The WaitFor methods for app, input
			// and system take an int instead.
			l_cmd.put("timeOut", i_timeOut);
			l_cmd.put("waitForInput", i_waitForInput);

			// hand off to the RPC object to make the call
			l_return = m_session.GetRpc().Call(l_cmd);
			l_result = l_return.getJSONObject("result");
			l_retcode = l_result.getInt("retcode");

			// pay attention to the retcode
			if (l_retcode != 0)
				throw new TTWErr(TTWErrorCode.TEId(l_retcode));

			// return
			if( l_result.getInt("value") != 0 )
				return true;
			else
				return false;
		}
		catch(JSONException e) { throw new TTWErr(TTWErrorCode.JAPIJSON); }
		catch(TTWErr e) { throw e; }

	}

	/**
	 * <code>WaitForString</code> waits for the passed-in string to appear on the current screen
	 * Search Location: Anywhere on the current screen.
	 * Timeout: 0 milliseconds
	 * Wait for Input : <code>true</code>
	 * Case Sensitive : <code>true</code>
	 *
	 * @param i_str - the string to wait for
	 * @return <code>true</code> if the string appears on the current screen before the timeout expires, otherwise <code>false</code>.
	 * @throws TTWErr
	 *
	 */
	public boolean WaitForString(String i_str) throws TTWErr
	{
		// Row and column 0 make the search start at position 0 with no conversion call. A timeout
		// of 0 and both flags true are passed as well.
		return WaitForString(i_str, 0, 0, 0, true, true);
	}

	/**
	 * <code>WaitForString</code> waits for the passed-in i_str string to appear on the current screen
	 * Timeout: 0 milliseconds
	 * Wait for Input : <code>true</code>
	 * Case Sensitive : <code>true</code>
	 *
	 * @param i_str - the string to wait for
	 * @param i_row - the row to wait for i_str
	 * @param i_col - the col to wait for i_str
	 * @return <code>true</code> if the string appears on the current screen before the timeout expires, otherwise <code>false</code>.
	 * @throws TTWErr
	 *
	 */
	public boolean WaitForString(String i_str, int i_row, int i_col) throws TTWErr
	{
		return WaitForString(i_str, i_row, i_col, 0, true, true);
	}

	/**
	 * <code>WaitForString</code> waits for the passed-in i_str string to appear on the current screen
	 *
	 * @param i_str - the string to wait for
	 * @param i_row - the row to wait for i_str
	 * @param i_col - the col to wait for i_str
	 * @param i_timeOut - the maximum number of milliseconds to wait for success before terminating the wait operation
	 * @param i_waitForInput - if <code>true</code>, waits for host input to stop before returning; if <code>false</code>, returns immediately after matching search criteria
	 * @param i_caseSensitive - if <code>true</code>, pay attention to capitalization in i_str
	 * @return <code>true</code> if the string appears on the current screen before the timeout expires, otherwise <code>false</code>.
	 * @throws TTWErr
	 *
	 */
	public boolean WaitForString(String i_str, int i_row, int i_col, long i_timeOut, boolean i_waitForInput, boolean i_caseSensitive) throws TTWErr
	{
		// local vars
		int	l_retcode;
		int l_pos;
		JSONObject l_cmd;
		JSONObject l_return;
		JSONObject l_result;

		try
		{
			// determine the pos location; a zero row or col means position zero
			if ((i_row == 0) || (i_col == 0))
				l_pos = 0;
			else
				l_pos = ConvertRowColToPos(i_row, i_col);

			// build the command
			l_cmd = ScreenJSONObject();
			l_cmd.put("function", "WaitForString");
			l_cmd.put("text", i_str);
			l_cmd.put("pos", l_pos);
			l_cmd.put("timeOut", i_timeOut);
			l_cmd.put("waitForInput", i_waitForInput);
			l_cmd.put("caseSensitive", i_caseSensitive);

			// hand off to the RPC object to make the call
			l_return = m_session.GetRpc().Call(l_cmd);
			l_result = l_return.getJSONObject("result");
			l_retcode = l_result.getInt("retcode");

			// pay attention to the retcode
			if (l_retcode != 0)
				throw new TTWErr(TTWErrorCode.TEId(l_retcode));

			// return
			if( l_result.getInt("value") != 0 )
				return true;
			else
				return false;
		}
		catch(JSONException e) { throw new TTWErr(TTWErrorCode.JAPIJSON); }
		catch(TTWErr e) { throw e; }
	}

	/**
	 * <code>WaitForAppAvailable</code> waits for an application to become ready to accept input
	 *
	 * @param i_timeout - the maximum number of milliseconds to wait for success before terminating the wait operation
	 * @return  <code>true</code> if the application becomes ready to accept input before the time out expires, otherwise <code>false</code>.
	 * @throws TTWErr
	 *
	 */
	public boolean WaitForAppAvailable(int i_timeout) throws TTWErr
	{
		// local vars
		int	l_retcode;
		JSONObject l_cmd;
		JSONObject l_return;
		JSONObject l_result;

		try
		{
			l_cmd = ScreenJSONObject();
			l_cmd.put("function", "WaitForAppAvailable");
			l_cmd.put("timeOut", i_timeout);

			// hand off to the RPC object to make the call
			l_return = m_session.GetRpc().Call(l_cmd);
			l_result = l_return.getJSONObject("result");
			l_retcode = l_result.getInt("retcode");

			// pay attention to the retcode
			if (l_retcode != 0)
				throw new TTWErr(TTWErrorCode.TEId(l_retcode));

			// return
			return l_result.getBoolean("value");
			}
		catch(JSONException e) { throw new TTWErr(TTWErrorCode.JAPIJSON); }
		catch(TTWErr e) { throw e; }

	}

	/**
	 * <code>WaitForInputReady</code>  waits for user input to be ready on the current screen. 
	 *
	 * @param i_timeout - the maximum number of milliseconds to wait for input
	 * @return <code>true</code> if the application becomes ready to accept input within the specified time limit, otherwise <code>false</code>.
	 * @throws TTWErr 
	 *
	 */
	public boolean WaitForInputReady(int i_timeout) throws TTWErr
	{
		// local vars
		int	l_retcode;
		JSONObject l_cmd;
		JSONObject l_return;
		JSONObject l_result;

		try
		{
			l_cmd = ScreenJSONObject();
			l_cmd.put("function", "WaitForInputReady");
			l_cmd.put("timeOut", i_timeout);

			// hand off to the RPC object to make the call
			l_return = m_session.GetRpc().Call(l_cmd);
			l_result = l_return.getJSONObject("result");
			l_retcode = l_result.getInt("retcode");

			// pay attention to the retcode
			if (l_retcode != 0)
				throw new TTWErr(TTWErrorCode.TEId(l_retcode));

			// return
			return l_result.getBoolean("value");
		}
		catch(JSONException e) { throw new TTWErr(TTWErrorCode.JAPIJSON); }
		catch(TTWErr e) { throw e; }

	}

	/**
	 * <code>WaitForSystemAvailable</code> waits for the host system to become available
	 *
	 * @param i_timeout  - the maximum number of milliseconds to wait
	 * @return <code>true</code> if the system became available, otherwise <code>false</code>
	 * @throws TTWErr 
	 *
	 */
	public boolean WaitForSystemAvailable(int i_timeout) throws TTWErr
	{
		// local vars
		int	l_retcode;
		JSONObject l_cmd;
		JSONObject l_return;
		JSONObject l_result;

		try
		{
			l_cmd = ScreenJSONObject();
			l_cmd.put("function", "WaitForSystemAvailable");
			l_cmd.put("timeOut", i_timeout);

			// hand off to the RPC object to make the call
			l_return = m_session.GetRpc().Call(l_cmd);
			l_result = l_return.getJSONObject("result");
			l_retcode = l_result.getInt("retcode");

			// pay attention to the retcode
			if (l_retcode != 0)
				throw new TTWErr(TTWErrorCode.TEId(l_retcode));

			// return
			return l_result.getBoolean("value");
			}
		catch(JSONException e) { throw new TTWErr(TTWErrorCode.JAPIJSON); }
		catch(TTWErr e) { throw e; }

	}

	/**
	 * <code>GetFieldList</code> Creates a <code>TTWFieldList</code> for the fields of this screen.
	 *
	 * @return <code>TTWFieldList</code> collection of fields on the screen
	 * @throws TTWErr
	 *
	 */
	public TTWFieldList GetFieldList() throws TTWErr
	{
		try
		{
			// Each call builds a new TTWFieldList from the session and this screen. Nothing is
			// cached here, so two calls give two separate lists.
			return new TTWFieldList(m_session, this);
		}
		catch(TTWErr e) { throw e; }

	}

	/**
	 * <code>RegisterScreenEvent</code> adds a new notification under the management of the TTW engine
	 *
	 * @param i_notify - an object implementing the <code>TTWScreenNotify</code> interface to be notified upon screen changes
	 * @throws TTWErr
	 *
	 */
	public void RegisterScreenEvent(TTWScreenNotify i_notify) throws TTWErr
	{
		try
		{
			TTWScreenNotifier l_notifier = new TTWScreenNotifier(m_session, this, i_notify);
			
			// Register runs before the add. If the engine rejects the registration, the exception
			// leaves m_notifiers unchanged, so the list only ever holds notifiers whose
			// registration succeeded.
			l_notifier.Register();

			m_notifiers.add(l_notifier);
		}
		catch(TTWErr e) { throw e; }

	}

	/**
	 * <code>UnregisterScreenEvent</code> removes a notification under the management of the TTW engine
	 *
	 * @param i_notify - an object implementing the <code>TTWScreenNotify</code> interface being notified upon screen changes
	 * @throws TTWErr
	 *
	 */
	public void UnregisterScreenEvent(TTWScreenNotify i_notify) throws TTWErr
	{
		// local vars
		TTWScreenNotifier l_notifier;

		try
		{
			l_notifier = null;
			// Only the first notifier whose IsEqual matches is removed. A handler registered twice
			// needs two unregister calls.
			for (int i = 0; i < m_notifiers.size(); i++)
			{
				if (m_notifiers.get(i).IsEqual(i_notify) == true)
				{
					// Removing inside the loop is only sound because of the break that follows.
					// Continuing would skip the element shifted down into index i.
					l_notifier = m_notifiers.remove(i);
					break;
				}
			}
			// A handler that was never registered, or was already removed, is reported as
			// JAPINOTIFYOBJ without any call to the engine.
			if (l_notifier == null)
				throw new TTWErr(TTWErrorCode.JAPINOTIFYOBJ);

			// By this point the notifier is already out of m_notifiers. If Unregister throws, a
			// later call with the same handler fails with JAPINOTIFYOBJ instead of retrying.
			l_notifier.Unregister();
		}
		catch(TTWErr e) { throw e; }

	}


	/*
	* C'tor.
	*/
	TTWScreen(TTWSession i_session)
	{
		// The constructor is package-private, so screens are only created inside this package. The
		// session is set once and never replaced.
		m_session = i_session;
		// The list starts empty. Only RegisterScreenEvent adds to it and only
		// UnregisterScreenEvent removes from it.
		m_notifiers = new ArrayList<TTWScreenNotifier>();
	}

	/*
	* Creates the base command object addressed to the screen class
	*/
	public JSONObject ScreenJSONObject() throws JSONException
	{
		try
		{
			JSONObject l_json = new JSONObject();
			// A new object is built for every request, so keys put for one command never carry
			// over into the next.
			l_json.put("class", "screen");

			return l_json;
		}
		catch(JSONException e) { throw e; }
	}

	/*
	* Maps a screen plane to its numeric value in the command
	*/
	public static int Int(Plane i_plane)
	{
		// The numbers are spelled out, not taken from ordinal(), so reordering the enum does not
		// change what is sent in "plane". The default branch cannot be reached with the four
		// current constants. A null plane throws NullPointerException at the switch.
		switch(i_plane)
		{
			case screenText: return 0;
			case screenField: return 1;
			case screenColor: return 2;
			case screenExtField: return 3;
			default: return 0;
		}
	}

	/*
	* Maps a search direction to its numeric value in the command
	*/
	public static int Int(Dir i_direction)
	{
		// The mapping is explicit so reordering Dir does not change the "direction" value sent. A
		// null direction throws NullPointerException at the switch.
		switch(i_direction)
		{
			case srchForward: return 0;
			case srchBackward: return 1;
			default: return 0;
		}
	}
}
