// Stand-in for Google Play Games' score entry on a leaderboard.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public class LeaderboardScore {

    private final Player mScoreHolder;
    private final long mRawScore;

    /**
     * Play services' LeaderboardScore is an interface, so it cannot be built from a player and a
     * number.
     */
    public LeaderboardScore(Player scoreHolder, long rawScore) {
        mScoreHolder = scoreHolder;
        mRawScore = rawScore;
    }

    // A copy that outlives the buffer it came from.
    public LeaderboardScore freeze() {
        return new LeaderboardScore(mScoreHolder, mRawScore);
    }

    public Player getScoreHolder() {
        return mScoreHolder;
    }

    public String getScoreHolderDisplayName() {
        return mScoreHolder.getDisplayName();
    }

    public String getScoreHolderIconImageUrl() {
        return mScoreHolder.getIconImageUrl();
    }

    public long getRawScore() {
        return mRawScore;
    }
}
