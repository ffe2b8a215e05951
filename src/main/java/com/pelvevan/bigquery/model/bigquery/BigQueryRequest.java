package com.pelvevan.bigquery.model.bigquery;

import java.util.Map;

import lombok.Data;

@Data
public class BigQueryRequest {
	/**
     * The query to execute.
     */
    String query;
    
    /**
     * Additional key-value pairs for the request.
     */
    Map<String, Object> requestMap;
}
