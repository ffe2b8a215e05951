/*
 * Checks that a Gson built with IntlSerializeNamingStrategy writes a field under its
 * @IntlSerializedName value when it has one, and otherwise under its Java name.
 */
package com.pelvevan.bigquery.util.gson;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelvevan.bigquery.model.bus.SuspectOperatorLIst;

public class IntlSerializeNamingStrategyTest {

	/**
	 * One field is annotated and one is not, so both naming paths show in a single object.
	 */
	static class Renamed {
		@IntlSerializedName("x")
		String value = "1";
		String plain = "2";
	}

	private final Gson gson = new GsonBuilder().setFieldNamingStrategy(new IntlSerializeNamingStrategy()).create();

	@Test
	public void writesFieldsUnderTheirNames() {
		SuspectOperatorLIst operator = SuspectOperatorLIst.builder().referenceId("R1").operatorName("Ace")
				.source("MNL").destination("SIN").bookingDate("2017-03-05").travelDate("2017-03-09")
				.paxName("John Smith").build();
		// Each key equals the column name that the loader tests query by, such as referenceId and
		// paxName.
		assertEquals("{\"referenceId\":\"R1\",\"operatorName\":\"Ace\",\"source\":\"MNL\",\"destination\":\"SIN\","
				+ "\"bookingDate\":\"2017-03-05\",\"travelDate\":\"2017-03-09\",\"paxName\":\"John Smith\"}",
				gson.toJson(operator));
		// The annotated field "value" is written as "x", while "plain" keeps its own name.
		assertEquals("{\"x\":\"1\",\"plain\":\"2\"}", gson.toJson(new Renamed()));
	}
}
