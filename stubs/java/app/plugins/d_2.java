// Stand-in for the Flutter engine's activity; the engine and the Dart side are not in this project.
package app.plugins;

import android.app.Activity;
import android.os.Bundle;

import m4.DartMessenger;

/**
 * On create it builds the chain b.b.c.j that reaches the engine's messenger, then calls
 * configureFlutterEngine so that the app can register its channels.
 */
public class d_2 extends Activity {
    public Delegate b;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.b = new Delegate();
        configureFlutterEngine(this.b.b.c.j);
    }

    /** Called once the messenger exists; nothing is registered unless a subclass does it. */
    public void configureFlutterEngine(DartMessenger messenger) {
    }

    /** The activity's engine delegate. */
    public static final class Delegate {
        public final Engine b = new Engine();
    }

    /** The engine. */
    public static final class Engine {
        public final Executor c = new Executor();
    }

    /** The Dart executor, which carries the messenger. */
    public static final class Executor {
        public final DartMessenger j = new DartMessenger();
    }
}
