/*
 * Stand-in for the CDT GDB plug-in's MI result class of this name, which no reachable registry
 * serves: only the members Live Expressions calls.
 */
package org.eclipse.cdt.dsf.mi.service.command.output;

/**
 * One GDB variable object, as -var-list-children lists it.
 */
public class MIVar {
	private final String varName;
	private final String exp;
	private final int numChild;
	private final String type;

	public MIVar(String varName, String exp, int numChild, String type) {
		this.varName = varName;
		this.exp = exp;
		this.numChild = numChild;
		this.type = type;
	}

	public String getVarName() {
		return varName;
	}

	public String getExp() {
		return exp;
	}

	public int getNumChild() {
		return numChild;
	}

	public String getType() {
		return type;
	}
}
