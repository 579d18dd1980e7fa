package com.zaltavo.ttwin;

public class TTWField
{
	/**
	 * Field attribute bits
	 */

	public final static short FATTR_MDT			= (short)(1 << 0);
	
	public final static short FATTR_PEN_MASK	= (short)(3 << 2);
	
	public final static short FATTR_BRIGHT		= (short)(1 << 3);
	public final static short FATTR_DISPLAY		= (short)(3 << 2);
	
	public final static short FATTR_ALPHA		= (short)(1 << 4);
	public final static short FATTR_NUMERIC		= (short)(1 << 4);
	
	public final static short FATTR_PROTECTED	= (short)(1 << 5);
	
	public final static short FATTR_PRESENT		= (short)(1 << 7);
	
	/** FATTR_PRESENT must also be set for the next ones */
	public final static short FATTR_52_BRIGHT	= (short)(1 << 4);
	public final static short FATTR_52_DISP		= (short)(1 << 6);


	
	/**
	 * The field number
	 */
	private int m_fieldNo;

	/**
	 * The field starting position
	 */
	private int m_pos;
	
	/**
	 * The field starting row
	 */
	private int m_row;
	
	/**
	 * The field starting column
	 */
	private int m_col;
	
	/**
	 * The field attributes
	 */
	private short m_fieldAttr;
	
	/**
	 * The field visual attributes
	 */
	private int m_visAttr;

	/**
	 * The length of the field
	 */
	private int m_length;

	/**
	 * Pointer to the screen object
	 */
	private TTWScreen m_screen;

	/**
	 * Pointer to the field list object
	 */
	private TTWFieldList m_fieldList;
	
	/**
	 * This object returns the starting position of the field.
	 * 
	 * @param None
	 * 
	 * @return
	 *   int
	 *     The starting screen position
	 */
	public int GetStart () {
		return m_pos;
	}
	
	/**
	 * This object returns the row or line number of the start of the field.
	 * 
	 * @param None
	 * 
	 * @return
	 *   int
	 *     The vertical position (row number)
	 */
	public int GetStartRow () {
		return m_row;
	}
	
	/**
	 * This object returns the column number of the start of the field.
	 * 
	 * @param None
	 * 
	 * @return
	 *   int
	 *     The horizontal position (column number)
	 */
	public int GetStartCol () {
		return m_col;
	}
	
	/**
	 * This object returns the ending position of the field.
	 * 
	 * @param None
	 * 
	 * @return
	 *   int
	 *     The ending screen position (start position plus length)
	 */
	public int GetEnd () {
		// Start plus length, with no wrap: position 100 with length 10 gives 110.
		return m_pos + m_length;
	}
	
	/**
	 * This object returns the row or line number of the end of the field.
	 * 
	 * @param None
	 * 
	 * @return
	 *   int
	 *     The vertical position (row number)
	 */
	public int GetEndRow () throws TTWErr {
		// Conversion is done by the screen and may throw TTWErr; the same end position is used by
		// GetEndCol.
		return m_screen.ConvertPosToRow(GetEnd());
	}
	
	/**
	 * This object returns the column number of the end of the field.
	 * 
	 * @param None
	 * 
	 * @return
	 *   int
	 *     The horizontal position (column number)
	 */
	public int GetEndCol () throws TTWErr {
		return m_screen.ConvertPosToCol(GetEnd());
	}
	
	/**
	 * This object returns the length of the field.
	 * 
	 * @param None
	 * 
	 * @return
	 *   int
	 *     The length of the field
	 */
	public int GetLength () {
		return m_length;
	}

	/**
	 * This object retrieves the screen text of this field from the field list.
	 * 
	 * @param  i_buffer
	 *	An array of characters set to the screen data. The array needs to be big enough to receive the entire requested data.
	 * 
	 * @param  i_bufferLength
	 *	The length of the buffer receiving the screen data. If the buffer is too small then, the screen data will be truncated so
	 * 	the buffer is completely filled.
	 * 
	 * @param  i_plane
	 *	The screen plane (currently not used)
	 * 
	 * @return
	 *   int
	 *	The number of characters of screen data returned
	 */

	public int GetScreen (char[] i_buffer, int i_bufferLength, TTWScreen.Plane i_plane)
	throws TTWErr
	{
		// The text is fetched from the field list on every call, not cached in this object.
		String l_fieldText = m_fieldList.GetFieldText (this);
		
		// Copies the smaller of the text length and i_bufferLength, with no terminator. A
		// 12-character field with i_bufferLength 8 fills 8 characters and drops the rest.
		// i_bufferLength must not exceed i_buffer.length and must not be negative, or getChars
		// throws.
		int l_length = (l_fieldText.length() < i_bufferLength) ? l_fieldText.length() : i_bufferLength;
	    	
		l_fieldText.getChars(0, l_length, i_buffer, 0);

		return l_length;
	}

	public int GetScreen (char[] i_buffer, int i_bufferLength) throws TTWErr {
		// Defaults to the screenText plane; the three-argument form does not read the plane.
		return (GetScreen (i_buffer, i_bufferLength, TTWScreen.Plane.screenText));
	}
	
	public void
		SetText (String i_text)
	throws TTWErr
	{
		// Writes from the field's start row and column; the text length is not checked against
		// m_length here.
		m_screen.SetText (i_text, m_row, m_col);
	}
	
	public boolean IsModified () {
		if ((m_fieldAttr & TTWField.FATTR_MDT) != 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean IsProtected () {
		if ((m_fieldAttr & TTWField.FATTR_PROTECTED) != 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean IsNumeric () {
		if ((m_fieldAttr & TTWField.FATTR_NUMERIC) != 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean IsHighIntensity () {
		// Either bit is enough for a true result, but FATTR_52_BRIGHT counts only with FATTR_PRESENT.
		if (((m_fieldAttr & TTWField.FATTR_BRIGHT) != 0) || (((m_fieldAttr & TTWField.FATTR_PRESENT) != 0) && ((m_fieldAttr & TTWField.FATTR_52_BRIGHT) != 0))) {
			return true;
		} else {
			return false;
		}
	}

	public boolean IsPenDetectible () {
		if ((m_fieldAttr & TTWField.FATTR_PEN_MASK) != 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean IsDisplay () {
		// Both display bits set marks a non-display field.
		if ((m_fieldAttr & TTWField.FATTR_DISPLAY) != TTWField.FATTR_DISPLAY) {
			return true;
		} else {
			return false;
		}
	}

	public short GetAttribute () {
		return m_fieldAttr;
	}

	public int GetFieldNumber () {
		return m_fieldNo;
	}

	/**
	 * Values are stored as given. Row and column are not derived from i_pos, so the caller must
	 * keep the three consistent.
	 */
	public TTWField (int i_fieldNo, int i_pos, int i_row, int i_col, short i_fieldAttr, int i_visAttr, int i_length, TTWScreen i_screen, TTWFieldList i_fieldList) {
		m_fieldNo = i_fieldNo;
		m_pos = i_pos;
		m_row = i_row;
		m_col = i_col;
		m_fieldAttr = i_fieldAttr;
		m_visAttr = i_visAttr;
		m_length = i_length;
		m_screen = i_screen;
		m_fieldList = i_fieldList;
	}

	public void
		PrintField () {
		// Prints one tab-separated row (number, position, row, column, length, attributes, visual
		// attributes) followed by the field text on a second line.
		System.out.println(m_fieldNo + "\t\t" + m_pos + "\t\t" + m_row + "\t\t" + m_col + "\t\t" + m_length + "\t\t" + m_fieldAttr + "\t\t" + m_visAttr + "\n\t" + "text:" + m_fieldList.GetFieldText(this));
	}
}
