// Stand-in for Google Play services' GoogleAuthUtil: token and account id derived from the device's com.google account of that name.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;

public class GoogleAuthUtil {

    private static final String ACCOUNT_TYPE = "com.google";

    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        // The real call fetches an OAuth token from Google; here scope is ignored and nothing is
        // fetched.
        return ACCOUNT_TYPE + ":" + account(context, accountName).name;
    }

    public static String getAccountId(Context context, String accountName) throws IOException, GoogleAuthException {
        return account(context, accountName).name;
    }

    private static Account account(Context context, String accountName) throws GoogleAuthException {
        for (Account account : AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE)) {
            if (account.name.equals(accountName)) {
                return account;
            }
        }
        throw new GoogleAuthException("no " + ACCOUNT_TYPE + " account " + accountName);
    }
}
