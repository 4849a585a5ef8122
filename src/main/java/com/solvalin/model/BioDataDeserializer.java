/*
 * A Gson deserializer for BioData: it parses each element with a fresh Gson that GsonHelper builds
 * for this class. The passed type and deserialization context are not used.
 */
package com.solvalin.model;

import android.content.Context;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.solvalin.util.GsonHelper;

import java.lang.reflect.Type;

public class BioDataDeserializer implements JsonDeserializer<BioData>{

	private Context appContext;
	
	public BioDataDeserializer(Context appContext){
		this.appContext = appContext;
	}
	
	@Override
	public BioData deserialize(JsonElement jsonElement, Type type,
			JsonDeserializationContext jsonDeserializationContext)
			throws JsonParseException {
		// A new Gson instance is requested on every call, so each element costs one instance.
		return GsonHelper.getGsonNewInstance(appContext, BioData.class).fromJson(jsonElement, BioData.class);
	}

}
