package games.spearmint.matchsticks;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * The launcher activity. JNIHelper reaches the running game through getActivity().
 */
public class GameActivity extends GoogleGamesActivity {

    private static GameActivity sActivity = null;

    public static GameActivity getActivity() {

        return sActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate, since AdActivity.onCreate already asks AdFallback for its
        // instance, which takes this activity.
        sActivity = this;

        super.onCreate(savedInstanceState);
    }

    public void rateApp() {

        run(() -> {

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        });
    }
}
