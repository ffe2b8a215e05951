/*
 * Converts between strings and java.time values using two fixed patterns, date-only yyyy-MM-dd and
 * date-time yyyy-MM-dd HH:mm:ss with 24-hour hours. Parsing and formatting share each formatter,
 * so formatted output parses back with the matching method.
 */
package com.pelvevan.bigquery.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * 
 * @Description Utility class for handling conversions to date
 *              patterns
 */
public class BQDateUtils {

	private static DateTimeFormatter DATEONLY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

	private static DateTimeFormatter DATETIMEFORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	public static LocalDate getLocalDate(String date) {
		// Text must match the pattern exactly, with two-digit month and day; anything else throws
		// DateTimeParseException.
		return LocalDate.parse(date, DATEONLY);
	}

	public static LocalDateTime getLocalDateTime(String dateTime) {
		return LocalDateTime.parse(dateTime, DATETIMEFORMATTER);
	}

	public static String formatDateWithTime(LocalDateTime dateTime) {
		return dateTime.format(DATETIMEFORMATTER);
	}

	public static String formatDateOnly(LocalDate date) {
		return date.format(DATEONLY);
	}
}
