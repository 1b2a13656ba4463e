/*
 * Stand-in for the CDT GDB plug-in's MI result class of this name, which no reachable registry
 * serves: only the members Live Expressions calls.
 */
package org.eclipse.cdt.dsf.mi.service.command.output;

/**
 * Result of -var-update: the variable objects whose value changed.
 */
public class MIVarUpdateInfo {
	private final MIVarChange[] changes;

	/**
	 * Array passed directly; CDT parses MIOutput.
	 */
	public MIVarUpdateInfo(MIVarChange[] changes) {
		this.changes = changes;
	}

	public MIVarChange[] getMIVarChanges() {
		return changes;
	}
}
