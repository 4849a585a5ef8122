/*
 * Implements Gson's JsonDeserializer for UserToUpdate by asking GsonHelper for a Gson built with
 * the stored Android context and UserToUpdate.class on each call, then parsing the element with
 * it; the supplied type and deserialization context are not used.
 */
package com.solvalin.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.solvalin.util.GsonHelper;

import java.lang.reflect.Type;

public class UserToUpdateDeserializer implements JsonDeserializer<UserToUpdate> {

    private Context appContext = null;

    public UserToUpdateDeserializer(Context context) {
        appContext = context;
    }

    @Override
    public UserToUpdate deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        Gson gson = GsonHelper.getGsonNewInstance(appContext, UserToUpdate.class);

        return gson.fromJson(json, UserToUpdate.class);
    }

}
