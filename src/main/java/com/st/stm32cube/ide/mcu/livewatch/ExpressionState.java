package com.st.stm32cube.ide.mcu.livewatch;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Keeps the expression list and the model parameters across restarts, in the user preferences of
 * this package.
 */
public class ExpressionState {
	private static final String EXPRESSIONS_NODE = "expressions";

	private static final String PARAMS_NODE = "params";

	/**
	 * Adds the saved expressions in order, then the empty slot that new expressions are inserted
	 * before.
	 */
	public static void loadExpressions(ArrayList<Expression> expressions) {
		for (String text : load(EXPRESSIONS_NODE)) {
			expressions.add(new Expression(text, null));
		}
		expressions.add(new Expression(null, null));
	}

	public static void saveExpressions(ArrayList<Expression> expressions) {
		ArrayList<String> texts = new ArrayList<String>();
		for (Expression expr : expressions) {
			// The add slot has null text, so it is never saved and loading adds exactly one back
			// at the end.
			if (expr.getExpression() != null) {
				texts.add(expr.getExpression());
			}
		}
		save(EXPRESSIONS_NODE, texts);
	}

	public static List<String> loadParams() {
		return load(PARAMS_NODE);
	}

	public static void saveParams(ArrayList<String> params) {
		save(PARAMS_NODE, params);
	}

	private static Preferences node(String name) {
		// One node per user account and package, shared by every model, so a new model sees what
		// the last one saved.
		return Preferences.userNodeForPackage(ExpressionState.class).node(name);
	}

	// Entries are stored under their index, "0", "1", ..., and read until the first gap.
	private static List<String> load(String name) {
		Preferences node = node(name);
		List<String> values = new ArrayList<String>();
		for (String value; (value = node.get(String.valueOf(values.size()), null)) != null;) {
			values.add(value);
		}
		return values;
	}

	private static void save(String name, List<String> values) {
		Preferences node = node(name);
		try {
			// Clearing first keeps a shorter list from leaving higher indexes behind that load
			// would read back.
			node.clear();
			for (int i = 0; i < values.size(); i++) {
				node.put(String.valueOf(i), values.get(i));
			}
			node.flush();
		} catch (BackingStoreException e) {
			// A failed write is only printed; callers are not told and go on as if it was saved.
			e.printStackTrace();
		}
	}
}
