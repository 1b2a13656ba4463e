/*
 * Stand-in for the CDT GDB plug-in's MI result class of this name, which no reachable registry
 * serves: only the members Live Expressions calls.
 */
package org.eclipse.cdt.dsf.mi.service.command.output;

/**
 * Result of -var-create.
 */
public class MIVarCreateInfo {
	private final String name;
	private final int numChildren;
	private final String value;
	private final String type;

	/**
	 * Values are passed in directly; CDT's class parses them from an MIOutput record.
	 */
	public MIVarCreateInfo(String name, int numChildren, String value, String type) {
		this.name = name;
		this.numChildren = numChildren;
		this.value = value;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getNumChildren() {
		return numChildren;
	}

	public String getValue() {
		return value;
	}

	public String getType() {
		return type;
	}
}
