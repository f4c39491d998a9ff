// Stand-in for Google Play Games' leaderboards: the server keeps each player's best score per
// leaderboard in memory. The player's scores come from the game; friends' only from a test's call.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Leaderboards {

    // The server answers every call it is sent.
    static class Answer {
        /**
         * The status is always success, whereas Play services can report failed or unconnected
         * calls.
         */
        public Status getStatus() {
            return new Status(true);
        }
    }

    public static class SubmitScoreResult extends Answer {
    }

    public static class LoadPlayerScoreResult extends Answer {
        private final LeaderboardScore mScore;

        LoadPlayerScoreResult(LeaderboardScore score) {
            mScore = score;
        }

        public LeaderboardScore getScore() {
            return mScore;
        }
    }

    public static class LoadScoresResult extends Answer {
        private final LeaderboardScoreBuffer mScores;

        LoadScoresResult(LeaderboardScoreBuffer scores) {
            mScores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return mScores;
        }
    }

    // leaderboard id -> player id -> that player's best score
    public final Map<String, Map<String, LeaderboardScore>> boards = new HashMap<>();

    private Map<String, LeaderboardScore> board(String leaderboardId) {
        return boards.computeIfAbsent(leaderboardId, id -> new LinkedHashMap<>());
    }

    // Keeps the score if it beats its holder's best on that leaderboard.
    public void submit(String leaderboardId, LeaderboardScore score) {
        // A higher score always wins here, whereas a real leaderboard can be set to rank lower
        // scores first.
        board(leaderboardId).merge(score.getScoreHolder().getPlayerId(), score,
                (best, next) -> next.getRawScore() > best.getRawScore() ? next : best);
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId, int timeSpan) {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("leaderboardId", leaderboardId);
    }

    /**
     * The client is ignored here, and the player is always the fixed one from Players.
     */
    public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
        submit(leaderboardId, new LeaderboardScore(Games.Players.getCurrentPlayer(client), score));
        return new PendingResult<>(new SubmitScoreResult());
    }

    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection) {
        // The span and collection are ignored, so public and social loads alike read the one
        // all-time board, and no social filtering happens.
        return new PendingResult<>(new LoadPlayerScoreResult(board(leaderboardId).get(Games.Players.getCurrentPlayerId(client))));
    }

    // Up to maxResults scores, best first, with the player's as near the middle as the list allows.
    public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection, int maxResults) {
        // The span and collection are ignored here as well, unlike Play services.
        List<LeaderboardScore> scores = new ArrayList<>(board(leaderboardId).values());
        scores.sort(Comparator.comparingLong(LeaderboardScore::getRawScore).reversed());
        List<String> holders = new ArrayList<>(scores.size());
        scores.forEach(score -> holders.add(score.getScoreHolder().getPlayerId()));
        int from = Math.max(0, Math.min(holders.indexOf(Games.Players.getCurrentPlayerId(client)) - maxResults / 2, scores.size() - maxResults));
        return new PendingResult<>(new LoadScoresResult(new LeaderboardScoreBuffer(scores.subList(from, Math.min(scores.size(), from + maxResults)))));
    }
}
