/*
 * Stand-in for the CDT GDB plug-in's MI result class of this name, which no reachable registry
 * serves: only the members Live Expressions calls.
 */
package org.eclipse.cdt.dsf.mi.service.command.output;

/**
 * Result of -var-assign: the new value, or an error.
 */
public class MIVarAssignInfo {
	private final boolean error;
	private final String value;

	/**
	 * Values are passed in directly; CDT parses an MIOutput record.
	 */
	public MIVarAssignInfo(boolean error, String value) {
		this.error = error;
		this.value = value;
	}

	public boolean isError() {
		return error;
	}

	public String getValue() {
		return value;
	}
}
