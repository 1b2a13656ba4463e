/*
 * A radio-style menu action that picks one number-display format for a LiveExpressions model. The
 * constructor maps the integer format id to its localized label. It then checks itself if the
 * model's current format equals that id. run writes the id back to the model, so the actions built
 * over one model all read and write the same format setting. The label constants copy Messages
 * fields during class initialization, which forces Messages to load first.
 */
package com.st.stm32cube.ide.mcu.livewatch.actions;

import com.st.stm32cube.ide.mcu.livewatch.LiveExpressions;

import org.eclipse.jface.action.Action;

public class NumberFormatAction extends Action
{
	/**
	 * These are static finals, so each captures the Messages text once, when this class is
	 * initialized; a later reassignment of a Messages field is not reflected here.
	 */
	public static final String FORMAT_DEFAULT_LABEL = Messages.NumberFormatAction_default;
	public static final String FORMAT_HEX_LABEL = Messages.NumberFormatAction_hex;
	public static final String FORMAT_DEC_LABEL = Messages.NumberFormatAction_decimal;
	public static final String FORMAT_OCTAL_LABEL = Messages.NumberFormatAction_octal;
	public static final String FORMAT_BINARY_LABEL = Messages.NumberFormatAction_binary;
	public static final String FORMAT_QFORMAT_LABEL = Messages.NumberFormatAction_qformat;
	public static final String FORMAT_STRING_LABEL = Messages.NumberFormatAction_string;
	
	/**
	 * Each Q-format label pairs with exactly one LiveExpressions.FORMAT_QFORMATn case in the
	 * constructor switch below.
	 */
	public static final String FORMAT_QFORMAT1_LABEL = Messages.NumberFormatAction_qformat1;
	public static final String FORMAT_QFORMAT2_LABEL = Messages.NumberFormatAction_qformat2;
	public static final String FORMAT_QFORMAT3_LABEL = Messages.NumberFormatAction_qformat3;
	public static final String FORMAT_QFORMAT4_LABEL = Messages.NumberFormatAction_qformat4;
	public static final String FORMAT_QFORMAT5_LABEL = Messages.NumberFormatAction_qformat5;
	public static final String FORMAT_QFORMAT6_LABEL = Messages.NumberFormatAction_qformat6;
	public static final String FORMAT_QFORMAT7_LABEL = Messages.NumberFormatAction_qformat7;
	public static final String FORMAT_QFORMAT8_LABEL = Messages.NumberFormatAction_qformat8;
	public static final String FORMAT_QFORMAT9_LABEL = Messages.NumberFormatAction_qformat9;
	public static final String FORMAT_QFORMAT10_LABEL = Messages.NumberFormatAction_qformat10;
	public static final String FORMAT_QFORMAT11_LABEL = Messages.NumberFormatAction_qformat11;
	public static final String FORMAT_QFORMAT12_LABEL = Messages.NumberFormatAction_qformat12;
	public static final String FORMAT_QFORMAT13_LABEL = Messages.NumberFormatAction_qformat13;
	public static final String FORMAT_QFORMAT14_LABEL = Messages.NumberFormatAction_qformat14;
	public static final String FORMAT_QFORMAT15_LABEL = Messages.NumberFormatAction_qformat15;
	public static final String FORMAT_QFORMAT16_LABEL = Messages.NumberFormatAction_qformat16;
	public static final String FORMAT_QFORMAT17_LABEL = Messages.NumberFormatAction_qformat17;
	public static final String FORMAT_QFORMAT18_LABEL = Messages.NumberFormatAction_qformat18;
	public static final String FORMAT_QFORMAT19_LABEL =Messages.NumberFormatAction_qformat19;
	public static final String FORMAT_QFORMAT20_LABEL = Messages.NumberFormatAction_qformat20;
	public static final String FORMAT_QFORMAT21_LABEL = Messages.NumberFormatAction_qformat21;
	public static final String FORMAT_QFORMAT22_LABEL = Messages.NumberFormatAction_qformat22;
	public static final String FORMAT_QFORMAT23_LABEL = Messages.NumberFormatAction_qformat23;
	public static final String FORMAT_QFORMAT24_LABEL = Messages.NumberFormatAction_qformat24;
	public static final String FORMAT_QFORMAT25_LABEL = Messages.NumberFormatAction_qformat25;
	public static final String FORMAT_QFORMAT26_LABEL = Messages.NumberFormatAction_qformat26;
	public static final String FORMAT_QFORMAT27_LABEL = Messages.NumberFormatAction_qformat27;
	public static final String FORMAT_QFORMAT28_LABEL = Messages.NumberFormatAction_qformat28;
	public static final String FORMAT_QFORMAT29_LABEL = Messages.NumberFormatAction_qformat29;
	public static final String FORMAT_QFORMAT30_LABEL = Messages.NumberFormatAction_qformat30;
	public static final String FORMAT_QFORMAT31_LABEL = Messages.NumberFormatAction_qformat31;
	

	/**
	 * The format id this action stands for; it is fixed for the action's lifetime, compared with
	 * the model's format at construction, and written to the model on run.
	 */
	private int type;
	/**
	 * The model whose format this action reads and sets; several actions can hold the same
	 * instance, and it is the only shared state between them.
	 */
	private LiveExpressions expressions;

	/**
	 * Builds the action for one format id against one model; the model must not be null because
	 * its current format is read here.
	 */
	public NumberFormatAction(int type, LiveExpressions expressions)
	{
		// Text starts empty because the label is chosen by the switch. AS_RADIO_BUTTON makes the
		// menu item a radio item, so SWT keeps only one adjacent radio item in the same menu
		// selected.
		super("", AS_RADIO_BUTTON);
		this.type = type;
		this.expressions = expressions;
		// number format ids as used by LiveExpressions
		switch (type)
		{
			// Case labels must be compile-time constants, so the LiveExpressions ids are
			// constants. An id matching no case leaves the text as the empty string set by super.
			case LiveExpressions.FORMAT_DEFAULT:
				setText(FORMAT_DEFAULT_LABEL);
				break;
			case LiveExpressions.FORMAT_HEX:
				setText(FORMAT_HEX_LABEL);
				break;
			case LiveExpressions.FORMAT_DEC:
				setText(FORMAT_DEC_LABEL);
				break;
			case LiveExpressions.FORMAT_OCTAL:
				setText(FORMAT_OCTAL_LABEL);
				break;
			case LiveExpressions.FORMAT_BINARY:
				setText(FORMAT_BINARY_LABEL);
				break;
			case LiveExpressions.FORMAT_STRING:
				setText(FORMAT_STRING_LABEL);
				break;
			case LiveExpressions.FORMAT_QFORMAT:
				setText(FORMAT_QFORMAT_LABEL);
				break;
			case LiveExpressions.FORMAT_QFORMAT1:
				setText(FORMAT_QFORMAT1_LABEL);
				break;
			case LiveExpressions.FORMAT_QFORMAT2:
				setText(FORMAT_QFORMAT2_LABEL);
				break;
			case LiveExpressions.FORMAT_QFORMAT3:
				setText(FORMAT_QFORMAT3_LABEL);
				break;
			case LiveExpressions.FORMAT_QFORMAT4:
				setText(FORMAT_QFORMAT4_LABEL);
				break;
			case LiveExpressions.FORMAT_QFORMAT5:
				setText(FORMAT_QFORMAT5_LABEL);
				break;
			case LiveExpressions.FORMAT_QFORMAT6:
				setText(FORMAT_QFORMAT6_LABEL);
				break;
			case LiveExpressions.FORMAT_QFORMAT7:
				setText(FORMAT_QFORMAT7_LABEL);
				break;
			case LiveExpressions.FORMAT_QFORMAT8:
				setText(FORMAT_QFORMAT8_LABEL);
				break;
			case LiveExpressions.FORMAT_QFORMAT9:
				setText(FORMAT_QFORMAT9_LABEL);
				break;
			case LiveExpressions.FORMAT_QFORMAT10:
				setText(FORMAT_QFORMAT10_LABEL);
				break;
			case LiveExpressions.FORMAT_QFORMAT11:
				setText(FORMAT_QFORMAT11_LABEL);
				break;
			case LiveExpressions.FORMAT_QFORMAT12:
				setText(FORMAT_QFORMAT12_LABEL);
				break;
			case LiveExpressions.FORMAT_QFORMAT13:
				setText(FORMAT_QFORMAT13_LABEL);
				break;
			case LiveExpressions.FORMAT_QFORMAT14:
				setText(FORMAT_QFORMAT14_LABEL);
				break;
			case LiveExpressions.FORMAT_QFORMAT15:
				setText(FORMAT_QFORMAT15_LABEL);
				break;
			case LiveExpressions.FORMAT_QFORMAT16:
				setText(FORMAT_QFORMAT16_LABEL);
				break;
			case LiveExpressions.FORMAT_QFORMAT17:
				setText(FORMAT_QFORMAT17_LABEL);
				break;
			case LiveExpressions.FORMAT_QFORMAT18:
				setText(FORMAT_QFORMAT18_LABEL);
				break;
			case LiveExpressions.FORMAT_QFORMAT19:
				setText(FORMAT_QFORMAT19_LABEL);
				break;
			case LiveExpressions.FORMAT_QFORMAT20:
				setText(FORMAT_QFORMAT20_LABEL);
				break;
			case LiveExpressions.FORMAT_QFORMAT21:
				setText(FORMAT_QFORMAT21_LABEL);
				break;
			case LiveExpressions.FORMAT_QFORMAT22:
				setText(FORMAT_QFORMAT22_LABEL);
				break;
			case LiveExpressions.FORMAT_QFORMAT23:
				setText(FORMAT_QFORMAT23_LABEL);
				break;
			case LiveExpressions.FORMAT_QFORMAT24:
				setText(FORMAT_QFORMAT24_LABEL);
				break;
			case LiveExpressions.FORMAT_QFORMAT25:
				setText(FORMAT_QFORMAT25_LABEL);
				break;
			case LiveExpressions.FORMAT_QFORMAT26:
				setText(FORMAT_QFORMAT26_LABEL);
				break;
			case LiveExpressions.FORMAT_QFORMAT27:
				setText(FORMAT_QFORMAT27_LABEL);
				break;
			case LiveExpressions.FORMAT_QFORMAT28:
				setText(FORMAT_QFORMAT28_LABEL);
				break;
			case LiveExpressions.FORMAT_QFORMAT29:
				setText(FORMAT_QFORMAT29_LABEL);
				break;
			case LiveExpressions.FORMAT_QFORMAT30:
				setText(FORMAT_QFORMAT30_LABEL);
				break;
			case LiveExpressions.FORMAT_QFORMAT31:
				setText(FORMAT_QFORMAT31_LABEL);
				break;
		}
		// The checked state is set only here, from the model's format at this moment; for example,
		// if the model reports FORMAT_HEX, only the hex action starts checked.
		setChecked(expressions.getNumberFormat() == type);
	}

	/**
	 * Called when the user picks the item; it stores this action's id as the model's format before
	 * deferring to Action.run.
	 */
	@Override
	public void run()
	{
		expressions.setNumberFormat(type);
		super.run();
	}
}
