/*
 * A Gson deserializer for Trend: each element is parsed by a fresh Gson that GsonHelper builds for
 * Trend. The passed type and deserialization context are not used.
 */
package com.solvalin.model;

import android.content.Context;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.solvalin.util.GsonHelper;

import java.lang.reflect.Type;

public class TrendDeserializer implements JsonDeserializer<Trend>{

	private Context appContext;
	
	public TrendDeserializer(Context appContext){
		this.appContext = appContext;
	}
	
	@Override
	public Trend deserialize(JsonElement jsonElement, Type type,
			JsonDeserializationContext jsonDeserializationContext)
			throws JsonParseException {
		// A new Gson instance is built for every trend parsed.
		return GsonHelper.getGsonNewInstance(appContext, Trend.class).fromJson(jsonElement, Trend.class);
	}

}
