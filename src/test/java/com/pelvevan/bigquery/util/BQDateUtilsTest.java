/*
 * Checks that parsing a date like 2017-03-05 and a date-time like 2017-03-05 07:08:09, then
 * formatting each again, gives back exactly the text that was read.
 */
package com.pelvevan.bigquery.util;

import static org.junit.Assert.assertEquals;

import java.time.LocalDate;
import java.time.LocalDateTime;

import org.junit.Test;

public class BQDateUtilsTest {

	@Test
	public void parseThenFormatGivesTheSameText() {
		LocalDate date = BQDateUtils.getLocalDate("2017-03-05");
		assertEquals("2017-03-05", BQDateUtils.formatDateOnly(date));
		LocalDateTime dateTime = BQDateUtils.getLocalDateTime("2017-03-05 07:08:09");
		assertEquals("2017-03-05 07:08:09", BQDateUtils.formatDateWithTime(dateTime));
	}
}
