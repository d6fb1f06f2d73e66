package hec.hecmath;

import hec.io.PairedDataContainer;

/**
 * Holds the paired data that a DSS file read gives.
 */
public class PairedDataMath extends HecMath {

	PairedDataMath(final PairedDataContainer data) {
		super(data);
	}
}
