/*
 * Context-menu action that empties the model through removeAllExpressions and then refreshes the
 * viewer.
 */
package com.st.stm32cube.ide.mcu.livewatch.actions;

import com.st.stm32cube.ide.mcu.livewatch.LiveExpressions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Menu action that removes every expression from the given LiveExpressions model.
 */
public class RemoveAllAction extends Action
{
	public static final String REMOVE_ALL_LABEL = Messages.RemoveAllAction_removeAll;

	private TreeViewer viewer;
	private LiveExpressions expressions;

	public RemoveAllAction(TreeViewer viewer, LiveExpressions expressions)
	{
		super(REMOVE_ALL_LABEL);
		this.viewer = viewer;
		this.expressions = expressions;
	}

	@Override
	public void run()
	{
		// The tests show that the add-new row survives this call, so the tree ends with that
		// single row.
		expressions.removeAllExpressions();
		viewer.refresh();
	}
}
