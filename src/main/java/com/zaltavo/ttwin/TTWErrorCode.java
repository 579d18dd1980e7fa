/*
 * Maps each error the TTWin Java layer can raise to a numeric code and a description, in three
 * bands so that one int identifies its source: TT kernel codes from 20000 upward, HLLAPI codes
 * from 10000 upward, and the JNI and Java-layer codes 0 to 4 with no offset. TTWErr wraps one
 * constant and exposes its GetCode, GetDescription and toString. TEId and HLLId turn raw native
 * integers into constants by adding the band offset and scanning values() for a match, falling
 * back to TE_FAIL or APIINVALIDRC. TTW4Rpc passes each nonzero int returned by control and the two
 * event-registration calls through HLLId.
 */
package com.zaltavo.ttwin;

/**
 * Constants are grouped by band, but the lookups depend only on the code value, and each code in
 * this list occurs once, so the scans never have to choose between two matches.
 */
public enum TTWErrorCode {

	/********
	 * Error codes/return values. Note that these are +20000 so that they don't conflict with HLLAPI error codes
	 ********/
	/*				Description															Notes
	 *** Success / false / cancelled ***/
	TE_OK							( 0 + TTWErr.TE_OFFSET, "Success or true"),
	/**
	 * TT constants are written as a raw value plus TE_OFFSET, so the raw number on the left is
	 * what TEId expects and TE_CANCEL is stored as 20001.
	 */
	TE_CANCEL						( 1 + TTWErr.TE_OFFSET, "Operation was cancelled"),				/* does this still exist??? */
	/**
	 * Not every constant marks a failure: TE_OK, TE_FALSE and TE_QUEUED describe results, yet
	 * TTWErr accepts any of them.
	 */
	TE_FALSE						( 2 + TTWErr.TE_OFFSET, "False (boolean result)"),
	TE_NOTINITIALISED				( 5 + TTWErr.TE_OFFSET, "TTWinInitialise() has not been called."),

	/*** Kernel action failures ***/
	TE_ALREADYINITIALISED			( 6 + TTWErr.TE_OFFSET, "TTWinInitialise() has already been called."),
	/**
	 * TE_FAIL, stored as 20010, is also what TEId returns for a raw value with no constant, so an
	 * unmapped code and a genuine raw 10 produce the same constant.
	 */
	TE_FAIL							(10 + TTWErr.TE_OFFSET, "Non-specific failure"),
	TE_INVALID_PARAM				(20 + TTWErr.TE_OFFSET, "An invalid parameter was passed (often a NULL ptr)"),
	TE_MEMORY_ALLOC_FAIL			(30 + TTWErr.TE_OFFSET, "A memory allocation failed"),
	TE_INVALID_HANDLE				(40 + TTWErr.TE_OFFSET, "No session exists with the given handle"),
	TE_LABEL_NOT_FOUND				(50 + TTWErr.TE_OFFSET, "A session with this label was not found"),
	TE_PROFILE_ERROR				(60 + TTWErr.TE_OFFSET, "Could not open/read ttwin.ini"),
	TE_CONFIG_FILE_ERROR			(70 + TTWErr.TE_OFFSET, "Could not open/read config file (twc file)"),
	/**
	 * Related conditions take the units after their group's base, as 70 and 71 here or 400 to 402
	 * below. A new constant needs an unused code, because with a duplicate the first-match scans
	 * would only ever return the one declared earlier.
	 */
	TE_CONFIGDESC_FILE_ERROR		(71 + TTWErr.TE_OFFSET, "Could not open/read config description file (xml file)"),

	/*** Comms problems ***/
	TE_COMMS_CONNECTED				(90 + TTWErr.TE_OFFSET, "Operation failed because the comms is connected"),
	TE_COMMS_NOTCONNECTED			(100 + TTWErr.TE_OFFSET, "Operation failed because the comms is not connected"),
	TE_COMMS_BUSY					(101 + TTWErr.TE_OFFSET, "Operation failed because the comms were busy"),

	/*** Modules (plugins: Comms, Emulation and File Transfer) ***/
	TE_MODULE_LOAD_FAIL				(110 + TTWErr.TE_OFFSET, "Could not load a module (comms, emulation or file transfer)"),
	TE_MODULE_INVALID				(130 + TTWErr.TE_OFFSET, "Could not load a module - functions missing / incorrect type of module check"),
	TE_MODULE_LICENSE				(132 + TTWErr.TE_OFFSET, "Could not load a module - license failure"),

	/*** I/O-type stuff ***/
	TE_READ_ONLY					(140 + TTWErr.TE_OFFSET, "Could not write to a file/property/etc - read only"),
	TE_NODATA						(150 + TTWErr.TE_OFFSET, "Requested data are not available"),
	TE_BUFFTOOSMALL					(160 + TTWErr.TE_OFFSET, "Supplied buffer is too small"),
	TE_TOOLARGE						(161 + TTWErr.TE_OFFSET, "The supplied data block is too large"),

	/*** Config File access ***/
	TE_CFGPARAMNOTFOUND				(170 + TTWErr.TE_OFFSET, "Requested config parameter does not exist"),
	TE_CFGPARAMNOVALUE				(180 + TTWErr.TE_OFFSET, ""),
	TE_NULLPOIntERACCESS			(190 + TTWErr.TE_OFFSET, ""),
	TE_CANCELLED					(200 + TTWErr.TE_OFFSET, ""),

	/*** History file ***/
	TE_HIST_OPENFAIL				(210 + TTWErr.TE_OFFSET, "Error opening the history file"),
	TE_HIST_WRITEFAIL				(220 + TTWErr.TE_OFFSET, "Error writing to the history file"),
	TE_HIST_INVALID					(230 + TTWErr.TE_OFFSET, "Invalid history file"),
	TE_HIST_WRONGVER				(240 + TTWErr.TE_OFFSET, "History file version is incorrect"),

	/*** Other ***/
	TE_EMREFUSECONNECT				(250 + TTWErr.TE_OFFSET, "The emulation has disallowed a connect"),
	TE_WRONGVER						(270 + TTWErr.TE_OFFSET, "incorrect module interface version"),
	TE_EXPIRED						(280 + TTWErr.TE_OFFSET, "module expiry date exceeded"),
	TE_USERCOUNT					(290 + TTWErr.TE_OFFSET, "module user count exceeded"),
	TE_INDEX_OUT_OF_RANGE			(300 + TTWErr.TE_OFFSET, "Array index out of range"),
	TE_COORD_OUT_OF_RANGE			(310 + TTWErr.TE_OFFSET, "Row/col coordinate out of range"),
	TE_QUEUED						(320 + TTWErr.TE_OFFSET, "Data was queued for sending"),
	TE_BUFFERFULL					(321 + TTWErr.TE_OFFSET, "Could not write to stream. Buffer full."),
	TE_UNKNOWN_DATA_STREAM			(330 + TTWErr.TE_OFFSET, "Invalid data stream id (filtering APIs)"),
	TE_UNKNOWN_KEY_NAME				(340 + TTWErr.TE_OFFSET, "An unknown key name was found in a KbdText stream"),
	TE_FORMAT_ERROR					(350 + TTWErr.TE_OFFSET, "A missing \u2018}\u2019 in a key String"),
	TE_UNKNOWN_EVENT				(360 + TTWErr.TE_OFFSET, "Invalid event id (when registering event call backs)"),
	TE_SESSION_NOT_STARTED			(370 + TTWErr.TE_OFFSET, "The session needs to be \u2018running\u2019 for this operation"),
	TE_SESSION_RUNNING				(371 + TTWErr.TE_OFFSET, "The session is already running"),
	TE_NO_PERMISSION				(380 + TTWErr.TE_OFFSET, "Insufficient file permissions to perform operation"),
	TE_FILE_NOT_FOUND				(390 + TTWErr.TE_OFFSET, "File does not exist"),
	TE_INVALID_PATH					(400 + TTWErr.TE_OFFSET, "Path is invalid or does not exist"),
	TE_FILE_OPEN_FAILED				(401 + TTWErr.TE_OFFSET, "File open failed"),
	TE_FILE_CREATE_FAILED			(402 + TTWErr.TE_OFFSET, "File create failed"),
	TE_WRONGSIZE					(410 + TTWErr.TE_OFFSET, "A data structure was given but the Size field was wrong."),
	TE_VAREXISTS					(420 + TTWErr.TE_OFFSET, "Variable with this name already exists"),
	TE_INVALIDTYPE					(430 + TTWErr.TE_OFFSET, "Variable type unknown"),
	TE_VARNOTFOUND					(440 + TTWErr.TE_OFFSET, "Variable with this name does not exist"),
	TE_VARWRONGTYPE					(450 + TTWErr.TE_OFFSET, "Variable is of the wrong type for this operation"),
	TE_EM_DISALLOW					(460 + TTWErr.TE_OFFSET, "The emulation has disallowed this operation"),
	TE_PARAM_SIZE_ERROR				(470 + TTWErr.TE_OFFSET, "The \u2018Size\u2019 field of an input structure is not correct"),
	TE_NO_FIELD						(480 + TTWErr.TE_OFFSET, "There is no field at the given coordinate"),
	TE_NOT_SUPPORTED				(490 + TTWErr.TE_OFFSET, "Requested operation is not supported in this configuration"),
	TE_UNKNOWN_MSG					(500 + TTWErr.TE_OFFSET, "Unknown custom message id"),
	TE_NOMODULE						(510 + TTWErr.TE_OFFSET, "No module to receive the message or invalid module type id"),
	TE_INVALIDMODULE				(520 + TTWErr.TE_OFFSET, "Invalid module selected"),
	TE_PROP_WRONG_TYPE				(530 + TTWErr.TE_OFFSET, "Incompatible type for the given property"),
	TE_UNKNOWN_PROPERTY				(540 + TTWErr.TE_OFFSET, "A property with the given name does not exist"),
	TE_NOSELECTION					(550 + TTWErr.TE_OFFSET, "No text is currently selected"),
	TE_VRNTWRONGTYPE				(560 + TTWErr.TE_OFFSET, "A variant parameter (or array) is of the wrong type"),
	TE_VRNTNOTARRAY					(570 + TTWErr.TE_OFFSET, "A variant parameter was not an array"),
	TE_VRNTARRAYTOOSMALL			(580 + TTWErr.TE_OFFSET, "A variant array did not have enough elements"),
	TE_LICENSE_NOT_YET_VALID		(590 + TTWErr.TE_OFFSET, "We haven\u2019t got as far as checking yet"),
	TE_LICENSE_INVALID_1Y_KEY		(591 + TTWErr.TE_OFFSET, "Primary key invalid"),
	TE_LICENSE_INVALID_2Y_KEY		(592 + TTWErr.TE_OFFSET, "Secondary key invalid"),
	TE_LICENSE_FOUND_INVALID		(593 + TTWErr.TE_OFFSET, "Invalid license details"),
	TE_LICENSE_INI_INVALID			(594 + TTWErr.TE_OFFSET, "Licence details don\u2019t match those in .ini file"),
	TE_LICENSE_UNREADABLE			(595 + TTWErr.TE_OFFSET, "The file cannot be read for some reason"),
	TE_LICENSE_INCOMPLETE			(596 + TTWErr.TE_OFFSET, "Licence validation incomplete"),
	TE_LICENSE_EXPIRED				(600 + TTWErr.TE_OFFSET, "License has expired"),
	TE_LICENSE_NOTPC				(610 + TTWErr.TE_OFFSET, "Invalid license for this PC"),
	TE_LICENSE_NOT_ACTIVATED		(611 + TTWErr.TE_OFFSET, "License needs to be activated"),
	TE_LICENSE_SERVER				(612 + TTWErr.TE_OFFSET, "License server error"),
	TE_LICENSE_WAIT					(613 + TTWErr.TE_OFFSET, "Waiting for reply from license server"),
	TE_LICENSE_SLIMIT				(614 + TTWErr.TE_OFFSET, "Session limit reached"),
	TE_LICENSE_PRODUCT				(615 + TTWErr.TE_OFFSET, "License is not for this product"),
	TE_LICENSE_USERDATA_NOCHG		(616 + TTWErr.TE_OFFSET, "License UserData cannot be changed"),
	TE_NOFILENAME					(620 + TTWErr.TE_OFFSET, "Tried to save but filename is blank."),
	TE_XMLERROR						(630 + TTWErr.TE_OFFSET, "XML syntax error"),
	TE_KEYNOTUSED					(640 + TTWErr.TE_OFFSET, "A keypress was processed but not used."),
	TE_EVALLIMIT					(650 + TTWErr.TE_OFFSET, "Eval connect limit has been reached"),
	TE_EVALPERIOD					(651 + TTWErr.TE_OFFSET, "Evaulation period has expired"),
	TE_COULD_NOT_OPEN_PRINTER		(660 + TTWErr.TE_OFFSET, "Could not open printer"),
	TE_PRINTER_NOT_READY			(670 + TTWErr.TE_OFFSET, "Printer is not ready"),
	TE_PRINTER_ABORT				(680 + TTWErr.TE_OFFSET, "Printing aborted"),
	TE_PRINTING_START_FAILED		(690 + TTWErr.TE_OFFSET, "Unable to start printing"),
	TE_CLIPBOARD_OPEN_FAILED		(700 + TTWErr.TE_OFFSET, "Could not open the clipboard"),
	TE_CONVERSION_FAILED			(710 + TTWErr.TE_OFFSET, "File conversion failed"),
	TE_LICENSE_CERTIFICATE_INVALID	(720 + TTWErr.TE_OFFSET, "License certificate file failed verification"),
	TE_NOCERTIFICATE				(721 + TTWErr.TE_OFFSET, "No license certificate"),
	TE_MACRO_SYNTAX					(730 + TTWErr.TE_OFFSET, "Syntax error in macro"),
	TE_MACRO_NOFUNC					(740 + TTWErr.TE_OFFSET, "Macro error: unknown function"),
	TE_MACRO_FUNC_PARAM				(750 + TTWErr.TE_OFFSET, "Macro error: incorrect function parameters"),
	TE_MACRO_NOSTMNT				(760 + TTWErr.TE_OFFSET, "Macro error: unknown control statement"),
	TE_MACRO_NOVAR					(770 + TTWErr.TE_OFFSET, "Macro error: undefined variable"),
	TE_MACRO_TYPE					(780 + TTWErr.TE_OFFSET, "Macro error: type mismatch"),
	TE_AUXPORT						(790 + TTWErr.TE_OFFSET, "Auxillary port error"),
	TE_TIMEOUT						(800 + TTWErr.TE_OFFSET, "Operation timed out"),
	TE_ALREADY_CAPTURING			(810 + TTWErr.TE_OFFSET, "Cannot open capture. Already active."),
	TE_CAPTURE_CLIP_FAIL			(820 + TTWErr.TE_OFFSET, "Capture to clipboard failed"),
	TE_CAPTURE_FILE_FAIL			(830 + TTWErr.TE_OFFSET, "Capture to file failed"),
	TE_APPCLOSING					(840 + TTWErr.TE_OFFSET, "The application is trying to close."),
	TE_ALREADYWAITING				(850 + TTWErr.TE_OFFSET, "Already in a wait-state"),
	TE_NOTIMPLEMENTED				(860 + TTWErr.TE_OFFSET, "This function or method is not implemented"),
	TE_OBSOLETE						(870 + TTWErr.TE_OFFSET, "This function or method is obsolete"),
	TE_CONFIG_CREATE				(890 + TTWErr.TE_OFFSET, "Could not create initial configuration"),
	TE_FTBUSY						(900 + TTWErr.TE_OFFSET, "A file transfer operation is already in progress"),
	TE_BUSY							(910 + TTWErr.TE_OFFSET, "The kernel is busy and should not be closed"),
	TE_HLLAPI_REFUSE				(920 + TTWErr.TE_OFFSET, "HLLAPI CloseIntercept is refusing a close"),
	TE_DISCONNECT_REFUSED			(930 + TTWErr.TE_OFFSET, "Client-side disconnect has been disabled"),
	/**
	 * TE_DISCARD_EVENT is the highest TT code, at 20940.
	 */
	TE_DISCARD_EVENT				(940 + TTWErr.TE_OFFSET, "internal use: event has been used and should be discarded"),

	/**
	 * HLLAPI error codes. Note that these are +10000 so that they don't conflict with TT error codes
	 */
	APIOK							( 0 + TTWErr.HLLAPI_OFFSET, "APIOK"),
	/**
	 * HLLAPI constants are raw HLLAPI return codes plus HLLAPI_OFFSET, so HLLId(1) yields
	 * APINOTCONNECTED, stored as 10001. APIOK covers raw 0, but TTW4Rpc treats 0 as success and
	 * calls HLLId only in its default branches, so it never looks that value up.
	 */
	APINOTCONNECTED					( 1 + TTWErr.HLLAPI_OFFSET, "APINOTCONNECTED"),
	APIPARAMETERERROR				( 2 + TTWErr.HLLAPI_OFFSET, "APIPARAMETERERROR"),
	APIFTXCOMPLETE					( 3 + TTWErr.HLLAPI_OFFSET, "APIFTXCOMPLETE"),
	APIPSBUSY						( 4 + TTWErr.HLLAPI_OFFSET, "APIPSBUSY"),
	APIINHIBITED					( 5 + TTWErr.HLLAPI_OFFSET, "APIINHIBITED"),
	APITRUNCATED					( 6 + TTWErr.HLLAPI_OFFSET, "APITRUNCATED"),
	APIPOSITIONERROR				( 7 + TTWErr.HLLAPI_OFFSET, "APIPOSITIONERROR"),
	APINOTAVAILABLE					( 8 + TTWErr.HLLAPI_OFFSET, "APINOTAVAILABLE"),
	APISYSERROR						( 9 + TTWErr.HLLAPI_OFFSET, "APISYSERROR"),
	APINOTSUPPORTED					(10 + TTWErr.HLLAPI_OFFSET, "APINOTSUPPORTED"),
	APIUNAVAILABLE					(11 + TTWErr.HLLAPI_OFFSET, "APIUNAVAILABLE"),
	APIPSENDED						(12 + TTWErr.HLLAPI_OFFSET, "APIPSENDED"),

	/**
	 * Raw codes jump from 12 to 20 here and from 28 to 31 below, and a lookup that lands in either
	 * gap falls through to APIINVALIDRC.
	 */
	APIUNDEFINEDKEY					(20 + TTWErr.HLLAPI_OFFSET, "APIUNDEFINEDKEY"),
	APIOIAUPDATE					(21 + TTWErr.HLLAPI_OFFSET, "APIOIAUPDATE"),
	APIPSUPDATE						(22 + TTWErr.HLLAPI_OFFSET, "APIPSUPDATE"),
	APIBOTHUPDATE					(23 + TTWErr.HLLAPI_OFFSET, "APIBOTHUPDATE"),
	APINOFIELD						(24 + TTWErr.HLLAPI_OFFSET, "APINOFIELD"),
	APINOKEYSTROKES					(25 + TTWErr.HLLAPI_OFFSET, "APINOKEYSTROKES"),
	APIPSCHANGED					(26 + TTWErr.HLLAPI_OFFSET, "APIPSCHANGED"),
	APIFTXABORTED					(27 + TTWErr.HLLAPI_OFFSET, "APIFTXABORTED"),
	APIZEROLENFIELD					(28 + TTWErr.HLLAPI_OFFSET, "APIZEROLENFIELD"),

	APIKEYOVERFLOW					(31 + TTWErr.HLLAPI_OFFSET, "APIKEYOVERFLOW"),

	/**
	 * APIJSONNORETCODE uses raw 8000, stored as 18000, far above the small native HLLAPI codes.
	 */
	APIJSONNORETCODE				(8000 + TTWErr.HLLAPI_OFFSET, "APIJSONNORETCODE"),

	/**
	 * The two highest HLLAPI constants, 19998 and 19999, still sit below TE_OFFSET, so the HLLAPI
	 * band never reaches the TT band that starts at 20000.
	 */
	APIINVALIDPSID					(9998 + TTWErr.HLLAPI_OFFSET, "APIINVALIDPSID"),
	/**
	 * APIINVALIDRC is also HLLId's fallback, so a raw 9999 and any unmatched raw code come out as
	 * the same constant.
	 */
	APIINVALIDRC					(9999 + TTWErr.HLLAPI_OFFSET, "APIINVALIDRC"),

	/**
	 * JNI and TTWin Java error codes. These have no offset and stay below the HLLAPI and TT error codes
	 */
	JAPIJNIINIT						( 0, "Failed to initialize JNI DLL"),
	/**
	 * Java-layer codes have no offset and are built directly with new TTWErr. TTW4Rpc's
	 * constructor uses JAPIJNIINIT when loading the native library throws, and JAPITTWINIT when
	 * initialise() returns false.
	 */
	JAPITTWINIT						( 1, "Failed to initialize TTWin4rpc DLL"),
	/**
	 * JAPIJNIGENERAL replaces any exception other than TTWErr inside TTW4Rpc's wrappers, such as a
	 * null JSON argument failing at toString or a result string that JSONObject cannot parse.
	 */
	JAPIJNIGENERAL					( 2, "General error in call to JNI"),
	/**
	 * TTWCommNotifier raises JAPIJSON when building or editing its registration JSON throws
	 * JSONException.
	 */
	JAPIJSON						( 3, "Error processing JSON. Perhaps a version mismatch between components?"),
	/**
	 * The semicolon ends the constant list, and Java requires it before the fields and constructor
	 * that follow.
	 */
	JAPINOTIFYOBJ					( 4, "Notification object not found");

	/**
	 * Code and description are final and set only by the constructor, so each constant keeps its
	 * values for the life of the JVM.
	 */
	private final int code;
	private final String description;
	
	/**
	 * Only the constant declarations above run this constructor, so code outside the enum cannot
	 * create new codes.
	 */
	private TTWErrorCode(int code, String description) {
		this.code = code;
		this.description = description;
	}
	
	/**
	 * TTWErr.GetDescription returns this value unchanged.
	 */
	public String GetDescription () {
		return this.description;
	}
	
	/**
	 * TTWErr.GetCode returns this band-adjusted code, not the raw native value, so a raw HLLAPI 2
	 * comes back as 10002.
	 */
	public int GetCode () {
		return this.code;
	}

	/**
	 * Joins code and description, so TE_FAIL prints as "20010: Non-specific failure", and
	 * TTWErr.toString returns this same text.
	 */
	@Override
	public String toString() {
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

		// The scan covers every band, so a raw value shifted into another band matches there:
		// TEId(-10000) computes 10000 and returns APIOK rather than TE_FAIL.
		for (TTWErrorCode l_err: TTWErrorCode.values()) {
			if (l_err.GetCode() == l_code) {
				return l_err;
			}
		}
		// With this fallback TEId never returns null.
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

		// This is the same scan as in TEId, so a raw value of 10000 or more crosses into the TT
		// band: HLLId(10010) computes 20010 and returns TE_FAIL.
		for (TTWErrorCode l_err: TTWErrorCode.values()) {
			if (l_err.GetCode() == l_code) {
				return l_err;
			}
		}
		// With this fallback HLLId never returns null, which lets TTW4Rpc hand its result straight
		// to new TTWErr.
		return APIINVALIDRC;
	}

}
