/*
 * Checks name splitting, matching a whole item in a delimited list, SQL escaping, quoting of JS
 * parameters and blank detection.
 */
package com.pelvevan.bigquery.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilityTest {

	@Test
	public void splitsNameIntoTitleFirstAndLast() {
		assertArrayEquals(new String[] { "Mr", "John", "Smith" },
				StringUtility.splitNameToFirstAndLast("Mr John Smith"));
		// Without a leading title, the whole name goes in the middle slot; null gives three empty
		// strings.
		assertArrayEquals(new String[] { "", "John Smith", "" },
				StringUtility.splitNameToFirstAndLast("John Smith"));
		assertArrayEquals(new String[] { "", "", "" }, StringUtility.splitNameToFirstAndLast(null));
	}

	@Test
	public void followsItsDocumentedExamples() {
		assertTrue(StringUtility.presentInStringList("agent,ac,pa", "ac", ","));
		// Only a whole item matches, so "ac" is not found inside "account".
		assertFalse(StringUtility.presentInStringList("agents,account,payment", "ac", ","));
		assertFalse(StringUtility.presentInStringList("", "ac", ","));
		// A single quote gets a backslash and a backslash is doubled: O'Hara \ becomes O\'Hara \\.
		assertEquals("O\\'Hara \\\\", StringUtility.escapeSQLString("O'Hara \\"));
		assertEquals("'alex'", StringUtility.getAsJSParamValue("alex"));
		// A value containing a single quote is wrapped in double quotes, and any double quote
		// inside it becomes a space.
		assertEquals("\"alex' tester\"", StringUtility.getAsJSParamValue("alex' tester"));
		assertEquals("\"al'ex tes ter\"", StringUtility.getAsJSParamValue("al'ex tes\"ter"));
		assertEquals("''", StringUtility.getAsJSParamValue(" "));
		assertTrue(StringUtility.isNullOrEmpty("  "));
		assertFalse(StringUtility.isNullOrEmpty("a"));
	}
}
