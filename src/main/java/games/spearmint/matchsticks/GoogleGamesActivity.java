/*
 * Adds Google Play Games sign-in and leaderboards on top of billing. Silent sign-in runs on each
 * resume once the player has signed in at least once, which is tracked in shared preferences. An
 * interactive sign-in starts either from showLeaderboard or once, after the first score above
 * 1000. mShowLeaderboardAfterSignedIn links the steps: after connecting, the best stored score is
 * submitted, and its success callback opens the leaderboard. All of this is skipped when Play
 * services are unavailable.
 */
package games.spearmint.matchsticks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.Task;

public abstract class GoogleGamesActivity extends BillingActivity {
	private static final int RC_SIGN_IN = 9001;
	private static final int RC_LEADERBOARD = 5001;
	private static final String KEY_SIGNED_IN_EVER = "google_sign_in";
	private static final String KEY_AUTO_SIGN_TRIED = "auto_sign_tried";

	private GoogleSignInClient mGoogleSignInClient = null;
	private boolean mGooglePlayServicesAvailable = false;
	private boolean mSignedIn = false;
	/**
	 * Set whenever a sign-in is launched for the leaderboard. It is cleared only after a score
	 * submission succeeds.
	 */
	private boolean mShowLeaderboardAfterSignedIn = false;
	private boolean mSignedInEver = false;
	/**
	 * Best score seen this session, with mType holding its mode. Both are submitted after a
	 * deferred sign-in, so a player with no score submits 0 to mode 1.
	 */
	private int mHighScore = 0;
	private int mType = 1;
	private boolean mAutoSignTried = false;
	private GoogleSignInAccount mGoogleSignInAccount = null;

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
			mGooglePlayServicesAvailable = true;
		}
		mGoogleSignInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		mAutoSignTried = sp.getBoolean(KEY_AUTO_SIGN_TRIED, false);
		mSignedInEver = sp.getBoolean(KEY_SIGNED_IN_EVER, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Silent sign-in is only tried after a successful interactive one, so new players get no
		// prompt on start. Failures are ignored.
		if (mGooglePlayServicesAvailable && mSignedInEver) {
			mGoogleSignInClient.silentSignIn().addOnCompleteListener(this, task -> {
				if (task.isSuccessful()) {
					onConnected(task.getResult());
				}
			});
		}
	}


	/**
	 * Records the account and persists the signed-in-ever flag the first time. It then resumes any
	 * pending leaderboard request by submitting the stored score.
	 */
	private void onConnected(GoogleSignInAccount googleSignInAccount) {
		mGoogleSignInAccount = googleSignInAccount;
		mSignedIn = true;
		if (!mSignedInEver) {
			PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(KEY_SIGNED_IN_EVER, true).apply();
			mSignedInEver = true;
		}
		if (mShowLeaderboardAfterSignedIn) {
			updateHighScore(mType, mHighScore);
		}
	}

	public void showLeaderboard() {
		if (!mGooglePlayServicesAvailable) {
			return;
		}
		run(() -> {
			// When signed out, the request is parked in the flag. It is replayed through
			// onConnected and updateHighScore once sign-in returns.
			if (mSignedIn && mGoogleSignInAccount != null) {
				Games.getLeaderboardsClient(this, mGoogleSignInAccount).getAllLeaderboardsIntent().addOnSuccessListener((Intent intent) -> {
					startActivityForResult(intent, RC_LEADERBOARD);
				});
			} else {
				mShowLeaderboardAfterSignedIn = true;
				startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
			}
		});
	}

	public void updateHighScore(int type, int score) {
		if (!mGooglePlayServicesAvailable) {
			return;
		}
		run(() -> {
			if (score > mHighScore) {
				mHighScore = score;
				mType = type;
			}
			if (mSignedIn && mGoogleSignInAccount != null) {
				String leaderboardId = getString(R.string.leaderboard_infinity_high_score);
				// Mode 2 maps to the moves board, mode 3 to the time board, and any other value to
				// the infinity board.
				if (type == 2) {
					leaderboardId = getString(R.string.leaderboard_moves_high_score);
				} else if (type == 3) {
					leaderboardId = getString(R.string.leaderboard_time_high_score);
				}
				Games.getLeaderboardsClient(this, mGoogleSignInAccount).submitScoreImmediate(leaderboardId, score).addOnSuccessListener(scoreSubmissionData -> {
					if (mShowLeaderboardAfterSignedIn) {
						mShowLeaderboardAfterSignedIn = false;
						showLeaderboard();
					}
				});
			} else if (score > 1000 && !mAutoSignTried) {
				// offer sign-in once, after a good score
				mAutoSignTried = true;
				// The flag is persisted so the prompt does not reappear in later sessions, even if
				// the player declines.
				PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(KEY_AUTO_SIGN_TRIED, true).apply();
				mShowLeaderboardAfterSignedIn = true;
				startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only the sign-in request is handled; the leaderboard screen's result is ignored. A
		// failed or cancelled sign-in just prints the trace and leaves the pending-leaderboard
		// flag set.
		if (requestCode == RC_SIGN_IN) {
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
			try {
				onConnected(task.getResult(ApiException.class));
			} catch (ApiException e) {
				e.printStackTrace();
			}
		}
	}
}
