// Stand-in for Google Play Games' buffer of loaded scores, emptied when released.
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LeaderboardScoreBuffer implements Iterable<LeaderboardScore> {

    private final List<LeaderboardScore> mScores;

    /**
     * This is built from a list, which it copies, not from a DataHolder as in Play services.
     */
    LeaderboardScoreBuffer(List<LeaderboardScore> scores) {
        mScores = new ArrayList<>(scores);
    }

    @Override
    public Iterator<LeaderboardScore> iterator() {
        return mScores.iterator();
    }

    public void release() {
        mScores.clear();
    }
}
