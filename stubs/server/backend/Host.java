package backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.priralio.tanshu.http.HttpConfig;
import com.priralio.tanshu.util.UserManager;
import com.priralio.tanshu.util.blankj.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Plays the Android host under Robolectric, for the start runner and the tests: points the app's
 * settings at the backend replacement, and like the OS opens the activities the app starts (a back
 * stack), runs the services it starts, and lets the main looper and HTTP answers run.
 */
public class Host {

    public final BackendServer server = BackendServer.start();
    private final LinkedList<ActivityController<? extends Activity>> stack = new LinkedList<>();
    /** Like Android, one running instance per service class, with the id of its latest start. */
    private final Map<Class<? extends Service>, ServiceController<? extends Service>> running = new HashMap<>();
    private final Map<Class<? extends Service>, Integer> lastStart = new HashMap<>();
    private int services;

    public Host() {
        // A fresh app process: these in-memory singletons outlive a test in the sandbox, the preferences don't.
        UserManager.getInstance().logout();
        EventBus.getDefault().removeAllStickyEvents();
        server.reset();
        SPUtils.getInstance().put("domain", server.url());
        SPUtils.getInstance().put("domain_config_url", server.url() + "/domain.json");
        // HttpConfig reads "domain" once when it loads, which may have been in an earlier test.
        HttpConfig.APP_HOST = server.url();
        HttpConfig.HOST = server.url() + "/rest/";
    }

    /** Starts an activity the way a launcher or another app would; it becomes the top. */
    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        // Unlike Android, which pauses and stops the activity beneath a newly started one, this
        // push leaves the previous top resumed.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        stack.push(c);
        return c.get();
    }

    public Activity top() {
        return stack.peek().get();
    }

    /** Recreates the top activity, as a rotation does. */
    public Activity recreate() {
        return stack.peek().recreate().get();
    }

    /** The dialog showing now, if any. */
    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Lets the app run until it has a value (30 s at most). */
    public <T> T waitFor(String what, Supplier<T> value) {
        for (int i = 0; i < 300; i++) {
            step();
            T t = value.get();
            if (t != null && !Boolean.FALSE.equals(t)) return t;
        }
        throw new AssertionError("did not reach: " + what);
    }

    public void run(long millis) {
        for (long i = 0; i < millis; i += 100) {
            step();
        }
    }

    /** One host turn: start what was started, drop what finished, 100 ms of main looper time. */
    public void step() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // A service that stopped itself with the id of its latest start is destroyed; the next start creates it again.
        running.entrySet().removeIf(e -> {
            ShadowService s = shadowOf(e.getValue().get());
            boolean stopped = s.isStoppedBySelf() && s.getStopSelfId() == lastStart.get(e.getKey());
            if (stopped) e.getValue().destroy();
            return stopped;
        });
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            if (intent.getComponent() != null) {
                Class<? extends Service> type = type(intent, Service.class);
                ServiceController<? extends Service> service = running.get(type);
                if (service == null) running.put(type, service = Robolectric.buildService(type, intent).create());
                lastStart.put(type, ++services);
                service.withIntent(intent).startCommand(0, services);
            }
        }
        while ((intent = app.getNextStartedActivity()) != null) {
            // Unlike Android, which resolves an intent without a component to a matching activity
            // in this or another app, this host opens nothing for it and only prints it.
            if (intent.getComponent() == null) {
                System.out.println("leaves the app: " + intent);
                continue;
            }
            if (!stack.isEmpty()) stack.peek().pause();
            ActivityController<? extends Activity> next = Robolectric.buildActivity(type(intent, Activity.class), intent).setup();
            if (!stack.isEmpty()) stack.peek().stop();
            stack.push(next);
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (c.get().isFinishing()) {
                boolean wasTop = c == stack.peek();
                stack.remove(c);
                if (wasTop) {
                    c.pause();
                    if (!stack.isEmpty()) stack.peek().restart().resume();
                }
                c.stop().destroy();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static <T> Class<? extends T> type(Intent intent, Class<T> base) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(base);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
