/*
 * Application class that only inherits multidex support from MultiDexApplication.
 */
package games.spearmint.matchsticks;

import android.support.multidex.MultiDexApplication;

public class Game extends MultiDexApplication {
}
