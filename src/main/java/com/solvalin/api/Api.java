/*
 * Holds the service endpoint URLs as static string constants built by concatenation. A base is
 * chosen by the debug flag, the "/api/" path is added to it, and resource paths follow, many
 * nested under the user path. The constructor is private and every member is a constant, so the
 * class is never instantiated.
 */
package com.solvalin.api;

public class Api {

    public static final boolean debug = false;

    private Api() {
    }

    public static final String API_ENTER_POINT_DEBUG = "http://debug-api.service.example:8888";
    public static final String API_ENTER_POINT_RELEASE = "https://api-v1.service.example";
    /**
     * Because debug is a compile-time false constant, this resolves to the release base; changing
     * debug switches every URL below, since each is built from this value.
     */
    public static final String API_ENTER_POINT = debug ? API_ENTER_POINT_DEBUG : API_ENTER_POINT_RELEASE;

    public static final String API_PATH = API_ENTER_POINT + "/api/";

    public static final String USER = API_PATH + "user";
    public static final String POST_PHOTO = USER + "/photo";

    public static final String POST_TREATMENT_ADD = USER + "/treatment/add";

    public static final String POST_TREATMENT_DELETE = USER + "/treatment/rm";

    public static final String POST_TREATMENT_UPDATE = USER + "/treatment/update";

    public static final String POST_TREATMENT = USER + "/treatment";

    public static final String GET_TREATMENTS = API_PATH + "verifiedTreatments";

    public static final String POST_SCORE_SAVE = USER + "/photo/save";
    public static final String POST_SCORE_DELETE = USER + "/photo/delete";
    public static final String GET_TREND = USER + "/progress";

    /**
     * This is only the relative path; the full URL on the next line prefixes it with API_PATH, and
     * the Google pair below follows the same pattern.
     */
    public static final String POST_FB_LOGIN_NATIVE_CLOSURE = "auth/id/fb";
    public static final String POST_FB_LOGIN_NATIVE = API_PATH + POST_FB_LOGIN_NATIVE_CLOSURE;
    public static final String POST_GL_LOGIN_NATIVE_CLOSURE = "auth/id/gl";
    public static final String POST_GL_LOGIN_NATIVE = API_PATH + POST_GL_LOGIN_NATIVE_CLOSURE;
    public static final String GET_LOGOUT = API_PATH + "auth/logout";
    public static final String GET_FB_LOGIN = API_PATH + "auth/login/fb";
    public static final String GET_GL_LOGIN = API_PATH + "auth/login/gl";

    public static final String GET_AVERAGES = API_PATH + "user/compare/averages";

    public static final String GET_PRODUCT_ALL = API_PATH + "verifiedTreatments/products";
    /**
     * The {id} segment stays as literal text in the URL; nothing in this class substitutes a brand
     * id into it.
     */
    public static final String GET_PRODUCT_FOR_BRAND = API_PATH + "verifiedTreatments/brand/{id}/products";
    public static final String GET_BRANDS = API_PATH + "verifiedTreatments/brands";

}
