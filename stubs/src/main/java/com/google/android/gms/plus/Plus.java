// Stand-in for Google+ sign-in's API and scope names.
package com.google.android.gms.plus;

public final class Plus {
    /**
     * These are strings, not the library's Api and Scope objects.
     */
    public static final String API = "plus";
    public static final String SCOPE_PLUS_LOGIN = "plus.login";
}
