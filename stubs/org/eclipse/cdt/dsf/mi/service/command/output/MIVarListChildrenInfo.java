/*
 * Stand-in for the CDT GDB plug-in's MI result class of this name, which no reachable registry
 * serves: only the members Live Expressions calls.
 */
package org.eclipse.cdt.dsf.mi.service.command.output;

/**
 * Result of -var-list-children.
 */
public class MIVarListChildrenInfo {
	private final MIVar[] miVars;

	/**
	 * Array passed directly; CDT parses MIOutput.
	 */
	public MIVarListChildrenInfo(MIVar[] miVars) {
		this.miVars = miVars;
	}

	public MIVar[] getMIVars() {
		return miVars;
	}
}
