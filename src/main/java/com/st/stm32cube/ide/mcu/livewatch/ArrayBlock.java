package com.st.stm32cube.ide.mcu.livewatch;

/**
 * A block of a large array's elements, from one index to another, both inclusive.
 */
public class ArrayBlock extends Expression {

	private int fromIndex;

	private int toIndex;

	/**
	 * Both indexes are inclusive, so a block of 100 elements starting at 100 has from 100 and to
	 * 199.
	 */
	public ArrayBlock(String name, Expression parent, int from, int to) {
		super(name, parent);
		this.fromIndex = from;
		this.toIndex = to;
	}

	public int getFromIndex() {
		return fromIndex;
	}

	public int getToIndex() {
		return toIndex;
	}
}
