package hec.hecmath;

import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.DssTextFile;
import hec.heclib.util.HecTime;
import hec.io.DataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * An open DSS file: its catalogue of pathnames and its records.
 */
public class DSSFile {

	private final String _fileName;
	private Map<String, DataContainer> _records;

	DSSFile(final String fileName) {
		_fileName = fileName;
		_records = DssTextFile.read(fileName);
	}

	/**
	 * @param scanString "*" for every pathname, or "A=..." to "F=..." for those whose part matches,
	 *                   with * as wildcard and ignoring case
	 * @param reread     true reads the file's catalogue afresh; the one-argument form uses the last one
	 *                   read, at open or here
	 */
	public List<String> getCatalogedPathnames(final String scanString, final boolean reread) {
		if (reread) {
			_records = DssTextFile.read(_fileName);
		}
		return getCatalogedPathnames(scanString);
	}

	public List<String> getCatalogedPathnames(final String scanString) {
		final List<String> pathnames = new ArrayList<>();
		for (final String pathname : _records.keySet()) {
			if (scanString.equals("*") || matches(pathname, scanString)) {
				pathnames.add(pathname);
			}
		}
		return pathnames;
	}

	private static boolean matches(final String pathname, final String scanString) {
		final DSSPathname dssPathname = new DSSPathname();
		dssPathname.setPathname(pathname);
		final String part = dssPathname.getPart(Character.toUpperCase(scanString.charAt(0)) - 'A');
		final String regex = Arrays.stream(scanString.substring(2).split("\\*", -1)).map(Pattern::quote)
				.collect(Collectors.joining(".*"));
		return Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(part).matches();
	}

	/**
	 * Reads a record: a time series cut to startTime..endTime, or paired data whole.
	 *
	 * @param mustExist true throws DSSFileException for a pathname that the file does not hold, false
	 *                  gives null
	 */
	public HecMath read(final String pathname, final String startTime, final String endTime,
			final boolean mustExist) throws DSSFileException {
		final DataContainer record = _records.get(pathname);
		if (record == null) {
			if (mustExist) {
				throw new DSSFileException(_fileName + " holds no record " + pathname);
			}
			return null;
		}
		if (record instanceof PairedDataContainer) {
			return new PairedDataMath((PairedDataContainer) record);
		}
		final TimeSeriesContainer series = (TimeSeriesContainer) record;
		final int start = new HecTime(startTime).value();
		final int end = new HecTime(endTime).value();
		int first = 0;
		while ((first < series.times.length) && (series.times[first] < start)) {
			first++;
		}
		int last = first;
		while ((last < series.times.length) && (series.times[last] <= end)) {
			last++;
		}
		final TimeSeriesContainer window = new TimeSeriesContainer();
		window.fullName = series.fullName;
		window.units = series.units;
		window.times = Arrays.copyOfRange(series.times, first, last);
		window.values = Arrays.copyOfRange(series.values, first, last);
		return new HecMath(window);
	}

	/**
	 * The records are read whole, so no file stays open.
	 */
	public void close() {
	}
}
