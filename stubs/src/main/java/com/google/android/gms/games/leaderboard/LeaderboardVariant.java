// Stand-in for Google Play Games' leaderboard variants: the server keeps all-time scores only.
package com.google.android.gms.games.leaderboard;

/**
 * The library's daily, weekly and public constants are absent here.
 */
public final class LeaderboardVariant {
    public static final int TIME_SPAN_ALL_TIME = 2;
    public static final int COLLECTION_SOCIAL = 1;
}
