package com.st.stm32cube.ide.mcu.livewatch;

/**
 * An expression of array type; arrays of more than 100 elements show their children in blocks.
 */
public class ArrayExpression extends Expression {

	/**
	 * Adds no state; only its class sets it apart from a plain Expression.
	 */
	public ArrayExpression(String expression, Expression parent) {
		super(expression, parent);
	}
}
