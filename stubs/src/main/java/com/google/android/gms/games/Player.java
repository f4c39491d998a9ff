// Stand-in for Google Play Games' player: id, name and the URL of the icon, if any.
package com.google.android.gms.games;

public class Player {

    private final String mPlayerId;
    private final String mDisplayName;
    private final String mIconImageUrl;

    /**
     * Play services' Player is an interface with no public constructor.
     */
    public Player(String playerId, String displayName, String iconImageUrl) {
        mPlayerId = playerId;
        mDisplayName = displayName;
        mIconImageUrl = iconImageUrl;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getIconImageUrl() {
        return mIconImageUrl;
    }

    public boolean hasIconImage() {
        return mIconImageUrl != null;
    }
}
