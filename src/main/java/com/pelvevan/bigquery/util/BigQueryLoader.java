/*
 * Moves data between Java and BigQuery using a client built from the environment's default
 * options. The two loaders stream a whole CSV or JSON string into a table of the fixed dataset,
 * block until the load job ends, and return the number of rows written. fireBigQuery runs standard
 * SQL, polls until the job finishes, then converts the result into a BigQueryResponse of column
 * names and string-or-null rows. Each call builds its own client, and the dataset name is the only
 * shared state.
 */
package com.pelvevan.bigquery.util;

import com.google.cloud.bigquery.BigQuery;
import com.google.cloud.bigquery.BigQueryOptions;
import com.google.cloud.bigquery.Field;
import com.google.cloud.bigquery.FieldValue;
import com.google.cloud.bigquery.FormatOptions;
import com.google.cloud.bigquery.Job;
import com.google.cloud.bigquery.JobInfo;
import com.google.cloud.bigquery.JobStatistics;
import com.google.cloud.bigquery.QueryRequest;
import com.google.cloud.bigquery.QueryResponse;
import com.google.cloud.bigquery.QueryResult;
import com.google.cloud.bigquery.TableDataWriteChannel;
import com.google.cloud.bigquery.TableId;
import com.google.cloud.bigquery.WriteChannelConfiguration;
import com.google.cloud.dataflow.sdk.repackaged.com.google.common.base.Charsets;
import com.pelvevan.bigquery.model.bigquery.BigQueryResponse;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class BigQueryLoader {


	
	/**
	 * Used only by the two loaders; fireBigQuery ignores it, so query SQL must name its tables in
	 * full.
	 */
	private static final String dataSetName = "TallyReportSalesDataV2";
	
	/**
	 * Leaves the create and write dispositions at the service defaults, unlike writeJsonData,
	 * which sets both explicitly.
	 */
	public static  Long writeCSVData(String tableName, String csvData) throws Exception{
		BigQuery bigQuery = BigQueryOptions.getDefaultInstance().getService();
	    TableId tableId = TableId.of(dataSetName, tableName);
	    WriteChannelConfiguration writeChannelConfiguration =
	        WriteChannelConfiguration.newBuilder(tableId).setFormatOptions(FormatOptions.csv()).build();
	    
	    

	    TableDataWriteChannel writer = bigQuery.writer(writeChannelConfiguration);
	    try {
	      // The whole input goes in one buffer of UTF-8 bytes, so memory use grows with the size
	      // of the string.
	      writer.write(ByteBuffer.wrap(csvData.getBytes(Charsets.UTF_8)));
	    } finally {
	      // Closing in finally ends the upload even when write throws, and getJob is read only
	      // after the channel is closed.
	      writer.close();
	    }

	    // Get load job
	    Job job = writer.getJob();
	    // Blocks until the load job finishes; getOutputRows then reports how many rows were
	    // written.
	    job = job.waitFor();
	    JobStatistics.LoadStatistics stats = job.getStatistics();
	    return stats.getOutputRows();
		
	}
	
	public static  Long writeJsonData(String tableName, String jsonData) throws Exception{
		BigQuery bigQuery = BigQueryOptions.getDefaultInstance().getService();
	    TableId tableId = TableId.of(dataSetName, tableName);
	    
	    // Input must be newline-delimited JSON; the table is created if absent, rows are appended,
	    // and values not in the schema are dropped instead of failing the load.
	    WriteChannelConfiguration writeChannelConfiguration =
	        WriteChannelConfiguration.newBuilder(tableId)
	        .setFormatOptions(FormatOptions.json())
	        .setCreateDisposition(JobInfo.CreateDisposition.CREATE_IF_NEEDED)
	        .setWriteDisposition(JobInfo.WriteDisposition.WRITE_APPEND).setIgnoreUnknownValues(true).build();
	    
	   
	    
	    TableDataWriteChannel writer = bigQuery.writer(writeChannelConfiguration);
	    try {
	      writer.write(ByteBuffer.wrap(jsonData.getBytes(Charsets.UTF_8)));
	    } finally {
	      writer.close();
	    }

	    // Get load job
	    Job job = writer.getJob();
	    job = job.waitFor();
	    JobStatistics.LoadStatistics statistics = job.getStatistics();
	    return statistics.getOutputRows();
	}
	
	public static  BigQueryResponse fireBigQuery(String query) throws Exception{
		BigQuery bigquery = BigQueryOptions.getDefaultInstance().getService();
	    // Create the query request
	    QueryRequest queryRequest = QueryRequest.newBuilder(query)
	        .setUseLegacySql(false)
	        .setUseQueryCache(true)
	        .build();

	    // Query the table by making a request to the BigQuery API.
	    QueryResponse response = bigquery.query(queryRequest);
	    // Wait for the query to complete
	    while (!response.jobCompleted()) {
	      // Polls once per second, fetching results again by job id until the job reports
	      // completion; the wait has no upper bound.
	      Thread.sleep(1000L);
	      response = bigquery.getQueryResults(response.getJobId());
	    }
	    QueryResult queryResult = response.getResult();
	    return getResponseFromQueryResult(queryResult);
	}
	
	private static BigQueryResponse getResponseFromQueryResult(QueryResult queryResult) {
        BigQueryResponse bigQueryResponse = new BigQueryResponse();

        // Add headers to the response
        List<Field> fields = queryResult.getSchema().getFields();
        // Header order follows the schema, which is also the cell order in each row, so
        // header.get(i) names rows.get(r).get(i).
        for (Field field : fields) {
            bigQueryResponse.addHeader(field.getName());
        }

        // Process rows and add them to the response
        queryResult.iterateAll().iterator().forEachRemaining(fvList -> {
            // Runs once for each result row across all pages that iterateAll fetches; each cell
            // becomes a String or null.
            List<Object> row = new ArrayList<>();
            fvList.stream()
                .map(BigQueryLoader::getStringValueOrNull)
                .forEach(row::add);

            bigQueryResponse.addRow(row);
        });
        return bigQueryResponse;
    }

    private static String  getStringValueOrNull(FieldValue fv) {
        // Null cells stay Java null and are not passed to getStringValue; other scalar values come
        // back as text, so an INT64 of 3 becomes "3".
        return fv.getValue() != null ? fv.getStringValue() : null;
    }
}
