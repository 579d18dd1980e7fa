package com.zaltavo.ttwin;

/**
 * Exception carrying a TTWin Java error code
 */

public class TTWErr extends Exception {
	/**
	 * Codes are split into ranges by these offsets: JAPI codes from 0, HLLAPI codes from 10000 and
	 * TT codes from 20000. TTWErrorCode.HLLId and TEId add them to raw codes.
	 */
	static final long serialVersionUID = 123456789;
	static final int JAPI_OFFSET = 0;
	static final int HLLAPI_OFFSET = 10000;
	static final int TE_OFFSET= 20000;

	private TTWErrorCode m_id;

	/**
	 * Constructor
	 * 
	 * @param i_id		The error code from the TTWErrorCode enum
	 */
	public TTWErr(TTWErrorCode i_id) {
		m_id = i_id;
	}

	/**
	 * This method retrieves the error description of the error
	 * 
	 * @param None
	 * 
	 * @return String
	 *   The description of the error
	 */
	public String
		GetDescription () {
			return m_id.GetDescription();
	}

	/**
	 * This method retrieves the error code of the error
	 * 
	 * @param None
	 * 
	 * @return int
	 *   The code of the error
	 */
	public int
		GetCode () {
			return m_id.GetCode();
	}
	
	public String
		toString () {
		// Gives "code: description", for example "10002: APIPARAMETERERROR". The Exception message
		// itself is never set.
		return (m_id.toString());
	}
}
