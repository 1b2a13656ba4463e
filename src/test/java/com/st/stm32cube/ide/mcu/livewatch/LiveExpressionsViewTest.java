/*
 * Drives the view through real SWT widgets: it types an expression into the add row, checks the
 * four columns, expands a struct, follows a value written on the target, walks the context menu
 * and removes the row. Because expressionUpdate only schedules its refresh with asyncExec, every
 * model change is followed by drain before the tree is checked.
 */
package com.st.stm32cube.ide.mcu.livewatch;

import static org.junit.Assert.assertEquals;

import com.st.stm32cube.ide.mcu.debug.launch.livedata.StandInLiveDataService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

/** Needs a display: run under Xvfb where there is none. */
public class LiveExpressionsViewTest {

	private static List<String> labels(Menu menu) {
		// The Show event makes the MenuManager rebuild its items, so the menu has no items until
		// this event is sent.
		menu.notifyListeners(SWT.Show, new Event());
		List<String> labels = new ArrayList<String>();
		for (MenuItem item : menu.getItems()) {
			labels.add(item.getText());
		}
		return labels;
	}

	private static void drain(Display display) {
		// readAndDispatch returns false once no events are queued, which ends the loop.
		while (display.readAndDispatch()) {
			// runs the view's pending refreshes
		}
	}

	@Test
	public void typedExpressionBecomesARowThatExpandsFollowsTheTargetAndHasTheMenu() {
		ExpressionState.saveExpressions(new ArrayList<Expression>());
		StandInLiveDataService target = new StandInLiveDataService();
		target.declare("struct point", "origin", "int x", "int y");
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setSize(600, 300);
		LiveExpressionsView view = new LiveExpressionsView();
		try {
			view.createPartControl(shell);
			view.getDataModel().setLiveService(target);
			view.getDataModel().update(false);
			shell.open();
			drain(display);
			Tree tree = (Tree) shell.getChildren()[0];
			assertEquals("Add new expression", tree.getItem(0).getText(0));

			// Click the "Add new expression" cell, type, press Enter.
			tree.setSelection(tree.getItem(0));
			Rectangle cell = tree.getItem(0).getBounds(0);
			Event click = new Event();
			click.button = 1;
			click.x = cell.x + 5;
			click.y = cell.y + cell.height / 2;
			// With the row already selected, a mouse-down inside the cell opens the text cell
			// editor, which becomes the tree's first child control.
			tree.notifyListeners(SWT.MouseDown, click);
			Text editor = (Text) tree.getChildren()[0];
			editor.setText("origin");
			// DefaultSelection stands for Enter: it commits the text, and the add row's edit turns
			// it into createExpression("origin").
			editor.notifyListeners(SWT.DefaultSelection, new Event());
			drain(display);

			TreeItem row = tree.getItem(0);
			// origin is the only variable declared here, so it sits at the base address; a
			// struct's value reads "{...}".
			assertEquals(Arrays.asList("origin", "struct point", "{...}", "0x20000000"),
					Arrays.asList(row.getText(0), row.getText(1), row.getText(2), row.getText(3)));
			Event expand = new Event();
			expand.item = row;
			// The Expand event makes the viewer call getChildren, which fetches the struct's
			// fields.
			tree.notifyListeners(SWT.Expand, expand);
			row.setExpanded(true);
			assertEquals(Arrays.asList("x", "y"), Arrays.asList(row.getItem(0).getText(0), row.getItem(1).getText(0)));

			target.write("origin.y", 5);
			// The model notices the new y through update, and the drain applies the scheduled
			// label update.
			view.getDataModel().update(false);
			drain(display);
			assertEquals("5", row.getItem(1).getText(2));

			Menu menu = tree.getMenu();
			assertEquals(Arrays.asList("Number Format", "Remove", "Remove All"), labels(menu));
			Menu formats = menu.getItem(0).getMenu();
			assertEquals(Arrays.asList("Default", "Hex", "Decimal", "Octal", "Binary", "Qformat"), labels(formats));
			List<String> qFormats = labels(formats.getItem(5).getMenu());
			// Thirty-one Q formats are listed, Q1 through Q31.
			assertEquals(31, qFormats.size());
			assertEquals("Q31", qFormats.get(30));

			tree.setSelection(row);
			// Remove deletes the selected root, which leaves only the add row.
			menu.getItem(1).notifyListeners(SWT.Selection, new Event());
			assertEquals(1, tree.getItemCount());
		} finally {
			view.dispose();
			shell.dispose();
		}
	}
}
