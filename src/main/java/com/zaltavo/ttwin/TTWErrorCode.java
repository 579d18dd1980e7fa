package com.zaltavo.ttwin;

/**
 * Every constant stores its absolute code, and all codes are distinct. JAPI codes are 0 to 4,
 * HLLAPI codes start at 10000 and TT codes start at 20000. The HLLId and TEId lookups rely on this
 * layout.
 */
public enum TTWErrorCode {

	/********
	 * Error codes/return values. Note that these are +20000 so that they don't conflict with HLLAPI error codes
	 ********/
	/*				Description															Notes
	 *** Success / false / cancelled ***/
	TE_OK							( 0 + 20000, "Success or true"),
	TE_CANCEL						( 1 + 20000, "Operation was cancelled"),				/* does this still exist??? */
	TE_FALSE						( 2 + 20000, "False (boolean result)"),
	TE_NOTINITIALISED				( 5 + 20000, "TTWinInitialise() has not been called."),

	/*** Kernel action failures ***/
	TE_ALREADYINITIALISED			( 6 + 20000, "TTWinInitialise() has already been called."),
	TE_FAIL							(10 + 20000, "Non-specific failure"),
	TE_INVALID_PARAM				(20 + 20000, "An invalid parameter was passed (often a NULL ptr)"),
	TE_MEMORY_ALLOC_FAIL			(30 + 20000, "A memory allocation failed"),
	TE_INVALID_HANDLE				(40 + 20000, "No session exists with the given handle"),
	TE_LABEL_NOT_FOUND				(50 + 20000, "A session with this label was not found"),
	TE_PROFILE_ERROR				(60 + 20000, "Could not open/read ttwin.ini"),
	TE_CONFIG_FILE_ERROR			(70 + 20000, "Could not open/read config file (twc file)"),
	TE_CONFIGDESC_FILE_ERROR		(71 + 20000, "Could not open/read config description file (xml file)"),

	/*** Comms problems ***/
	TE_COMMS_CONNECTED				(90 + 20000, "Operation failed because the comms is connected"),
	TE_COMMS_NOTCONNECTED			(100 + 20000, "Operation failed because the comms is not connected"),
	TE_COMMS_BUSY					(101 + 20000, "Operation failed because the comms were busy"),

	/*** Modules (plugins: Comms, Emulation and File Transfer) ***/
	TE_MODULE_LOAD_FAIL				(110 + 20000, "Could not load a module (comms, emulation or file transfer)"),
	TE_MODULE_INVALID				(130 + 20000, "Could not load a module - functions missing / incorrect type of module check"),
	TE_MODULE_LICENSE				(132 + 20000, "Could not load a module - license failure"),

	/*** I/O-type stuff ***/
	TE_READ_ONLY					(140 + 20000, "Could not write to a file/property/etc - read only"),
	TE_NODATA						(150 + 20000, "Requested data are not available"),
	TE_BUFFTOOSMALL					(160 + 20000, "Supplied buffer is too small"),
	TE_TOOLARGE						(161 + 20000, "The supplied data block is too large"),

	/*** Config File access ***/
	TE_CFGPARAMNOTFOUND				(170 + 20000, "Requested config parameter does not exist"),
	/**
	 * These three have empty descriptions, so toString gives only the code, for example "20180: ".
	 */
	TE_CFGPARAMNOVALUE				(180 + 20000, ""),
	TE_NULLPOIntERACCESS			(190 + 20000, ""),
	TE_CANCELLED					(200 + 20000, ""),

	/*** History file ***/
	TE_HIST_OPENFAIL				(210 + 20000, "Error opening the history file"),
	TE_HIST_WRITEFAIL				(220 + 20000, "Error writing to the history file"),
	TE_HIST_INVALID					(230 + 20000, "Invalid history file"),
	TE_HIST_WRONGVER				(240 + 20000, "History file version is incorrect"),

	/*** Other ***/
	TE_EMREFUSECONNECT				(250 + 20000, "The emulation has disallowed a connect"),
	TE_WRONGVER						(270 + 20000, "incorrect module interface version"),
	TE_EXPIRED						(280 + 20000, "module expiry date exceeded"),
	TE_USERCOUNT					(290 + 20000, "module user count exceeded"),
	TE_INDEX_OUT_OF_RANGE			(300 + 20000, "Array index out of range"),
	TE_COORD_OUT_OF_RANGE			(310 + 20000, "Row/col coordinate out of range"),
	TE_QUEUED						(320 + 20000, "Data was queued for sending"),
	TE_BUFFERFULL					(321 + 20000, "Could not write to stream. Buffer full."),
	TE_UNKNOWN_DATA_STREAM			(330 + 20000, "Invalid data stream id (filtering APIs)"),
	TE_UNKNOWN_KEY_NAME				(340 + 20000, "An unknown key name was found in a KbdText stream"),
	TE_FORMAT_ERROR					(350 + 20000, "A missing \u2018}\u2019 in a key String"),
	TE_UNKNOWN_EVENT				(360 + 20000, "Invalid event id (when registering event call backs)"),
	TE_SESSION_NOT_STARTED			(370 + 20000, "The session needs to be \u2018running\u2019 for this operation"),
	TE_SESSION_RUNNING				(371 + 20000, "The session is already running"),
	TE_NO_PERMISSION				(380 + 20000, "Insufficient file permissions to perform operation"),
	TE_FILE_NOT_FOUND				(390 + 20000, "File does not exist"),
	TE_INVALID_PATH					(400 + 20000, "Path is invalid or does not exist"),
	TE_FILE_OPEN_FAILED				(401 + 20000, "File open failed"),
	TE_FILE_CREATE_FAILED			(402 + 20000, "File create failed"),
	TE_WRONGSIZE					(410 + 20000, "A data structure was given but the Size field was wrong."),
	TE_VAREXISTS					(420 + 20000, "Variable with this name already exists"),
	TE_INVALIDTYPE					(430 + 20000, "Variable type unknown"),
	TE_VARNOTFOUND					(440 + 20000, "Variable with this name does not exist"),
	TE_VARWRONGTYPE					(450 + 20000, "Variable is of the wrong type for this operation"),
	TE_EM_DISALLOW					(460 + 20000, "The emulation has disallowed this operation"),
	TE_PARAM_SIZE_ERROR				(470 + 20000, "The \u2018Size\u2019 field of an input structure is not correct"),
	TE_NO_FIELD						(480 + 20000, "There is no field at the given coordinate"),
	TE_NOT_SUPPORTED				(490 + 20000, "Requested operation is not supported in this configuration"),
	TE_UNKNOWN_MSG					(500 + 20000, "Unknown custom message id"),
	TE_NOMODULE						(510 + 20000, "No module to receive the message or invalid module type id"),
	TE_INVALIDMODULE				(520 + 20000, "Invalid module selected"),
	TE_PROP_WRONG_TYPE				(530 + 20000, "Incompatible type for the given property"),
	TE_UNKNOWN_PROPERTY				(540 + 20000, "A property with the given name does not exist"),
	TE_NOSELECTION					(550 + 20000, "No text is currently selected"),
	TE_VRNTWRONGTYPE				(560 + 20000, "A variant parameter (or array) is of the wrong type"),
	TE_VRNTNOTARRAY					(570 + 20000, "A variant parameter was not an array"),
	TE_VRNTARRAYTOOSMALL			(580 + 20000, "A variant array did not have enough elements"),
	TE_LICENSE_NOT_YET_VALID		(590 + 20000, "We haven\u2019t got as far as checking yet"),
	TE_LICENSE_INVALID_1Y_KEY		(591 + 20000, "Primary key invalid"),
	TE_LICENSE_INVALID_2Y_KEY		(592 + 20000, "Secondary key invalid"),
	TE_LICENSE_FOUND_INVALID		(593 + 20000, "Invalid license details"),
	TE_LICENSE_INI_INVALID			(594 + 20000, "Licence details don\u2019t match those in .ini file"),
	TE_LICENSE_UNREADABLE			(595 + 20000, "The file cannot be read for some reason"),
	TE_LICENSE_INCOMPLETE			(596 + 20000, "Licence validation incomplete"),
	TE_LICENSE_EXPIRED				(600 + 20000, "License has expired"),
	TE_LICENSE_NOTPC				(610 + 20000, "Invalid license for this PC"),
	TE_LICENSE_NOT_ACTIVATED		(611 + 20000, "License needs to be activated"),
	TE_LICENSE_SERVER				(612 + 20000, "License server error"),
	TE_LICENSE_WAIT					(613 + 20000, "Waiting for reply from license server"),
	TE_LICENSE_SLIMIT				(614 + 20000, "Session limit reached"),
	TE_LICENSE_PRODUCT				(615 + 20000, "License is not for this product"),
	TE_LICENSE_USERDATA_NOCHG		(616 + 20000, "License UserData cannot be changed"),
	TE_NOFILENAME					(620 + 20000, "Tried to save but filename is blank."),
	TE_XMLERROR						(630 + 20000, "XML syntax error"),
	TE_KEYNOTUSED					(640 + 20000, "A keypress was processed but not used."),
	TE_EVALLIMIT					(650 + 20000, "Eval connect limit has been reached"),
	TE_EVALPERIOD					(651 + 20000, "Evaulation period has expired"),
	TE_COULD_NOT_OPEN_PRINTER		(660 + 20000, "Could not open printer"),
	TE_PRINTER_NOT_READY			(670 + 20000, "Printer is not ready"),
	TE_PRINTER_ABORT				(680 + 20000, "Printing aborted"),
	TE_PRINTING_START_FAILED		(690 + 20000, "Unable to start printing"),
	TE_CLIPBOARD_OPEN_FAILED		(700 + 20000, "Could not open the clipboard"),
	TE_CONVERSION_FAILED			(710 + 20000, "File conversion failed"),
	TE_LICENSE_CERTIFICATE_INVALID	(720 + 20000, "License certificate file failed verification"),
	TE_NOCERTIFICATE				(721 + 20000, "No license certificate"),
	TE_MACRO_SYNTAX					(730 + 20000, "Syntax error in macro"),
	TE_MACRO_NOFUNC					(740 + 20000, "Macro error: unknown function"),
	TE_MACRO_FUNC_PARAM				(750 + 20000, "Macro error: incorrect function parameters"),
	TE_MACRO_NOSTMNT				(760 + 20000, "Macro error: unknown control statement"),
	TE_MACRO_NOVAR					(770 + 20000, "Macro error: undefined variable"),
	TE_MACRO_TYPE					(780 + 20000, "Macro error: type mismatch"),
	TE_AUXPORT						(790 + 20000, "Auxillary port error"),
	TE_TIMEOUT						(800 + 20000, "Operation timed out"),
	TE_ALREADY_CAPTURING			(810 + 20000, "Cannot open capture. Already active."),
	TE_CAPTURE_CLIP_FAIL			(820 + 20000, "Capture to clipboard failed"),
	TE_CAPTURE_FILE_FAIL			(830 + 20000, "Capture to file failed"),
	TE_APPCLOSING					(840 + 20000, "The application is trying to close."),
	TE_ALREADYWAITING				(850 + 20000, "Already in a wait-state"),
	TE_NOTIMPLEMENTED				(860 + 20000, "This function or method is not implemented"),
	TE_OBSOLETE						(870 + 20000, "This function or method is obsolete"),
	TE_CONFIG_CREATE				(890 + 20000, "Could not create initial configuration"),
	TE_FTBUSY						(900 + 20000, "A file transfer operation is already in progress"),
	TE_BUSY							(910 + 20000, "The kernel is busy and should not be closed"),
	TE_HLLAPI_REFUSE				(920 + 20000, "HLLAPI CloseIntercept is refusing a close"),
	TE_DISCONNECT_REFUSED			(930 + 20000, "Client-side disconnect has been disabled"),
	TE_DISCARD_EVENT				(940 + 20000, "internal use: event has been used and should be discarded"),

	/**
	 * HLLAPI error codes. Note that these are +10000 so that they don't conflict with TT error codes
	 */
	APIOK							( 0 + 10000, "APIOK"),
	APINOTCONNECTED					( 1 + 10000, "APINOTCONNECTED"),
	APIPARAMETERERROR				( 2 + 10000, "APIPARAMETERERROR"),
	APIFTXCOMPLETE					( 3 + 10000, "APIFTXCOMPLETE"),
	APIPSBUSY						( 4 + 10000, "APIPSBUSY"),
	APIINHIBITED					( 5 + 10000, "APIINHIBITED"),
	APITRUNCATED					( 6 + 10000, "APITRUNCATED"),
	APIPOSITIONERROR				( 7 + 10000, "APIPOSITIONERROR"),
	APINOTAVAILABLE					( 8 + 10000, "APINOTAVAILABLE"),
	APISYSERROR						( 9 + 10000, "APISYSERROR"),
	APINOTSUPPORTED					(10 + 10000, "APINOTSUPPORTED"),
	APIUNAVAILABLE					(11 + 10000, "APIUNAVAILABLE"),
	APIPSENDED						(12 + 10000, "APIPSENDED"),

	APIUNDEFINEDKEY					(20 + 10000, "APIUNDEFINEDKEY"),
	APIOIAUPDATE					(21 + 10000, "APIOIAUPDATE"),
	APIPSUPDATE						(22 + 10000, "APIPSUPDATE"),
	APIBOTHUPDATE					(23 + 10000, "APIBOTHUPDATE"),
	APINOFIELD						(24 + 10000, "APINOFIELD"),
	APINOKEYSTROKES					(25 + 10000, "APINOKEYSTROKES"),
	APIPSCHANGED					(26 + 10000, "APIPSCHANGED"),
	APIFTXABORTED					(27 + 10000, "APIFTXABORTED"),
	APIZEROLENFIELD					(28 + 10000, "APIZEROLENFIELD"),

	APIKEYOVERFLOW					(31 + 10000, "APIKEYOVERFLOW"),

	/**
	 * Raw HLLAPI code 8000, stored as 18000.
	 */
	APIJSONNORETCODE				(8000 + 10000, "APIJSONNORETCODE"),

	/**
	 * 19998 and 19999 are the highest HLLAPI values and stay below the TT offset of 20000. A raw
	 * HLLAPI code of 10000 or more would therefore land in the TT range; for example, HLLId(10000)
	 * returns TE_OK.
	 */
	APIINVALIDPSID					(9998 + 10000, "APIINVALIDPSID"),
	APIINVALIDRC					(9999 + 10000, "APIINVALIDRC"),

	/**
	 * JNI and TTWin Java error codes. These have no offset and stay below the HLLAPI and TT error codes
	 */
	JAPIJNIINIT						( 0, "Failed to initialize JNI DLL"),
	JAPITTWINIT						( 1, "Failed to initialize TTWin4rpc DLL"),
	JAPIJNIGENERAL					( 2, "General error in call to JNI"),
	JAPIJSON						( 3, "Error processing JSON. Perhaps a version mismatch between components?"),
	JAPINOTIFYOBJ					( 4, "Notification object not found");

	private final int code;
	private final String description;
	
	private TTWErrorCode(int code, String description) {
		this.code = code;
		this.description = description;
	}
	
	public String GetDescription () {
		return this.description;
	}
	
	public int GetCode () {
		return this.code;
	}

	@Override
	public String toString() {
		// Format is code, a colon, a space, then the description, for example "20010: Non-specific
		// failure".
		return this.code + ": " + this.description;
	}

	/**
	 * This method retrieves an error code based on a TT/Win error code
	 * 
	 * @param i_code	The TT error code returned from TT/Win
	 * 
	 * @return TTWErrorCode
	 *   The closest TTWin Java error code, TE_FAIL if error code not found.
	 */
	public static TTWErrorCode TEId (int i_code) {
		// Raw TT codes are shifted by 20000, so TEId(10) gives 20010, TE_FAIL. A raw code with no
		// constant, such as 3, also returns TE_FAIL.
		int l_code = i_code + TTWErr.TE_OFFSET;

		// A linear scan over all constants on every call. Because codes are distinct, at most one
		// constant can match.
		for (TTWErrorCode l_err: TTWErrorCode.values()) {
			if (l_err.GetCode() == (l_code)) {
				return l_err;
			}
		}
		return TE_FAIL;
	}

	/**
	 * This method retrieves an error code based on a HLLAPI error code
	 * 
	 * @param i_code	The HLLAPI error code returned from TT/Win
	 * 
	 * @return TTWErrorCode
	 *   The closest TTWin Java error code, APIINVALIDRC if error code not found.
	 */
	public static TTWErrorCode HLLId (int i_code) {
		// Raw HLLAPI codes are shifted by 10000, so HLLId(2) gives APIPARAMETERERROR. An unlisted
		// code such as 13 returns APIINVALIDRC.
		int l_code = i_code + TTWErr.HLLAPI_OFFSET;

		for (TTWErrorCode l_err: TTWErrorCode.values()) {
			if (l_err.GetCode() == (l_code)) {
				return l_err;
			}
		}
		return APIINVALIDRC;
	}

}
