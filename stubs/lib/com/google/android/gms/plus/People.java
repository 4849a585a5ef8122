// Stand-in for Google Play services' People (Google+): the result type of a people load.
package com.google.android.gms.plus;

public class People {

    public static class LoadPeopleResult {
    }
}
