package com.zaltavo.ttwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

/**
 * Runs in its own JVM (see pom.xml) whose java.library.path lacks the native library.
 */
public class TTW4RpcNoLibraryTest
{
	@Test
	public void MissingLibraryGivesJAPIJNIINIT()
	{
		assertEquals(TTWErrorCode.JAPIJNIINIT.GetCode(), assertThrows(TTWErr.class, TTWSession::new).GetCode());
	}
}
