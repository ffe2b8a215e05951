/*
 * Runs BigQueryLoader against a LocalBigQuery started once for the whole class on a free loopback
 * port. The tests cover queries, waiting and paging, the sample program's printed rows, CSV and
 * JSON loads read back by query, and the error for a missing table. All tests share one in-memory
 * database, so rows that one test loads are still there for later tests. The load tests therefore
 * give their rows distinct referenceId prefixes and read back only those rows.
 */
package com.pelvevan.bigquery.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.google.cloud.bigquery.BigQueryException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelvevan.bigquery.TestBigQuery;
import com.pelvevan.bigquery.model.bigquery.BigQueryResponse;
import com.pelvevan.bigquery.model.bus.SuspectOperatorLIst;
import com.pelvevan.bigquery.util.gson.IntlSerializeNamingStrategy;

import stub.bigquery.LocalBigQuery;

public class BigQueryLoaderTest {

	private static final String OPERATORS = "`your-gcp-project.TallyReportSalesDataV2.SuspectOperatorList`";

	private static LocalBigQuery bigQuery;

	@BeforeClass
	public static void startStandIn() throws Exception {
		// Port 0 lets the system pick a free port. LocalTransportFactory reads the property on
		// each connection, so publishing the chosen port here is enough.
		bigQuery = new LocalBigQuery(0);
		System.setProperty(LocalBigQuery.PORT_PROPERTY, String.valueOf(bigQuery.getPort()));
	}

	@AfterClass
	public static void stopStandIn() throws Exception {
		bigQuery.stop();
		// Once the property is cleared, later code falls back to the default port 9050.
		System.clearProperty(LocalBigQuery.PORT_PROPERTY);
	}

	@Test
	public void firesQueryAndReturnsHeaderAndMatchingRows() throws Exception {
		BigQueryResponse response = BigQueryLoader.fireBigQuery("SELECT flightNumber, fare FROM "
				+ "`your-gcp-project.SeoData.ph_flightData` WHERE sourceCode = 'MNL' AND destinationCode = 'SIN' "
				+ "AND airlineCode = 'AK' ORDER BY flightNumber");
		assertEquals(Arrays.asList("flightNumber", "fare"), response.getHeader());
		assertEquals(Arrays.asList(Arrays.asList("AK 2101", "3450.00"), Arrays.asList("AK 2105", "3899.50")),
				response.getRows());
		response.createMapForFirstRow();
		assertEquals("AK 2101", response.getIndexByName("flightNumber"));
	}

	@Test
	public void waitsForTheQueryAndReadsEveryPage() throws Exception {
		// With one pending poll, the first read of the results answers jobComplete false. A page
		// size of 1 splits the three rows into pages with tokens "1" and "2", so the loader has to
		// poll again and then follow each token.
		bigQuery.setPendingPolls(1);
		bigQuery.setPageSize(1);
		try {
			BigQueryResponse response = BigQueryLoader.fireBigQuery("SELECT flightNumber FROM "
					+ "`your-gcp-project.SeoData.ph_flightData` WHERE sourceCode = 'MNL' AND airlineCode = 'AK' "
					+ "ORDER BY flightNumber");
			// Rows are ordered as text: "AK 2105" comes before "AK 581" because '2' sorts before
			// '5'.
			assertEquals(Arrays.asList(Arrays.asList("AK 2101"), Arrays.asList("AK 2105"), Arrays.asList("AK 581")),
					response.getRows());
		} finally {
			bigQuery.setPendingPolls(0);
			bigQuery.setPageSize(0);
		}
	}

	@Test
	public void sampleProgramPrintsTheMatchingRows() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			TestBigQuery.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().contains("[MNL, SIN, AK, AK 2101, 2017-03-05, 3450.00]"));
		assertTrue(printed.toString().contains("AK 2105"));
		assertFalse(printed.toString().contains("5J 803"));
	}

	@Test
	public void writesCsvRows() throws Exception {
		// The quoted field keeps its comma, so "Ace, Travels" is a single operatorName; the
		// returned count is the two lines loaded.
		assertEquals(Long.valueOf(2), BigQueryLoader.writeCSVData("SuspectOperatorList",
				"CSV-1,\"Ace, Travels\",MNL,SIN,2017-03-05,2017-03-09,John Smith\n"
						+ "CSV-2,Blue Line,CEB,SIN,2017-03-06,2017-03-10,Ana Cruz\n"));
		BigQueryResponse response = BigQueryLoader.fireBigQuery("SELECT operatorName, paxName FROM " + OPERATORS
				+ " WHERE referenceId LIKE 'CSV-%' ORDER BY referenceId");
		assertEquals(Arrays.asList(Arrays.asList("Ace, Travels", "John Smith"), Arrays.asList("Blue Line", "Ana Cruz")),
				response.getRows());
	}

	@Test
	public void writesJsonRowsSkippingUnknownKeys() throws Exception {
		Gson gson = new GsonBuilder().setFieldNamingStrategy(new IntlSerializeNamingStrategy()).create();
		SuspectOperatorLIst operator = SuspectOperatorLIst.builder().referenceId("JSON-1").operatorName("Ace")
				.source("MNL").destination("SIN").paxName("John Smith").build();
		String lines = gson.toJson(operator) + "\n{\"referenceId\":\"JSON-2\",\"operatorName\":\"Zen\",\"unknown\":1}\n";
		assertEquals(Long.valueOf(2), BigQueryLoader.writeJsonData("SuspectOperatorList", lines));
		BigQueryResponse response = BigQueryLoader.fireBigQuery("SELECT referenceId, operatorName, travelDate FROM "
				+ OPERATORS + " WHERE referenceId LIKE 'JSON-%' ORDER BY referenceId");
		// travelDate is null for JSON-1 because the builder never set it, and Gson by default
		// leaves null fields out of its output.
		assertEquals(Arrays.asList(Arrays.asList("JSON-1", "Ace", null), Arrays.asList("JSON-2", "Zen", null)),
				response.getRows());
	}

	@Test
	public void queryOnMissingTableThrows() {
		assertThrows(BigQueryException.class,
				() -> BigQueryLoader.fireBigQuery("SELECT * FROM `your-gcp-project.SeoData.missing`"));
	}
}
