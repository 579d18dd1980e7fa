package com.zaltavo.ttwin;

import org.json.JSONObject;

/**
 * This class provides access to the remote procedure call functionality of
 * TT/Win and TT/Apps
 * 
 */
public class TTW4Rpc {
	/**
	 * This is used as the key for accessing the name of function the user wants to call.
	 */
	public static final String RPC_FUNCTION = "function";
	/**
	 * This is used as the key for accessing the name of class the user wants to call.
	 */
	public static final String RPC_CLASS = "class";
	/**
	 * This is used as the key for accessing the Session object returned from a CreateSession() call.
	 */
	public static final String RPC_SESSION = "session";
	/**
	 * This is used as the key for accessing the Screen object returned from a CreateScreen() call.
	 */
	public static final String RPC_SCREEN = "screen";
	
	/**
	 * Standard interface for callback functions. Classes desiring to have callback functionality must implement the callback() method.
	 */
	public static interface Callback {
		/**
		 * This is the handler method that will be called by the 'Notifications' event handler.
		 * 
		 * @param i_json 
		 *   The inputParms provided by the 'Notifications' event handler. The actual input to the 'Notifications' 
		 *   handler is a JSON object but it must be converted to a String object for passage through the JNI layer.
		 */
		public void callback(String i_json);
	}

	/**
	 * A reference to the 'process' return from the 'control' method
	 */
	private String m_result;

	/**
	 * Constructor. Loads the JNI library, calls the JNI initialisation method and checks the result.
	 * 
	 * @throws TTWErr
	 *   JAPIJNIINIT if the correct JNI dll cannot be loaded
	 *   JAPITTWINIT if initialisation failed
	 */
	TTW4Rpc() throws TTWErr {
		try {
			// The native library is picked by the JVM's data model: "64" loads the 64-bit library
			// and any other value loads the 32-bit one. If the property is absent, equals throws
			// and the request ends as JAPIJNIINIT.
			String l_bits = System.getProperty("sun.arch.data.model");
			if (l_bits.equals("64")) {
				System.loadLibrary("com_zaltavo_ttwin_TTW4Rpc64");
			} else {
				System.loadLibrary("com_zaltavo_ttwin_TTW4Rpc32");
			}
			// initialise is native, so it can only run after a library has been loaded above.
			if (!initialise()) {
				throw new TTWErr (TTWErrorCode.JAPITTWINIT);
			}
		} catch (TTWErr e) {
			// Rethrown as is so that JAPITTWINIT is not replaced by the generic JAPIJNIINIT below.
			throw e;
		} catch (Exception | UnsatisfiedLinkError e) {
			throw new TTWErr (TTWErrorCode.JAPIJNIINIT);
		}
	}

	/**
	 * This is a JNI interface which provides access to the TTWin4Rpc control component.
	 * 
	 * @param i_json
	 *   A JSON object containing the relevant TTWin4Rpc parameters to be executed.
	 *   
	 * @return
	 *   The function return value as a JSON object.
	 *   
	 * @throws
	 *   HLL errors provided by TTWin4Rpc
	 * 
	 * @throws TTWErr 
	 *   JAPIJNIGENERAL
	 */
	public JSONObject Call (JSONObject i_json) throws TTWErr {
		try {
			// The status code and the result payload arrive separately. The native layer passes
			// the payload to callback(), which stores it in m_result. Only the status decides
			// whether that payload is read.
			int l_result = control (i_json.toString());
			switch (l_result) {
				case 0:
					/**
					 * We wish to return a JSONOBject to the user
					 */
					return new JSONObject (m_result);

				/** Any other result is an error, so raise it */
				default:
					// A non-zero status is treated as a raw HLLAPI code and shifted by 10000, so 2
					// becomes 10002, APIPARAMETERERROR.
					throw new TTWErr (TTWErrorCode.HLLId(l_result));
			}
		} catch (TTWErr e) {
			throw e;
		} catch (Exception e) {
			// Any other exception lands here. That includes a null i_json and an m_result that
			// does not parse as JSON.
			throw new TTWErr (TTWErrorCode.JAPIJNIGENERAL);
		}
	}

	/**
	 * This is a JNI interface which provides access to the TTWin4Rpc control component
	 * 
	 * @param i_notifier
	 * 	 The Callback class that is to be notified of the event.
	 * 
	 * @param i_json
	 * 	 The parameters required by the event handling object.
	 * 
	 * @return
	 * 	 The JSON object identifying the registered handler. Events are passed up via the @see Callback method
	 * 
	 * @throws TTWErr
	 *   HLL errors provided by TTWin4Rpc
	 * 
	 * @throws TTWErr 
	 *   JAPIJNIGENERAL
	 */
	public JSONObject EventHandlerRegistration (Callback i_notifier, JSONObject i_json) throws TTWErr {
		try {
			// The notifier goes to the native layer together with the serialised parameters. As
			// with Call, the handle comes back through callback() into m_result.
			int l_result = eventHandlerRegistration (i_notifier, i_json.toString());
			switch (l_result) {
				case 0:
					return new JSONObject (m_result);

				/** Any other result is an error, so raise it */
				default:
					throw new TTWErr (TTWErrorCode.HLLId(l_result));
			}
		} catch (TTWErr e) {
			throw e;
		} catch (Exception e) {
			throw new TTWErr (TTWErrorCode.JAPIJNIGENERAL);
		}
	}

	/**
	 * This is a JNI interface which provides access to the TTWin4Rpc control component
	 * 
	 * @param i_json
	 * 	 The parameters required by the event handling object.
	 * 
	 * @return
	 * 	 Does not "return" anything.
	 * 
	 * @throws
	 *   HLL errors provided by TTWin4Rpc
	 * 
	 * @throws TTWErr 
	 *   JAPIJNIGENERAL
	 */
	public void EventHandlerUnregistration (JSONObject i_json) throws TTWErr {
		try {
			// On success nothing is read from m_result.
			int l_result = eventHandlerUnregistration (i_json.toString());
			switch (l_result) {
				case 0:
					return;

				/** Any other result is an error, so raise it */
				default:
					throw new TTWErr (TTWErrorCode.HLLId(l_result));
			}
		} catch (TTWErr e) {
			throw e;
		} catch (Exception e) {
			throw new TTWErr (TTWErrorCode.JAPIJNIGENERAL);
		}
	}

	/**
	 *  the following statements define the initialisation, control and notification callback methods in the JNI layer
	 */
	public native boolean initialise(); 
	/**
	 * Each of these returns 0 on success; any other value is passed to TTWErrorCode.HLLId as an
	 * HLLAPI code.
	 */
	public native int control(String i_json);
	public native int eventHandlerRegistration(Callback i_notifier, String i_json);
	public native int eventHandlerUnregistration(String i_json);

	/**
	 *  This method is called by the JNI when we want to pass data back up to TTWInJava.
	 */
	public void callback (String i_json) {
		// Only the latest payload is kept. It must be read straight after the native call that
		// produced it, before another call on this instance replaces it.
		m_result = i_json;
	}
}
