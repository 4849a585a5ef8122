/*
 * A Gson deserializer for Treatment: each element is parsed by a fresh Gson that GsonHelper builds
 * for Treatment. The passed type and deserialization context are not used.
 */
package com.solvalin.model;

import android.content.Context;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.solvalin.util.GsonHelper;

import java.lang.reflect.Type;

public class TreatmentDeserializer implements JsonDeserializer<Treatment>{

	private Context appContext;
	
	public TreatmentDeserializer(Context appContext){
		this.appContext = appContext;
	}
	
	@Override
	public Treatment deserialize(JsonElement jsonElement, Type type,
			JsonDeserializationContext jsonDeserializationContext)
			throws JsonParseException {
		// A new Gson instance is built on every call.
		return GsonHelper.getGsonNewInstance(appContext, Treatment.class).fromJson(jsonElement, Treatment.class);
	}

}
