/*
 * Stand-in for the emulator's native RPC component and the emulator behind it; not the real
 * host. stubs/ttw4rpc_standin.c forwards the four native methods of TTW4Rpc to the static methods
 * here. The presentation spaces are read from standin.json; every reply is computed from the
 * request and the state of the attached space (screen text, fields, cursor, communication state
 * and event notifiers), as ../shared/STANDIN.md describes.
 */
package com.zaltavo.ttwin.stub;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.zaltavo.ttwin.TTW4Rpc;
import com.zaltavo.ttwin.TTWField;

public class TTW4RpcStandIn
{
	/** Raw HLLAPI codes returned by the native calls */
	private static final int APINOTCONNECTED = 1;
	private static final int APIPARAMETERERROR = 2;

	/** Raw TT codes put in result.retcode */
	private static final int TE_COMMS_CONNECTED = 90;
	private static final int TE_COMMS_NOTCONNECTED = 100;
	private static final int TE_COORD_OUT_OF_RANGE = 310;
	private static final int TE_UNKNOWN_KEY_NAME = 340;
	private static final int TE_FORMAT_ERROR = 350;
	private static final int TE_EM_DISALLOW = 460;

	private static Map<String, Space> m_spaces;
	/** Every created session (one per TTW4Rpc) and the space it is attached to, null if none */
	private static final Map<TTW4Rpc, Space> m_sessions = new IdentityHashMap<TTW4Rpc, Space>();
	private static int m_lastHandle;

	/** Ends a request with a raw HLLAPI code and no reply */
	private static class Refused extends RuntimeException
	{
		private static final long serialVersionUID = 1L;
		final int m_code;

		Refused(int i_code)
		{
			m_code = i_code;
		}
	}

	/** Ends a request with a TT code in result.retcode */
	private static class Failed extends RuntimeException
	{
		private static final long serialVersionUID = 1L;
		final int m_retcode;

		Failed(int i_retcode)
		{
			m_retcode = i_retcode;
		}
	}

	private static class Field
	{
		int m_pos;
		int m_length;
		int m_fldAttr;
		int m_visAttr;
	}

	private static class Handle
	{
		int m_id;
		String m_class;
		TTW4Rpc m_owner;
		TTW4Rpc.Callback m_notifier;
	}

	/** One presentation space: its settings and the state that every attached session shares */
	private static class Space
	{
		JSONObject m_settings;
		String m_name;
		int m_rows;
		int m_cols;
		boolean m_started;
		char[] m_text;
		List<Field> m_fields = new ArrayList<Field>();
		int m_cursor = 1;
		List<Handle> m_handles = new ArrayList<Handle>();

		Space(JSONObject i_settings)
		{
			m_settings = i_settings;
			m_name = i_settings.getString("ShortName");
			m_rows = i_settings.getInt("Rows");
			m_cols = i_settings.getInt("Cols");
			m_text = Blank();
		}

		int Size()
		{
			return m_rows * m_cols;
		}

		char[] Blank()
		{
			char[] l_text = new char[Size()];
			Arrays.fill(l_text, ' ');
			return l_text;
		}

		int Pos(int i_row, int i_col)
		{
			if ((i_row < 1) || (i_row > m_rows) || (i_col < 1) || (i_col > m_cols))
				throw new Failed(TE_COORD_OUT_OF_RANGE);
			return (i_row - 1) * m_cols + i_col;
		}

		int Row(int i_pos)
		{
			return (i_pos - 1) / m_cols + 1;
		}

		int Col(int i_pos)
		{
			return (i_pos - 1) % m_cols + 1;
		}

		int Check(int i_pos)
		{
			if ((i_pos < 1) || (i_pos > Size()))
				throw new Failed(TE_COORD_OUT_OF_RANGE);
			return i_pos;
		}

		/** The position a request names: row and col, else pos (-1 or absent: the cursor) */
		int At(JSONObject i_req)
		{
			if (i_req.has("row"))
				return Pos(i_req.getInt("row"), i_req.getInt("col"));
			int l_pos = i_req.optInt("pos", -1);
			return (l_pos == -1) ? m_cursor : Check(l_pos);
		}

		/** Paints the host's first screen and puts the cursor on its first input field */
		void Start()
		{
			m_text = Blank();
			JSONArray l_lines = m_settings.getJSONArray("Lines");
			for (int r = 0; r < l_lines.length(); r++)
			{
				String l_line = l_lines.getString(r);
				l_line.getChars(0, Math.min(l_line.length(), m_cols), m_text, r * m_cols);
			}
			m_fields.clear();
			JSONArray l_fields = m_settings.getJSONArray("Fields");
			for (int i = 0; i < l_fields.length(); i++)
			{
				JSONObject l_json = l_fields.getJSONObject(i);
				Field l_field = new Field();
				l_field.m_pos = Pos(l_json.getInt("Row"), l_json.getInt("Col"));
				l_field.m_length = l_json.getInt("Length");
				l_field.m_fldAttr = l_json.getInt("FldAttr");
				l_field.m_visAttr = l_json.getInt("VisAttr");
				m_fields.add(l_field);
			}
			m_cursor = NextInput(0);
			m_started = true;
		}

		void Stop()
		{
			m_text = Blank();
			m_fields.clear();
			m_cursor = 1;
			m_started = false;
		}

		Field Covering(int i_pos)
		{
			for (Field l_field : m_fields)
			{
				if ((l_field.m_pos <= i_pos) && (i_pos < l_field.m_pos + l_field.m_length))
					return l_field;
			}
			return null;
		}

		/** Start of the first unprotected field after i_pos, wrapping; i_pos if there is none */
		int NextInput(int i_pos)
		{
			int l_first = 0;
			for (Field l_field : m_fields)
			{
				if ((l_field.m_fldAttr & TTWField.FATTR_PROTECTED) != 0)
					continue;
				if (l_field.m_pos > i_pos)
					return l_field.m_pos;
				if (l_first == 0)
					l_first = l_field.m_pos;
			}
			return (l_first == 0) ? Math.max(i_pos, 1) : l_first;
		}

		/** Writes one character where the emulation allows it and sets that field's MDT bit */
		void Put(int i_pos, char i_char)
		{
			Field l_field = Covering(i_pos);
			if ((l_field == null) || ((l_field.m_fldAttr & TTWField.FATTR_PROTECTED) != 0))
				throw new Failed(TE_EM_DISALLOW);
			m_text[i_pos - 1] = i_char;
			l_field.m_fldAttr |= TTWField.FATTR_MDT;
		}

		void Type(String i_keys)
		{
			for (int i = 0; i < i_keys.length(); i++)
			{
				char l_char = i_keys.charAt(i);
				if (l_char != '{')
				{
					Put(m_cursor, l_char);
					m_cursor = m_cursor % Size() + 1;
					continue;
				}
				int l_end = i_keys.indexOf('}', i);
				if (l_end < 0)
					throw new Failed(TE_FORMAT_ERROR);
				String l_key = i_keys.substring(i + 1, l_end);
				if (l_key.equals("Tab"))
					m_cursor = NextInput(m_cursor);
				else if (l_key.equals("Enter"))
				{
					// the host takes the input: nothing is modified any more
					for (Field l_field : m_fields)
						l_field.m_fldAttr &= ~TTWField.FATTR_MDT;
					m_cursor = NextInput(0);
				}
				else
					throw new Failed(TE_UNKNOWN_KEY_NAME);
				i = l_end;
			}
		}

		int Plane(int i_pos, int i_plane)
		{
			if (i_plane == 0)
				return m_text[i_pos - 1];
			Field l_field = Covering(i_pos);
			if (l_field == null)
				return 0;
			return (i_plane == 1) ? l_field.m_fldAttr : l_field.m_visAttr;
		}

		boolean Holds(String i_text, int i_pos, boolean i_caseSensitive)
		{
			String l_screen = new String(m_text);
			int l_from = (i_pos == 0) ? 0 : i_pos - 1;
			int l_to = (i_pos == 0) ? Size() - i_text.length() : l_from;
			for (int p = l_from; p <= l_to; p++)
			{
				if (l_screen.regionMatches(!i_caseSensitive, p, i_text, 0, i_text.length()))
					return true;
			}
			return false;
		}

		/** What screen notifiers are told about: text, fields and cursor */
		String Snapshot()
		{
			StringBuilder l_snapshot = new StringBuilder(new String(m_text)).append(m_cursor);
			for (Field l_field : m_fields)
				l_snapshot.append(',').append(l_field.m_pos).append(':').append(l_field.m_fldAttr);
			return l_snapshot.toString();
		}
	}

	/** Reads the settings once; the spaces then keep their state for the life of the JVM */
	public static synchronized boolean initialise()
	{
		if (m_spaces != null)
			return true;
		try (InputStream l_in = TTW4RpcStandIn.class.getResourceAsStream("/standin.json"))
		{
			JSONArray l_spaces = new JSONObject(new JSONTokener(l_in)).getJSONArray("Spaces");
			Map<String, Space> l_map = new LinkedHashMap<String, Space>();
			for (int i = 0; i < l_spaces.length(); i++)
			{
				Space l_space = new Space(l_spaces.getJSONObject(i));
				l_map.put(l_space.m_name, l_space);
			}
			m_spaces = l_map;
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public static synchronized int control(TTW4Rpc i_rpc, String i_json)
	{
		JSONObject l_req;
		try
		{
			l_req = new JSONObject(i_json);
		}
		catch (JSONException e)
		{
			return APIPARAMETERERROR;
		}

		Space l_space = m_sessions.get(i_rpc);
		boolean l_wasStarted = (l_space != null) && l_space.m_started;
		String l_wasScreen = (l_space != null) ? l_space.Snapshot() : null;
		JSONObject l_reply = new JSONObject();
		JSONObject l_result = new JSONObject().put("retcode", 0);
		int l_code = 0;
		try
		{
			String l_class = l_req.optString("class");
			String l_function = l_req.optString("function");
			if (l_class.equals("session"))
				Session(i_rpc, l_function, l_req, l_reply, l_result);
			else if (l_class.equals("screen"))
				Screen(Attached(i_rpc), l_function, l_req, l_result);
			else
				throw new Refused(APIPARAMETERERROR);
		}
		catch (Refused e)
		{
			l_code = e.m_code;
		}
		catch (Failed e)
		{
			l_result.put("retcode", e.m_retcode);
		}
		catch (JSONException e)
		{
			l_code = APIPARAMETERERROR;
		}

		// events first, on this thread, so that a handler may call the library again
		if (l_space != null)
		{
			if (l_space.m_started != l_wasStarted)
				Notify(l_space, "session", new JSONObject().put("CommState", l_space.m_started ? 1 : 0));
			if (!l_space.Snapshot().equals(l_wasScreen))
				Notify(l_space, "screen", new JSONObject().put("CursorPos", l_space.m_cursor));
		}
		if (l_code == 0)
		{
			if (!l_reply.has("retcode"))
				l_reply.put("result", l_result);
			i_rpc.callback(l_reply.toString());
		}
		return l_code;
	}

	public static synchronized int eventHandlerRegistration(TTW4Rpc i_rpc, TTW4Rpc.Callback i_notifier, String i_json)
	{
		try
		{
			JSONObject l_req = new JSONObject(i_json);
			String l_class = l_req.getString("class");
			String l_function = l_req.getString("function");
			if (!(l_class.equals("session") && l_function.equals("RegisterCommEvent"))
				&& !(l_class.equals("screen") && l_function.equals("RegisterScreenEvent")))
				return APIPARAMETERERROR;

			Handle l_handle = new Handle();
			l_handle.m_id = ++m_lastHandle;
			l_handle.m_class = l_class;
			l_handle.m_owner = i_rpc;
			l_handle.m_notifier = i_notifier;
			Attached(i_rpc).m_handles.add(l_handle);

			i_rpc.callback(new JSONObject().put("class", l_class).put("function", l_function).put("id", l_handle.m_id)
				.toString());
			return 0;
		}
		catch (Refused e)
		{
			return e.m_code;
		}
		catch (JSONException e)
		{
			return APIPARAMETERERROR;
		}
	}

	public static synchronized int eventHandlerUnregistration(TTW4Rpc i_rpc, String i_json)
	{
		try
		{
			JSONObject l_req = new JSONObject(i_json);
			String l_class = l_req.getString("class");
			String l_function = l_class.equals("session") ? "UnregisterCommEvent" : "UnregisterScreenEvent";
			if (l_function.equals(l_req.getString("function")))
			{
				for (Space l_space : m_spaces.values())
				{
					if (l_space.m_handles.removeIf(h -> (h.m_id == l_req.getInt("id")) && h.m_class.equals(l_class)))
						return 0;
				}
			}
			return APIPARAMETERERROR;
		}
		catch (JSONException e)
		{
			return APIPARAMETERERROR;
		}
	}

	private static Space Attached(TTW4Rpc i_rpc)
	{
		Space l_space = m_sessions.get(i_rpc);
		if (l_space == null)
			throw new Refused(APINOTCONNECTED);
		return l_space;
	}

	private static void Notify(Space i_space, String i_class, JSONObject i_event)
	{
		for (Handle l_handle : new ArrayList<Handle>(i_space.m_handles))
		{
			if (l_handle.m_class.equals(i_class))
				l_handle.m_notifier.callback(i_event.put("class", i_class).put("id", l_handle.m_id).toString());
		}
	}

	private static void Session(TTW4Rpc i_rpc, String i_function, JSONObject i_req, JSONObject o_reply,
		JSONObject o_result)
	{
		switch (i_function)
		{
			case "Create":
				m_sessions.put(i_rpc, null);
				break;
			case "Destroy":
				m_sessions.remove(i_rpc);
				for (Space l_space : m_spaces.values())
					l_space.m_handles.removeIf(h -> h.m_owner == i_rpc);
				break;
			case "QuerySessions":
				JSONArray l_sessions = new JSONArray();
				for (String l_name : m_spaces.keySet())
					l_sessions.put(new JSONObject().put("ShortName", l_name));
				o_result.put("noSessions", l_sessions.length()).put("Sessions", l_sessions);
				break;
			case "Attach":
				Space l_space = m_spaces.get(i_req.getString("ShortName"));
				if (l_space == null)
					throw new Refused(APINOTCONNECTED);
				m_sessions.put(i_rpc, l_space);
				break;
			case "Detach":
				m_sessions.put(i_rpc, null);
				break;
			case "GetName":
				// this reply is not under result
				o_reply.put("retcode", 0).put("ShortName", Attached(i_rpc).m_name);
				break;
			case "ConnType":
				o_result.put("value", Attached(i_rpc).m_settings.getInt("ConnType"));
				break;
			case "GetHost":
				o_result.put("value", Attached(i_rpc).m_settings.getString("Host"));
				break;
			case "GetPort":
				o_result.put("value", Attached(i_rpc).m_settings.getInt("Port"));
				break;
			case "GetCommStatus":
				o_result.put("CommState", Attached(i_rpc).m_started ? 1 : 0);
				break;
			case "StartCommunication":
				if (Attached(i_rpc).m_started)
					throw new Failed(TE_COMMS_CONNECTED);
				Attached(i_rpc).Start();
				break;
			case "StopCommunication":
				if (!Attached(i_rpc).m_started)
					throw new Failed(TE_COMMS_NOTCONNECTED);
				Attached(i_rpc).Stop();
				break;
			default:
				throw new Refused(APIPARAMETERERROR);
		}
	}

	private static void Screen(Space i_space, String i_function, JSONObject i_req, JSONObject o_result)
	{
		switch (i_function)
		{
			case "GetSize":
				o_result.put("Size", i_space.Size());
				break;
			case "GetSizeRows":
				o_result.put("Rows", i_space.m_rows);
				break;
			case "GetSizeCols":
				o_result.put("Cols", i_space.m_cols);
				break;
			case "GetCursorPos":
				o_result.put("Pos", i_space.m_cursor);
				break;
			case "GetCursorRow":
				o_result.put("Row", i_space.Row(i_space.m_cursor));
				break;
			case "GetCursorCol":
				o_result.put("Col", i_space.Col(i_space.m_cursor));
				break;
			case "SetCursorPos":
				i_space.m_cursor = i_space.At(i_req);
				break;
			case "SendKeys":
			case "SetText":
				if (!i_space.m_started)
					throw new Failed(TE_COMMS_NOTCONNECTED);
				int l_at = i_space.At(i_req);
				String l_text = i_req.getString("text");
				if (i_function.equals("SendKeys"))
				{
					i_space.m_cursor = l_at;
					i_space.Type(l_text);
				}
				else
				{
					for (int i = 0; i < l_text.length(); i++)
						i_space.Put((l_at - 1 + i) % i_space.Size() + 1, l_text.charAt(i));
				}
				break;
			case "SearchText":
				String l_screen = new String(i_space.m_text);
				int l_pos = i_req.getInt("pos");
				if (i_req.getInt("direction") == 0)
					l_pos = l_screen.indexOf(i_req.getString("text"), (l_pos == 0) ? 0 : i_space.Check(l_pos) - 1);
				else
					l_pos = l_screen.lastIndexOf(i_req.getString("text"), (l_pos == 0) ? i_space.Size() : i_space.Check(l_pos) - 1);
				o_result.put("pos", l_pos + 1);
				break;
			case "GetScreen":
				int l_start = (i_req.getInt("pos") == 0) ? 1 : i_space.Check(i_req.getInt("pos"));
				int l_end = Math.min(i_space.Size(), l_start - 1 + i_req.getInt("length"));
				JSONArray l_values = new JSONArray();
				for (int p = l_start; p <= l_end; p++)
					l_values.put(i_space.Plane(p, i_req.getInt("plane")));
				o_result.put("Screen", l_values);
				break;
			case "GetScreenRect":
				int l_from = i_space.Check(i_req.getInt("startPos")) - 1;
				int l_to = i_space.Check(i_req.getInt("endPos")) - 1;
				JSONArray l_rect = new JSONArray();
				for (int r = l_from / i_space.m_cols; r <= l_to / i_space.m_cols; r++)
				{
					for (int c = l_from % i_space.m_cols; c <= l_to % i_space.m_cols; c++)
						l_rect.put(i_space.Plane(r * i_space.m_cols + c + 1, i_req.getInt("plane")));
				}
				o_result.put("ScreenRect", l_rect);
				break;
			case "ConvertPosToRow":
				o_result.put("value", i_space.Row(i_space.Check(i_req.getInt("pos"))));
				break;
			case "ConvertPosToCol":
				o_result.put("value", i_space.Col(i_space.Check(i_req.getInt("pos"))));
				break;
			case "ConvertRowColToPos":
				o_result.put("value", i_space.Pos(i_req.getInt("row"), i_req.getInt("col")));
				break;
			case "WaitForCursor":
				int l_target = i_space.Pos(i_req.getInt("row"), i_req.getInt("col"));
				o_result.put("value", Wait(i_req, () -> i_space.m_cursor == l_target) ? 1 : 0);
				break;
			case "WaitForString":
				String l_wanted = i_req.getString("text");
				int l_where = (i_req.getInt("pos") == 0) ? 0 : i_space.Check(i_req.getInt("pos"));
				boolean l_caseSensitive = i_req.getBoolean("caseSensitive");
				o_result.put("value", Wait(i_req, () -> i_space.Holds(l_wanted, l_where, l_caseSensitive)) ? 1 : 0);
				break;
			case "WaitForAppAvailable":
			case "WaitForInputReady":
			case "WaitForSystemAvailable":
				o_result.put("value", Wait(i_req, () -> i_space.m_started));
				break;
			case "GetFieldList":
				JSONArray l_list = new JSONArray();
				for (Field l_field : i_space.m_fields)
					l_list.put(new JSONObject().put("Pos", l_field.m_pos).put("Row", i_space.Row(l_field.m_pos))
						.put("Col", i_space.Col(l_field.m_pos)).put("FldAttr", l_field.m_fldAttr)
						.put("VisAttr", l_field.m_visAttr).put("Length", l_field.m_length));
				JSONArray l_chars = new JSONArray();
				for (char l_char : i_space.m_text)
					l_chars.put((int) l_char);
				o_result.put("Count", l_list.length()).put("FieldList", l_list).put("Screen", l_chars)
					.put("Rows", i_space.m_rows).put("Cols", i_space.m_cols);
				break;
			default:
				throw new Refused(APIPARAMETERERROR);
		}
	}

	/** Checks at once, then every few ms until timeOut ms have passed; the lock is let go meanwhile */
	private static boolean Wait(JSONObject i_req, BooleanSupplier i_check)
	{
		long l_deadline = System.currentTimeMillis() + i_req.getLong("timeOut");
		try
		{
			while (!i_check.getAsBoolean())
			{
				long l_left = l_deadline - System.currentTimeMillis();
				if (l_left <= 0)
					return false;
				TTW4RpcStandIn.class.wait(Math.min(l_left, 5));
			}
			return true;
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			return false;
		}
	}
}
