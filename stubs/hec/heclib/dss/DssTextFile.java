package hec.heclib.dss;

import hec.heclib.util.HecTime;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;
import rma.util.RMAConst;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the DSS file library, whose binary format and native code can't be had here. It
 * reads a plain text record file instead: each record starts with its pathname line "/A/B/C/D/E/F/".
 * A time series record follows it with "units UNIT" and one "ddMMMyyyy HHmm value" line per value;
 * a paired data record with one "curve LABEL UNIT" line per curve and lines of x and one y per curve.
 * A value that is not a number, such as M, is undefined. A file that does not exist has no records.
 */
public final class DssTextFile {

	private DssTextFile() {
	}

	/**
	 * @return the file's records by pathname, in file order
	 */
	public static Map<String, DataContainer> read(final String fileName) {
		final Map<String, DataContainer> records = new LinkedHashMap<>();
		final File file = new File(fileName);
		if (!file.exists()) {
			return records;
		}
		String pathname = null;
		final List<String[]> lines = new ArrayList<>();
		try {
			for (final String line : Files.readAllLines(file.toPath())) {
				final String trimmed = line.trim();
				if (trimmed.startsWith("/")) {
					addRecord(records, pathname, lines);
					pathname = trimmed;
					lines.clear();
				} else if (!trimmed.isEmpty()) {
					lines.add(trimmed.split("\\s+"));
				}
			}
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
		addRecord(records, pathname, lines);
		return records;
	}

	private static void addRecord(final Map<String, DataContainer> records, final String pathname,
			final List<String[]> lines) {
		if (pathname == null) {
			return;
		}
		String units = null;
		final List<String[]> curves = new ArrayList<>();
		final List<String[]> data = new ArrayList<>();
		for (final String[] fields : lines) {
			if (fields[0].equals("units")) {
				units = fields[1];
			} else if (fields[0].equals("curve")) {
				curves.add(fields);
			} else {
				data.add(fields);
			}
		}
		if (curves.isEmpty()) {
			final TimeSeriesContainer series = new TimeSeriesContainer();
			series.fullName = pathname;
			series.units = units;
			series.times = new int[data.size()];
			series.values = new double[data.size()];
			for (int i = 0; i < data.size(); i++) {
				series.times[i] = new HecTime(data.get(i)[0] + " " + data.get(i)[1]).value();
				series.values[i] = value(data.get(i)[2]);
			}
			records.put(pathname, series);
			return;
		}
		final PairedDataContainer pairedData = new PairedDataContainer();
		pairedData.labels = new String[curves.size()];
		pairedData.units = new String[curves.size()];
		pairedData.xOrdinates = new double[data.size()];
		pairedData.yOrdinates = new double[curves.size()][data.size()];
		for (int curve = 0; curve < curves.size(); curve++) {
			pairedData.labels[curve] = curves.get(curve)[1];
			pairedData.units[curve] = curves.get(curve)[2];
		}
		for (int i = 0; i < data.size(); i++) {
			pairedData.xOrdinates[i] = value(data.get(i)[0]);
			for (int curve = 0; curve < curves.size(); curve++) {
				pairedData.yOrdinates[curve][i] = value(data.get(i)[curve + 1]);
			}
		}
		records.put(pathname, pairedData);
	}

	private static double value(final String field) {
		try {
			return Double.parseDouble(field);
		} catch (final NumberFormatException e) {
			return RMAConst.UNDEFINED;
		}
	}
}
