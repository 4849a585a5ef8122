// Stand-in for Google Play services' Plus (Google+): the API token for the client builder and the people and account calls, on the stand-in client.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public class Plus {

    public static final Object API = new Object();

    public static class PeopleApi {

        public static PendingResult<People.LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
            return new PendingResult<>(new People.LoadPeopleResult());
        }
    }

    public static class AccountApi {

        public static String getAccountName(GoogleApiClient client) {
            return client.getAccountName();
        }

        public static void clearDefaultAccount(GoogleApiClient client) {
        }

        public static void revokeAccessAndDisconnect(GoogleApiClient client) {
            client.disconnect();
        }
    }
}
