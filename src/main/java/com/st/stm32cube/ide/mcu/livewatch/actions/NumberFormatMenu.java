/*
 * Builds the "Number format" menu for a LiveExpressionsView. It holds five top-level format
 * actions plus a nested "Qformat" submenu holding Q1 through Q31. Every action is a
 * NumberFormatAction bound to the view's data model, so picking any item sets that model's format.
 * The model must be available at construction, because each action reads the current format to set
 * its check mark. setEnabled later toggles all of these actions together, which is why each one is
 * kept in a field.
 */
package com.st.stm32cube.ide.mcu.livewatch.actions;

import com.st.stm32cube.ide.mcu.livewatch.LiveExpressions;
import com.st.stm32cube.ide.mcu.livewatch.LiveExpressionsView;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;

public class NumberFormatMenu extends MenuManager
{	
	public static final String NUMBER_FORMAT_MENU_LABEL = Messages.NumberFormatMenu_numberFormat;
	/**
	 * The id passed to MenuManager, so a parent contribution manager can locate this submenu with
	 * find by this id.
	 */
	public static final String NUMBER_FORMAT_MENU_ID = "number_format_menu_id";
	
	/**
	 * Action fields are kept after construction only so setEnabled can reach each one; the menu
	 * itself holds them as contribution items.
	 */
	private Action actionDef;
	private Action actionHex;
	private Action actionDec;
	private Action actionOct;
	private Action actionBin;
	private Action actionQ1;
	private Action actionQ2;
	private Action actionQ3;
	private Action actionQ4;
	private Action actionQ5;
	private Action actionQ6;
	private Action actionQ7;
	private Action actionQ8;
	private Action actionQ9;
	private Action actionQ10;
	private Action actionQ11;
	private Action actionQ12;
	private Action actionQ13;
	private Action actionQ14;
	private Action actionQ15;
	private Action actionQ16;	
	private Action actionQ17;
	private Action actionQ18;
	private Action actionQ19;
	private Action actionQ20;
	private Action actionQ21;
	private Action actionQ22;	
	private Action actionQ23;
	private Action actionQ24;
	private Action actionQ25;
	private Action actionQ26;
	private Action actionQ27;
	private Action actionQ28;	
	private Action actionQ29;
	private Action actionQ30;
	private Action actionQ31;
	/**
	 * Nested submenu for the Q-format actions; setEnabled changes its items but not this manager.
	 */
	private MenuManager qformatMenu;

	/**
	 * Creates all actions first, then fills the submenus, so each add receives a fully built
	 * action. The view must return a usable data model from getDataModel.
	 */
	public NumberFormatMenu(LiveExpressionsView view)
	{
		super(NUMBER_FORMAT_MENU_LABEL, NUMBER_FORMAT_MENU_ID);

		// Each action receives whatever getDataModel returns at the time of its call and keeps
		// that reference.
		actionDef = new NumberFormatAction(LiveExpressions.FORMAT_DEFAULT, view.getDataModel());

		actionHex = new NumberFormatAction(LiveExpressions.FORMAT_HEX, view.getDataModel());

		actionDec = new NumberFormatAction(LiveExpressions.FORMAT_DEC, view.getDataModel());

		actionOct = new NumberFormatAction(LiveExpressions.FORMAT_OCTAL, view.getDataModel());

		actionBin = new NumberFormatAction(LiveExpressions.FORMAT_BINARY, view.getDataModel());
		
		// The submenu label is a fixed string rather than a Messages entry, and the submenu has no
		// id, so it cannot be found by id.
		qformatMenu = new MenuManager("Qformat");

		actionQ1 = new NumberFormatAction(LiveExpressions.FORMAT_QFORMAT1, view.getDataModel());

		actionQ2 = new NumberFormatAction(LiveExpressions.FORMAT_QFORMAT2, view.getDataModel());

		actionQ3 = new NumberFormatAction(LiveExpressions.FORMAT_QFORMAT3, view.getDataModel());

		actionQ4 = new NumberFormatAction(LiveExpressions.FORMAT_QFORMAT4, view.getDataModel());

		actionQ5 = new NumberFormatAction(LiveExpressions.FORMAT_QFORMAT5, view.getDataModel());
		
		actionQ6 = new NumberFormatAction(LiveExpressions.FORMAT_QFORMAT6, view.getDataModel());

		actionQ7 = new NumberFormatAction(LiveExpressions.FORMAT_QFORMAT7, view.getDataModel());

		actionQ8 = new NumberFormatAction(LiveExpressions.FORMAT_QFORMAT8, view.getDataModel());

		actionQ9 = new NumberFormatAction(LiveExpressions.FORMAT_QFORMAT9, view.getDataModel());

		actionQ10 = new NumberFormatAction(LiveExpressions.FORMAT_QFORMAT10, view.getDataModel());
		
		actionQ11 = new NumberFormatAction(LiveExpressions.FORMAT_QFORMAT11, view.getDataModel());

		actionQ12 = new NumberFormatAction(LiveExpressions.FORMAT_QFORMAT12, view.getDataModel());

		actionQ13 = new NumberFormatAction(LiveExpressions.FORMAT_QFORMAT13, view.getDataModel());

		actionQ14 = new NumberFormatAction(LiveExpressions.FORMAT_QFORMAT14, view.getDataModel());

		actionQ15 = new NumberFormatAction(LiveExpressions.FORMAT_QFORMAT15, view.getDataModel());
		
		actionQ16 = new NumberFormatAction(LiveExpressions.FORMAT_QFORMAT16, view.getDataModel());

		actionQ17 = new NumberFormatAction(LiveExpressions.FORMAT_QFORMAT17, view.getDataModel());

		actionQ18 = new NumberFormatAction(LiveExpressions.FORMAT_QFORMAT18, view.getDataModel());

		actionQ19 = new NumberFormatAction(LiveExpressions.FORMAT_QFORMAT19, view.getDataModel());

		actionQ20 = new NumberFormatAction(LiveExpressions.FORMAT_QFORMAT20, view.getDataModel());
		
		actionQ21 = new NumberFormatAction(LiveExpressions.FORMAT_QFORMAT21, view.getDataModel());

		actionQ22 = new NumberFormatAction(LiveExpressions.FORMAT_QFORMAT22, view.getDataModel());

		actionQ23 = new NumberFormatAction(LiveExpressions.FORMAT_QFORMAT23, view.getDataModel());

		actionQ24 = new NumberFormatAction(LiveExpressions.FORMAT_QFORMAT24, view.getDataModel());

		actionQ25 = new NumberFormatAction(LiveExpressions.FORMAT_QFORMAT25, view.getDataModel());
		
		actionQ26 = new NumberFormatAction(LiveExpressions.FORMAT_QFORMAT26, view.getDataModel());

		actionQ27 = new NumberFormatAction(LiveExpressions.FORMAT_QFORMAT27, view.getDataModel());

		actionQ28 = new NumberFormatAction(LiveExpressions.FORMAT_QFORMAT28, view.getDataModel());

		actionQ29 = new NumberFormatAction(LiveExpressions.FORMAT_QFORMAT29, view.getDataModel());

		actionQ30 = new NumberFormatAction(LiveExpressions.FORMAT_QFORMAT30, view.getDataModel());
		
		actionQ31 = new NumberFormatAction(LiveExpressions.FORMAT_QFORMAT31, view.getDataModel());
		
		
		// Items show in insertion order, Q1 at the top down to Q31. Because SWT radio exclusivity
		// applies among adjacent radio items in one menu, these 31 items form their own group,
		// separate from the top-level five.
		qformatMenu.add(actionQ1);
		qformatMenu.add(actionQ2);
		qformatMenu.add(actionQ3);
		qformatMenu.add(actionQ4);
		qformatMenu.add(actionQ5);
		qformatMenu.add(actionQ6);
		qformatMenu.add(actionQ7);
		qformatMenu.add(actionQ8);
		qformatMenu.add(actionQ9);
		qformatMenu.add(actionQ10);
		qformatMenu.add(actionQ11);
		qformatMenu.add(actionQ12);
		qformatMenu.add(actionQ13);
		qformatMenu.add(actionQ14);
		qformatMenu.add(actionQ15);
		qformatMenu.add(actionQ16);		
		qformatMenu.add(actionQ17);
		qformatMenu.add(actionQ18);
		qformatMenu.add(actionQ19);
		qformatMenu.add(actionQ20);
		qformatMenu.add(actionQ21);
		qformatMenu.add(actionQ22);		
		qformatMenu.add(actionQ23);
		qformatMenu.add(actionQ24);
		qformatMenu.add(actionQ25);
		qformatMenu.add(actionQ26);
		qformatMenu.add(actionQ27);
		qformatMenu.add(actionQ28);		
		qformatMenu.add(actionQ29);
		qformatMenu.add(actionQ30);
		qformatMenu.add(actionQ31);
		
		
		// Top-level order is default, hex, decimal, octal, binary, with the Qformat submenu added
		// last so it appears below binary.
		add(actionDef);
		add(actionHex);
		add(actionDec);
		add(actionOct);
		add(actionBin);
		add(qformatMenu);
	}

	/**
	 * Applies the same flag to all 36 actions: the five top-level formats and Q1 through Q31. The
	 * enabled state of the menu managers themselves is left as it is.
	 */
	public void setEnabled(boolean enabled)
	{
		actionDef.setEnabled(enabled);
		actionHex.setEnabled(enabled);
		actionDec.setEnabled(enabled);
		actionOct.setEnabled(enabled);
		actionBin.setEnabled(enabled);
		actionQ1.setEnabled(enabled);
		actionQ2.setEnabled(enabled);
		actionQ3.setEnabled(enabled);
		actionQ4.setEnabled(enabled);
		actionQ5.setEnabled(enabled);
		actionQ6.setEnabled(enabled);
		actionQ7.setEnabled(enabled);
		actionQ8.setEnabled(enabled);
		actionQ9.setEnabled(enabled);
		actionQ10.setEnabled(enabled);
		actionQ11.setEnabled(enabled);
		actionQ12.setEnabled(enabled);
		actionQ13.setEnabled(enabled);
		actionQ14.setEnabled(enabled);
		actionQ15.setEnabled(enabled);
		actionQ16.setEnabled(enabled);
		actionQ17.setEnabled(enabled);
		actionQ18.setEnabled(enabled);
		actionQ19.setEnabled(enabled);
		actionQ20.setEnabled(enabled);
		actionQ21.setEnabled(enabled);
		actionQ22.setEnabled(enabled);
		actionQ23.setEnabled(enabled);
		actionQ24.setEnabled(enabled);
		actionQ25.setEnabled(enabled);
		actionQ26.setEnabled(enabled);
		actionQ27.setEnabled(enabled);
		actionQ28.setEnabled(enabled);
		actionQ29.setEnabled(enabled);
		actionQ30.setEnabled(enabled);
		actionQ31.setEnabled(enabled);
	}

	/**
	 * Delegates entirely to MenuManager.dispose; the actions held in the fields get no separate
	 * cleanup here.
	 */
	@Override
	public void dispose()
	{
		super.dispose();
	}

}
