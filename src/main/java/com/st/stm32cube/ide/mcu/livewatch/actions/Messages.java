/*
 * Provides the localized labels used by the live-watch number-format and remove actions. When the
 * class is first loaded, the static block has Eclipse NLS fill each public static String field
 * from the message bundle named by BUNDLE_NAME, matching each field name to a key. Other classes
 * then read the fields directly. Because binding goes by name, the order of declarations does not
 * matter; for example, qformat28 declared before qformat27 still gets its own key.
 */
package com.st.stm32cube.ide.mcu.livewatch.actions;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{

	/**
	 * Base name of the properties bundle; NLS resolves it against the class loader of Messages and
	 * picks locale-specific variants of it.
	 */
	private static final String BUNDLE_NAME = "com.st.stm32cube.ide.mcu.livewatch.actions.messages"; //$NON-NLS-1$
	public static String NumberFormatAction_decimal;
	public static String NumberFormatAction_default;
	public static String NumberFormatAction_hex;
	public static String NumberFormatAction_octal;
	public static String NumberFormatAction_binary;
	public static String RemoveAction_remove;
	public static String RemoveAllAction_removeAll;
	public static String NumberFormatMenu_numberFormat;
	public static String NumberFormatAction_string;
	public static String NumberFormatAction_qformat;
	public static String NumberFormatAction_qformat1;
	public static String NumberFormatAction_qformat2;
	public static String NumberFormatAction_qformat3;
	public static String NumberFormatAction_qformat4;
	public static String NumberFormatAction_qformat5;
	public static String NumberFormatAction_qformat6;
	public static String NumberFormatAction_qformat7;
	public static String NumberFormatAction_qformat8;
	public static String NumberFormatAction_qformat9;
	public static String NumberFormatAction_qformat10;
	public static String NumberFormatAction_qformat11;
	public static String NumberFormatAction_qformat12;
	public static String NumberFormatAction_qformat13;
	public static String NumberFormatAction_qformat14;
	public static String NumberFormatAction_qformat15;
	public static String NumberFormatAction_qformat16;
	public static String NumberFormatAction_qformat17;
	public static String NumberFormatAction_qformat18;
	public static String NumberFormatAction_qformat19;
	public static String NumberFormatAction_qformat20;
	public static String NumberFormatAction_qformat21;
	public static String NumberFormatAction_qformat22;
	public static String NumberFormatAction_qformat23;
	public static String NumberFormatAction_qformat24;
	public static String NumberFormatAction_qformat25;
	public static String NumberFormatAction_qformat26;
	public static String NumberFormatAction_qformat28;
	public static String NumberFormatAction_qformat27;
	public static String NumberFormatAction_qformat29;
	public static String NumberFormatAction_qformat30;
	public static String NumberFormatAction_qformat31;


	/**
	 * Runs once, before any field is read from outside, so constants that copy these fields see
	 * loaded text rather than null.
	 */
	static
	{
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class is never instantiated; every value is reached through the static
	 * fields.
	 */
	private Messages()
	{
	}
}
