package com.pelvevan.bigquery.util.gson;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates the name used for the field when serialized/deserialized by Google Gson
 * through IntlSerializeNamingStrategy.
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value={ElementType.FIELD, ElementType.METHOD})
public @interface IntlSerializedName {
	// The key used in JSON. It needs runtime retention so that the naming strategy can read it
	// through reflection.
	String value();
}
