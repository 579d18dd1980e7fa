/*
 * Attaches a session without naming a space, prints the attached space's name, connection type,
 * host and port, then registers a communication notifier and a screen notifier and starts
 * communication. It types EXAMPLE at the cursor, reads the field list back to print the screen and
 * the fields, and reports which field the text landed in. Teardown runs in the reverse order: stop
 * communication, drop both notifiers, detach, destroy. Any TTWErr thrown along the way ends main
 * before the teardown is reached.
 */
package com.zaltavo.ttwin.example;

import com.zaltavo.ttwin.TTWCommNotify;
import com.zaltavo.ttwin.TTWErr;
import com.zaltavo.ttwin.TTWField;
import com.zaltavo.ttwin.TTWFieldList;
import com.zaltavo.ttwin.TTWScreen;
import com.zaltavo.ttwin.TTWScreenNotify;
import com.zaltavo.ttwin.TTWSession;

/**
 * Drives one session through the library's public calls, as a caller would.
 */
public class SessionExample
{
	public static void main(String[] i_args) throws TTWErr
	{
		TTWSession l_session = new TTWSession();
		l_session.Attach();
		System.out.println("Name: " + l_session.GetName() + ", connection type: " + l_session.ConnType() + ", host: "
			+ l_session.GetHost() + ", port: " + l_session.GetPort());

		// Of the three notices, only NotifyEvent prints anything; stop and error notices are
		// ignored.
		TTWCommNotify l_commNotify = new TTWCommNotify()
		{
			public void NotifyEvent(TTWSession i_session, boolean i_notifyInWaitFunction)
			{
				try
				{
					System.out.println("Comm event: communication " + (i_session.IsCommStarted() ? "started" : "stopped"));
				}
				catch (TTWErr e)
				{
					System.out.println("Comm event: " + e);
				}
			}

			public void NotifyStop(TTWSession i_session, int i_reasonCode)
			{
			}

			public void NotifyError(TTWSession i_session, TTWErr i_error)
			{
			}
		};
		TTWScreenNotify l_screenNotify = new TTWScreenNotify()
		{
			public void NotifyEvent(TTWScreen i_screen)
			{
				try
				{
					System.out.println("Screen event: cursor at " + i_screen.GetCursorRow() + "," + i_screen.GetCursorCol());
				}
				catch (TTWErr e)
				{
					System.out.println("Screen event: " + e);
				}
			}

			public void NotifyStop(TTWScreen i_screen, int i_reason)
			{
			}

			public void NotifyError(TTWScreen i_screen, TTWErr e)
			{
			}
		};

		// Both notifiers are registered before StartCommunication, so the start itself is among
		// the events they can be told about.
		TTWScreen l_screen = l_session.GetScreen();
		l_session.RegisterCommEvent(l_commNotify, false);
		l_screen.RegisterScreenEvent(l_screenNotify);
		l_session.StartCommunication();

		// the host puts the cursor on its first input field
		l_screen.SendKeys("EXAMPLE");

		TTWFieldList l_fields = l_screen.GetFieldList();
		l_fields.PrintScreen();
		l_fields.PrintFields();
		// The field is looked up by its text, so it is the one the typed EXAMPLE now lies in; when
		// no field holds the text, FindField gives null.
		TTWField l_field = l_fields.FindField("EXAMPLE");
		System.out.println("EXAMPLE is in field " + l_field.GetFieldNumber() + " at row " + l_field.GetStartRow()
			+ ", column " + l_field.GetStartCol() + (l_field.IsModified() ? ", modified" : ""));

		l_session.StopCommunication();
		l_screen.UnregisterScreenEvent(l_screenNotify);
		l_session.UnregisterCommEvent(l_commNotify);
		l_session.Detach();
		l_session.Destroy();
	}
}
