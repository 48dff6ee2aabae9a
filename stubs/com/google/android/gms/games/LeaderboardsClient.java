// Stand-in for Play Games' leaderboards: the leaderboard screen is not here; a submitted score is
// reported through android.util.Log (tag "LeaderboardsClient").
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {

    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

    public Task<Intent> getAllLeaderboardsIntent() {
        return Task.forResult(new Intent(ACTION_SHOW_LEADERBOARDS));
    }

    public Task<ScoreSubmissionData> submitScoreImmediate(String leaderboardId, long score) {
        Log.i("LeaderboardsClient", "submitted " + score + " to " + leaderboardId);
        return Task.forResult(new ScoreSubmissionData());
    }
}
