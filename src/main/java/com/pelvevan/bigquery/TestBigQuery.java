/*
 * Runs a sample standard-SQL query, capped at three rows, through BigQueryLoader.fireBigQuery and
 * prints the resulting BigQueryResponse; any exception is printed as a stack trace.
 */
package com.pelvevan.bigquery;

import com.pelvevan.bigquery.util.BigQueryLoader;

public class TestBigQuery {

	
	public static void main(String[] args) {
		
		try {
			String query = "SELECT\n"
					+ "*\n"
					+ "FROM\n"
					+ "`your-gcp-project.SeoData.ph_flightData`\n"
					+ "WHERE\n"
					+ "sourceCode = 'MNL'\n"
					+ "AND destinationCode = 'SIN'\n"
					+ "AND airlineCode = 'AK'\n"
					+ "LIMIT\n"
					+ "3;";
			
			System.out.println(BigQueryLoader.fireBigQuery(query));
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
