/*
 * Checks date reformatting, float clamping and rounding, mapping of channel and interface text to
 * labels, and that decrypt gives back what encrypt produced.
 */
package com.pelvevan.bigquery.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class BigQueryUtilityTest {

	@Test
	public void formatsDatesAndFloats() {
		// The input is read as day/month/year, so 5/3/2017 becomes 5 March.
		assertEquals("2017-03-05", BigQueryUtility.formatDate("5/3/2017"));
		assertEquals("", BigQueryUtility.formatDate(""));
		// Negative input comes out as 0, and both the double and the string form round to two
		// decimals, so 3.14159 gives 3.14.
		assertEquals(0.0F, BigQueryUtility.formatFloat(-2.5), 0.0F);
		assertEquals(0.0F, BigQueryUtility.formatFloat("-2.5"), 0.0F);
		assertEquals(3.14F, BigQueryUtility.formatFloat(3.14159), 0.0F);
		assertEquals(3.14F, BigQueryUtility.formatFloat("3.14159"), 0.0F);
	}

	@Test
	public void mapsChannelsAndInterfaces() {
		assertEquals("USER", BigQueryUtility.getChannel("U"));
		assertEquals("b2cUser", BigQueryUtility.getChannel("VM"));
		assertEquals("unknown", BigQueryUtility.getChannel("Z"));
		// A blank code gives null, while an unmapped letter gives "unknown".
		assertNull(BigQueryUtility.getChannel(" "));
		assertEquals("MOBILEAPP", BigQueryUtility.getInterface("via Mobile App Booking"));
		assertEquals("MOBILE", BigQueryUtility.getInterface("Mobile Website Booking"));
		assertEquals("DESKTOP", BigQueryUtility.getInterface("web"));
		assertEquals("DESKTOP", BigQueryUtility.getInterface(null));
	}

	@Test
	public void decryptGivesTheEncryptedTextBack() {
		String secret = BigQueryUtility.encrypt("tally report 42");
		assertEquals("tally report 42", BigQueryUtility.decrypt(secret));
	}
}
