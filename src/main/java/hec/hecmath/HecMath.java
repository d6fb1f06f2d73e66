package hec.hecmath;

import hec.io.DataContainer;
import hec.io.TimeSeriesContainer;

import rma.util.RMAConst;

/**
 * Holds the data container that a DSS file read gives.
 */
public class HecMath {

	private final DataContainer _data;

	HecMath(final DataContainer data) {
		_data = data;
	}

	public DataContainer getData() throws HecMathException {
		return _data;
	}

	/**
	 * @return how many of the time series' values are valid
	 */
	public int numberValidValues() {
		int count = 0;
		for (final double value : ((TimeSeriesContainer) _data).values) {
			if (RMAConst.isValidValue(value)) {
				count++;
			}
		}
		return count;
	}
}
