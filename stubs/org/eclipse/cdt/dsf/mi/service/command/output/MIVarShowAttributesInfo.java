/*
 * Stand-in for the CDT GDB plug-in's MI result class of this name, which no reachable registry
 * serves: only the members Live Expressions calls.
 */
package org.eclipse.cdt.dsf.mi.service.command.output;

/**
 * Result of -var-show-attributes.
 */
public class MIVarShowAttributesInfo {
	private final boolean editable;

	/**
	 * Flag passed directly; CDT parses MIOutput.
	 */
	public MIVarShowAttributesInfo(boolean editable) {
		this.editable = editable;
	}

	public boolean isEditable() {
		return editable;
	}
}
