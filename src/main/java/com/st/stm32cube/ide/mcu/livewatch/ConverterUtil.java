/*
 * Converts a signed integer to a fixed-point Q-format number: the low Q bits of its magnitude
 * become the binary fraction, the rest the integer part, and the sign is put back at the end.
 */
package com.st.stm32cube.ide.mcu.livewatch;

public class ConverterUtil {

	static double convertToQformat(int value, int Q) {
		int magnitude = Math.abs(value);
		String binaryNumber = Integer.toBinaryString(magnitude);
		String binaryNumber32Bits = String.format("%32s", binaryNumber).replace(' ', '0');
		int integerPartLength = 32 - Q;
		// Q must be within 0..32, otherwise substring throws.
		String integerPart = binaryNumber32Bits.substring(0, integerPartLength);
		char[] fractionalPart = binaryNumber32Bits.substring(integerPartLength).toCharArray();
		int integerSum = 0;
		if (!integerPart.isEmpty()) {
			integerSum = Integer.parseInt(integerPart, 2);
		}
		double fractionalSum = 0.0;
		for (int j = 0; j < fractionalPart.length; j++) {
			fractionalSum += Character.digit(fractionalPart[j], 2) * Math.pow(2, -j - 1);
		}

		// E.g. value -384, Q 8: integer bits give 1, fraction bits 10000000 give 0.5, so -1.5 is
		// returned.
		double result = integerSum + fractionalSum;
		return value < 0 ? -result : result;
	}

}
