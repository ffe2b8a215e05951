/*
 * Base class whose only state is one package-private data string.
 */
package com.pelvevan.bigquery.model.base;

public class BQBaseAnalysticsData {
	String data;
}
