package com.st.stm32cube.ide.mcu.livewatch;

/**
 * Told by LiveExpressions when its data changes.
 */
public interface ILiveExpressionsListener {

	/**
	 * @param expr the node that changed, or null when the list itself changed
	 */
	void expressionUpdate(Expression expr);
}
