// Stand-in for Google Play Games: an in-memory game server for the player signed in here.
package com.google.android.gms.games;

import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {
    /**
     * These are strings here, whereas Play services gives an Api object and a Scope.
     */
    public static final String API = "games";
    public static final String SCOPE_GAMES = "games";
    public static final Players Players = new Players();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Achievements Achievements = new Achievements();
}
