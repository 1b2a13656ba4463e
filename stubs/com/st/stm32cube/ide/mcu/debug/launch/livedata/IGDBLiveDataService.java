/*
 * Stand-in for the vendor's GDB live-data service interface, which no registry serves: exactly the
 * methods Live Expressions calls, in the form it calls them. Names are GDB variable object names.
 */
package com.st.stm32cube.ide.mcu.debug.launch.livedata;

import org.eclipse.cdt.dsf.mi.service.command.output.MIVarAssignInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIVarCreateInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIVarInfoPathExpressionInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIVarListChildrenInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIVarSetFormatInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIVarShowAttributesInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIVarUpdateInfo;

public interface IGDBLiveDataService {

	/** False once the debug session that serves live data is gone. */
	boolean isRegistered();

	/** -var-create for a C expression; null if it cannot be evaluated. */
	MIVarCreateInfo createVar(String expression);

	/** -var-delete of a variable object and its children. */
	void deleteVar(String name);

	MIVarAssignInfo assignVar(String name, String expression);

	/** -var-list-children; children from (inclusive) to to (exclusive), all of them when to <= from. */
	MIVarListChildrenInfo listVarChildren(String name, int from, int to);

	String evaluateVarExpression(String name);

	/** Evaluates a C expression outside any variable object; null if it cannot. */
	String evaluateExpression(String expression);

	MIVarShowAttributesInfo showVarAttributes(String name);

	MIVarInfoPathExpressionInfo infoVarPathExpression(String name);

	MIVarSetFormatInfo setFormatVar(String name, String format);

	MIVarUpdateInfo updateVar(String name);
}
