package com.st.stm32cube.ide.mcu.livewatch.actions;

import com.st.stm32cube.ide.mcu.livewatch.Expression;
import com.st.stm32cube.ide.mcu.livewatch.LiveExpressions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * Menu action that removes the selected top-level expressions from the given LiveExpressions model.
 */
public class RemoveAction extends Action
{
	public static final String REMOVE_LABEL = Messages.RemoveAction_remove;

	private TreeViewer viewer;
	private LiveExpressions expressions;

	public RemoveAction(TreeViewer viewer, LiveExpressions expressions)
	{
		super(REMOVE_LABEL);
		this.viewer = viewer;
		this.expressions = expressions;
	}

	@Override
	public void run()
	{
		// The add slot also has no parent, so when selected it is passed to removeExpression too.
		for (Object selected : viewer.getStructuredSelection().toList())
		{
			// Children are part of their root's variable and cannot be removed on their own.
			if (((Expression) selected).getParent() == null)
			{
				expressions.removeExpression((Expression) selected);
			}
		}
		// The view test counts rows right after this without running pending events, so the
		// refresh must happen here.
		viewer.refresh();
	}
}
