/*
 * Presents a LiveExpressions model, which the view creates and disposes, as a multi-select tree
 * with one row per top-level expression. The content provider reads rows straight from the model
 * and asks the model for a node's children only when the tree first opens that node. Each of the
 * four columns gets its text from a function of the Expression. Cell edits go to the model and are
 * followed by a full refresh. The model calls expressionUpdate, which replays the change on the
 * display thread, so those calls may come from any thread.
 */
package com.st.stm32cube.ide.mcu.livewatch;

import com.st.stm32cube.ide.mcu.livewatch.actions.NumberFormatMenu;
import com.st.stm32cube.ide.mcu.livewatch.actions.RemoveAction;
import com.st.stm32cube.ide.mcu.livewatch.actions.RemoveAllAction;

import java.util.function.Function;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.part.ViewPart;

/**
 * Shows the Live Expressions model as a tree: Expression, Type, Value and Address columns, a last
 * row to add new expressions, and a context menu for the number format and removal.
 */
public class LiveExpressionsView extends ViewPart implements ILiveExpressionsListener {
	/**
	 * Shown for a row whose expression text is null; the tests show that row as the last top-level
	 * entry, where typing creates a new expression.
	 */
	private static final String ADD_NEW_EXPRESSION = "Add new expression";

	/**
	 * Owned by the view: dispose detaches from it and then disposes it.
	 */
	private final LiveExpressions dataModel = new LiveExpressions();

	private TreeViewer viewer;

	public LiveExpressions getDataModel() {
		return dataModel;
	}

	@Override
	public void createPartControl(Composite parent) {
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.FULL_SELECTION);
		Tree tree = viewer.getTree();
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);
		viewer.setContentProvider(new ITreeContentProvider() {
			@Override
			public Object[] getElements(Object input) {
				// The input argument is ignored; rows always come from dataModel, in the model's
				// own order.
				return dataModel.getExpressions().toArray();
			}

			@Override
			public Object[] getChildren(Object element) {
				Expression expr = (Expression) element;
				// Children are fetched only while the list is still empty, so expanding a node
				// again reuses what was fetched; a complex node whose fetch yields nothing is
				// asked again on the next call.
				if (expr.isComplex() && expr.getExpressions().isEmpty()) {
					dataModel.fetchChildren(expr);
				}
				return expr.getExpressions().toArray();
			}

			@Override
			public Object getParent(Object element) {
				return ((Expression) element).getParent();
			}

			@Override
			public boolean hasChildren(Object element) {
				// Answers from isComplex alone, so the tree can show an expander without asking
				// the model to fetch anything.
				return ((Expression) element).isComplex();
			}
		});

		// Only roots (parent null) can be edited. Editing the add row creates a new expression,
		// and editing an existing root re-evaluates it under the new text in the same place.
		addColumn("Expression", 200, expr -> expr.getExpression() == null ? ADD_NEW_EXPRESSION : expr.getExpression())
				.setEditingSupport(new TextEditingSupport() {
					@Override
					protected boolean canEdit(Object element) {
						return ((Expression) element).getParent() == null;
					}

					@Override
					protected Object getValue(Object element) {
						String text = ((Expression) element).getExpression();
						// The editor opens empty on the add row instead of showing its label text.
						return text == null ? "" : text;
					}

					@Override
					protected void edit(Expression expr, String text) {
						if (expr.getExpression() == null) {
							dataModel.createExpression(text);
						} else {
							dataModel.reevaluate(expr, text);
						}
					}
				});
		addColumn("Type", 120, Expression::getType);
		// Only nodes the model marks editable accept a value; the typed text goes to
		// assignExpression as it stands.
		addColumn("Value", 150, Expression::getValue).setEditingSupport(new TextEditingSupport() {
			@Override
			protected boolean canEdit(Object element) {
				return ((Expression) element).isEditable();
			}

			@Override
			protected Object getValue(Object element) {
				return ((Expression) element).getValue();
			}

			@Override
			protected void edit(Expression expr, String text) {
				dataModel.assignExpression(expr, text);
			}
		});
		addColumn("Address", 110, Expression::getAddress);

		// Rebuilt each time it opens, so the number format check mark follows the model.
		MenuManager menuManager = new MenuManager();
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(menu -> {
			menu.add(new NumberFormatMenu(this));
			menu.add(new RemoveAction(viewer, dataModel));
			menu.add(new RemoveAllAction(viewer, dataModel));
		});
		tree.setMenu(menuManager.createContextMenu(tree));

		viewer.setInput(dataModel);
		dataModel.addExpressionListener(this);
	}

	/**
	 * Returns the column so callers can attach editing support; the label provider casts every
	 * element to Expression.
	 */
	private TreeViewerColumn addColumn(String title, int width, Function<Expression, String> text) {
		TreeViewerColumn column = new TreeViewerColumn(viewer, SWT.LEFT);
		column.getColumn().setText(title);
		column.getColumn().setWidth(width);
		column.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				return text.apply((Expression) element);
			}

			// A value that changed since the last halt is highlighted.
			@Override
			public Color getForeground(Object element) {
				// Only the column titled "Value" is chosen by comparing titles, so renaming that
				// column also turns off the highlight.
				boolean changed = title.equals("Value") && !((Expression) element).isPristine();
				// Null means the tree's default colour for unchanged values and for every other
				// column.
				return changed ? viewer.getTree().getDisplay().getSystemColor(SWT.COLOR_RED) : null;
			}
		});
		return column;
	}

	/**
	 * Edits a cell as text; the model is changed through edit, then the tree is refreshed since
	 * not every model call notifies.
	 */
	private abstract class TextEditingSupport extends EditingSupport {
		/**
		 * Built when the support is constructed and uses viewer, so these supports can only be
		 * made after viewer is assigned in createPartControl.
		 */
		private final TextCellEditor editor = new TextCellEditor(viewer.getTree());

		TextEditingSupport() {
			super(viewer);
		}

		@Override
		protected CellEditor getCellEditor(Object element) {
			return editor;
		}

		@Override
		protected void setValue(Object element, Object value) {
			edit((Expression) element, (String) value);
			viewer.refresh();
		}

		protected abstract void edit(Expression expr, String text);
	}

	@Override
	public void expressionUpdate(Expression expr) {
		Tree tree = viewer.getTree();
		// Checked before scheduling because getDisplay fails on a disposed widget, and checked
		// again inside because the tree can be disposed before the runnable runs.
		if (!tree.isDisposed()) {
			tree.getDisplay().asyncExec(() -> {
				if (!tree.isDisposed()) {
					// Null means the list itself changed and needs a full refresh; otherwise only
					// that node's labels are redrawn.
					if (expr == null) {
						viewer.refresh();
					} else {
						viewer.update(expr, null);
					}
				}
			});
		}
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		// The view is detached before the model is disposed, so the disposal cannot call back into
		// a view that is being torn down.
		dataModel.removeExpressionListener(this);
		dataModel.dispose();
		super.dispose();
	}
}
