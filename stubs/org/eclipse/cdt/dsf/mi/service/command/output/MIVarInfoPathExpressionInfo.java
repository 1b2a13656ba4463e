/*
 * Stand-in for the CDT GDB plug-in's MI result class of this name, which no reachable registry
 * serves: only the members Live Expressions calls.
 */
package org.eclipse.cdt.dsf.mi.service.command.output;

/**
 * Result of -var-info-path-expression: the full C expression of a variable object.
 */
public class MIVarInfoPathExpressionInfo {
	private final String fullExpression;

	/**
	 * Value passed directly; CDT parses an MIOutput record.
	 */
	public MIVarInfoPathExpressionInfo(String fullExpression) {
		this.fullExpression = fullExpression;
	}

	public String getFullExpression() {
		return fullExpression;
	}
}
