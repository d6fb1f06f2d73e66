package hec.data;

import java.math.BigDecimal;

/**
 * Stand-in for the DSS library's parameter value: a double and the precision it is written with.
 */
public class ParamDouble {

	private double _value;

	public void setValue(final double value) {
		_value = value;
	}

	/**
	 * @return the digits after the decimal point of the value: 0.1 gives 1, 0.05 gives 2, 1.0 gives 0
	 */
	public int getPrecision() {
		return Math.max(0, BigDecimal.valueOf(_value).stripTrailingZeros().scale());
	}
}
