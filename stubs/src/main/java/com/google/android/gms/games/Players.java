// Stand-in for Google Play Games' players: the one player who signs in on this device.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players {

    private final Player mSignedIn = new Player("me", "Me", null);

    /**
     * The client is ignored here, and the same player is always returned.
     */
    public Player getCurrentPlayer(GoogleApiClient client) {
        return mSignedIn;
    }

    public String getCurrentPlayerId(GoogleApiClient client) {
        return getCurrentPlayer(client).getPlayerId();
    }
}
