/*
 * Builds Gson instances with the app's model deserializers registered, each constructed with the
 * given context. Every call returns a new Gson with new deserializer objects. The two-argument
 * form can leave one type's deserializer out, so a deserializer can parse its own type without
 * calling itself.
 */
package com.solvalin.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solvalin.model.BioData;
import com.solvalin.model.BioDataDeserializer;
import com.solvalin.model.Treatment;
import com.solvalin.model.TreatmentDeserializer;
import com.solvalin.model.Trend;
import com.solvalin.model.TrendDeserializer;
import com.solvalin.model.User;
import com.solvalin.model.UserDeserializer;
import com.solvalin.model.UserLogin;
import com.solvalin.model.UserLoginDeserializer;
import com.solvalin.model.UserToUpdate;
import com.solvalin.model.UserToUpdateDeserializer;

public class GsonHelper {

    public static Gson getGsonNewInstance(Context context) {
        // Passing null leaves nothing out, because no registered class equals null.
        return getGsonNewInstance(context, null);
    }

    /**
     * A Gson with the model deserializers registered, except the one for the given type: each
     * deserializer parses its own type through such a Gson, so it must not reach itself.
     */
    public static Gson getGsonNewInstance(Context context, Class<?> without) {
        // A new builder on each call, so Gson settings are never shared between callers.
        GsonBuilder builder = new GsonBuilder();
        register(builder, without, User.class, new UserDeserializer(context));
        register(builder, without, UserLogin.class, new UserLoginDeserializer(context));
        register(builder, without, UserToUpdate.class, new UserToUpdateDeserializer(context));
        register(builder, without, BioData.class, new BioDataDeserializer(context));
        register(builder, without, Treatment.class, new TreatmentDeserializer(context));
        register(builder, without, Trend.class, new TrendDeserializer(context));
        return builder.create();
    }

    private static void register(GsonBuilder builder, Class<?> without, Class<?> type, Object deserializer) {
        // Class objects are compared by identity, so only the exact class passed as without is
        // skipped.
        if (type != without) {
            builder.registerTypeAdapter(type, deserializer);
        }
    }
}
