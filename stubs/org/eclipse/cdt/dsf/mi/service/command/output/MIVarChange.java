/*
 * Stand-in for the CDT GDB plug-in's MI result class of this name, which no reachable registry
 * serves: only the members Live Expressions calls.
 */
package org.eclipse.cdt.dsf.mi.service.command.output;

/**
 * One changed variable object in the result of -var-update.
 */
public class MIVarChange {
	private final String varName;
	private final String value;

	public MIVarChange(String varName, String value) {
		this.varName = varName;
		this.value = value;
	}

	public String getVarName() {
		return varName;
	}

	public String getValue() {
		return value;
	}
}
