/*
 * Lets Gson name each field by its IntlSerializedName annotation value, and falls back to the
 * declared Java field name when the annotation is absent.
 */
package com.pelvevan.bigquery.util.gson;

import com.google.gson.FieldNamingStrategy;

import java.lang.reflect.Field;

/**
 * Naming strategy which looks for @IntlSerializedName annotation
 */
public class IntlSerializeNamingStrategy implements FieldNamingStrategy {
	
	/** default constructor */
	public IntlSerializeNamingStrategy() {
		super();
	}

	public String translateName(Field f) {
		// The lookup finds the annotation only because IntlSerializedName has runtime retention;
		// without it this would always return null.
		IntlSerializedName serializedName = f.getAnnotation(IntlSerializedName.class);
		
		return serializedName == null ? f.getName() : serializedName.value();
	}
}
