package hec.heclib.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

/**
 * Stand-in for the DSS library's time: minutes from 01Jan1900 0000, read from and written as
 * "ddMMMyyyy HHmm", where 2400 is the end of the day and a date alone is its start.
 */
public class HecTime {

	private static final LocalDateTime BASE = LocalDateTime.of(1900, 1, 1, 0, 0);

	private static final DateTimeFormatter DATE = new DateTimeFormatterBuilder().parseCaseInsensitive()
			.appendPattern("ddMMMyyyy").toFormatter(Locale.ENGLISH);

	private final int _minutes;

	/**
	 * @param unit the unit of time; 1, minutes, the unit of TimeSeriesContainer.times, is the only one
	 *             this stand-in knows
	 */
	public HecTime(final int time, final int unit) {
		_minutes = time;
	}

	public HecTime(final String dateAndTime) {
		final String[] fields = dateAndTime.trim().split("\\s+");
		LocalDateTime time = LocalDate.parse(fields[0], DATE).atStartOfDay();
		if (fields.length > 1) {
			time = time.plusHours(Integer.parseInt(fields[1].substring(0, 2)))
					.plusMinutes(Integer.parseInt(fields[1].substring(2)));
		}
		_minutes = (int) ChronoUnit.MINUTES.between(BASE, time);
	}

	/**
	 * @return the time in minutes
	 */
	public int value() {
		return _minutes;
	}

	/**
	 * @param style ignored: every style gives "ddMMMyyyy HHmm"
	 */
	public String dateAndTime(final int style) {
		final LocalDateTime time = BASE.plusMinutes(_minutes);
		return DATE.format(time) + String.format(" %02d%02d", time.getHour(), time.getMinute());
	}
}
