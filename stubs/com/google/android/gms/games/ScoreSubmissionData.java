// Stand-in for Play Games' answer to a submitted score.
package com.google.android.gms.games;

public class ScoreSubmissionData {
}
