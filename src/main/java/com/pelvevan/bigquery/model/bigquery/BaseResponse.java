package com.pelvevan.bigquery.model.bigquery;

/**
 * Base class of the responses this library returns.
 */
public class BaseResponse {
}
