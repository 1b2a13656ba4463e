/*
 * Models one node in a tree of watched debugger expressions: the entered text, the bound debugger
 * variable name, and its type, value, address, format, editability and children. The child count
 * in nrChildren is set separately from the children list, and isComplex looks only at the count,
 * so a node can report children before any are attached. findExpression walks a dotted
 * variable-name path downward from this node, calling findChild for each segment. Array nodes with
 * more than 100 children are reached through intermediate block nodes of 100 elements each. reset
 * unbinds the node but keeps its text and format, so it can be bound again.
 */
package com.st.stm32cube.ide.mcu.livewatch;

import java.util.ArrayList;

public class Expression {
	private static final String PATH_SEPARATOR = ".";

	private static final String EMPTY_STRING = "";

	private String expression;

	private Expression parent;

	/**
	 * Stays empty until a debugger variable is bound; inContext and path lookups both depend on
	 * it.
	 */
	private String gdbVarName;

	private String type;

	private String gdbPathExpression;

	private String value;

	private String address;

	/**
	 * Set independently of children, so it can differ from children.size().
	 */
	private int nrChildren;

	private ArrayList<Expression> children;

	private boolean editable;

	private String format;

	private boolean pristine;

	public Expression(String expression, Expression parent) {
		gdbVarName = EMPTY_STRING;
		type = EMPTY_STRING;
		value = EMPTY_STRING;
		address = EMPTY_STRING;
		nrChildren = 0;
		children = new ArrayList<Expression>();
		pristine = true;
		format = EMPTY_STRING;
		this.expression = expression;
		this.parent = parent;
	}

	public boolean isComplex() {
		if (nrChildren > 0)
			return true;
		return false;

	}

	public String getExpression() {
		return expression;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setNumChildren(int nrChildren) {
		this.nrChildren = nrChildren;
	}

	public int getNumChildren() {
		return this.nrChildren;
	}

	public ArrayList<Expression> getExpressions() {
		return children;
	}

	public Expression getParent() {
		return parent;
	}

	public String getGdbVarName() {
		return gdbVarName;
	}

	public void setGdbVarName(String gdbVarName) {
		this.gdbVarName = gdbVarName;
	}

	public void addChildExpression(Expression childExpr) {
		children.add(childExpr);
	}

	public String getGdbPathExpression() {
		return gdbPathExpression;
	}

	public void setGdbPathExpression(String gdbPathExpression) {
		this.gdbPathExpression = gdbPathExpression;
	}

	public boolean isPristine() {
		return pristine;
	}

	public void setPristine(boolean pristine) {
		this.pristine = pristine;
	}

	/**
	 * Also drops the parent link; expression text and format are not cleared.
	 */
	public void reset() {
		parent = null;
		gdbVarName = EMPTY_STRING;
		type = EMPTY_STRING;
		value = EMPTY_STRING;
		address = EMPTY_STRING;
		nrChildren = 0;
		children.clear();
		pristine = true;
	}

	/**
	 * True only once a non-empty variable name has been set.
	 */
	public boolean inContext() {
		return !gdbVarName.isEmpty();
	}

	private Expression findChild(Expression expr, String childName) {
		// large arrays are split into blocks of 100 elements each
		if (expr instanceof  ArrayExpression && expr.getNumChildren() > 100) {
			// The element index is the last dot-separated segment of the child name, e.g.
			// "arr.250" yields 250.
			String[] segs = childName.split("\\.");
			String indexStr = segs[segs.length - 1];
			try {
				int index = Integer.parseInt(indexStr);
				// So index 250 maps to element 50 inside block 2; indexes outside the existing
				// blocks give null.
				int blockNr = index / 100;
				if (blockNr < 0 || blockNr>= expr.getExpressions().size()) {
					return null;
				}

				Expression arrBlock = expr.getExpressions().get(blockNr);
				int blockIndex = index % 100;
                if (blockIndex < 0 || blockIndex>= arrBlock.getExpressions().size()) {
                    return null;
                }

				return arrBlock.getExpressions().get(blockIndex);
			} catch (NumberFormatException e) {
				return null;
			}
		} else {
			// Other nodes match on the full variable name, so childName must carry the whole
			// parent prefix.
			for (Expression child : expr.getExpressions()) {
				if (child.getGdbVarName().equals(childName))
					return child;
			}
			return null;
		}
	}

	/**
	 * Returns the node whose variable name equals path, searching from this node downward, or null
	 * if there is none.
	 */
	public Expression findExpression(String path) {
		Expression found = null;
		if (path.equals(gdbVarName)) {
			found = this;
		} else if (path.startsWith(gdbVarName + PATH_SEPARATOR)) {
			found = this;
			String[] pathSeg = path.split("\\" + PATH_SEPARATOR);
			int pathSegCtr = 1;// one segment has already been used (the rootExpr name)
			String name = pathSeg[0];
			// For path "a.b.c" the loop runs twice: name becomes "a.b", then "a.b.c", while path
			// shrinks to "b.c" and then "c", which has no separator left.
			while (path.contains(PATH_SEPARATOR)) {
				name = name + PATH_SEPARATOR + pathSeg[pathSegCtr];
				found = findChild(found, name);
				// A segment that cannot be found ends the walk, and null is returned.
				if (found == null)
					break;
				path = path.substring(path.indexOf(PATH_SEPARATOR) + 1);
				pathSegCtr++;
			}

		}
		return found;

	}

}
