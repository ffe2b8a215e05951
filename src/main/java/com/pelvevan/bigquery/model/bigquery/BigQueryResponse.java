/*
 * Holds a tabular query result: column names in header, each row's values at the matching
 * positions in rows, and keyValueMap, which createMapForFirstRow fills from the first row so
 * getIndexByName can look values up by column name.
 */
package com.pelvevan.bigquery.model.bigquery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class BigQueryResponse extends BaseResponse{
	private List<Object> header = new ArrayList<>();
    private List<List<Object>> rows = new ArrayList<>();
    private Map<String, Object> keyValueMap =  new HashMap<>();
    /**
     * Add a row to the response.
     *
     * @param row the row to add to the response
     */
    public void addRow(List<Object> row) {
        this.rows.add(row);
    }

    public void addHeader(Object head) {
        this.header.add(head);
    }

    /**
     * Returns the first-row value stored under columnName, not a position; gives null before
     * createMapForFirstRow runs or for an unknown column.
     */
    public Object getIndexByName(String columnName) {
        return this.keyValueMap.get(columnName);
    }

    /**
     * Needs at least one row and String headers; on an empty result rows.get(0) throws, as does a
     * first row shorter than header.
     */
    public void createMapForFirstRow() {
        for (int index = 0; index <  this.header.size(); index++) {
            this.keyValueMap.put((String) this.header.get(index), this.rows.get(0).get(index));
        }
    }
}
