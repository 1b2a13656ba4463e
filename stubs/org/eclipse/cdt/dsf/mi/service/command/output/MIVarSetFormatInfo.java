/*
 * Stand-in for the CDT GDB plug-in's MI result class of this name, which no reachable registry
 * serves: only the members Live Expressions calls.
 */
package org.eclipse.cdt.dsf.mi.service.command.output;

/**
 * Result of -var-set-format: the value in the new format.
 */
public class MIVarSetFormatInfo {
	private final String value;

	/**
	 * Value passed directly; CDT parses MIOutput.
	 */
	public MIVarSetFormatInfo(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
