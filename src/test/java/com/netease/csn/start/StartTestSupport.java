/*
 * Keeps the host side of the start tests. Every activity a test starts goes through setup and is
 * recorded, the services the app starts are created on demand, and all of them are torn down after
 * each test. Before each test the object registers on the app's event bus, and onEvent collects
 * every STORED event in order for storedAny and waitForStored to search. runStartedServices and
 * waitForStarted drain the queues of service and activity intents the shadow application records,
 * so an intent drained by one call is not seen by a later one.
 */
package com.netease.csn.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.netease.csn.TestSupport;
import com.netease.csn.event.CSNEvent;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import unnamed.EventBusHolder;
import unnamed.PrefHelper;

/**
 * What the start tests share: the events the app stores, and the host's part of a start: activities
 * and services are created when the app starts them, and destroyed after the test.
 */
public abstract class StartTestSupport extends TestSupport {

    /**
     * Controllers made by start(), in order; stopAll destroys those still alive.
     */
    private final List<ActivityController<?>> activities = new ArrayList<>();
    /** The running services; the app's user's, once signed up, among them. */
    protected final List<ServiceController<?>> services = new ArrayList<>();
    /** Events seen on the app's bus with status STORED, in order. */
    protected final List<CSNEvent> stored = new ArrayList<>();

    @Before
    public void register() {
        EventBusHolder.getInstance().register(this);
    }

    @After
    public void stopAll() {
        // Unregistering first stops events from landing in stored while the screens and services
        // shut down.
        EventBusHolder.getInstance().unregister(this);
        for (ActivityController<?> a : activities) {
            if (!a.get().isDestroyed()) {
                // Pause, stop, destroy is the order in which the system takes a resumed activity
                // down.
                a.pause().stop().destroy();
            }
        }
        for (ServiceController<?> s : services) {
            s.destroy();
        }
    }

    public void onEvent(CSNEvent e) {
        if (e.getStatus() == CSNEvent.CSNEventStatus.STORED) {
            // The list is locked because events may arrive on other threads while the test thread
            // reads it in storedAny.
            synchronized (stored) {
                stored.add(e);
            }
        }
    }

    /**
     * True when some stored event is of type and its public eventType field, turned into a string,
     * equals eventType. An enum value compares by its name, so SIGNIN matches "SIGNIN". A type
     * without such a public field fails the test with an AssertionError.
     */
    protected boolean storedAny(Class<? extends CSNEvent> type, String eventType) {
        synchronized (stored) {
            for (CSNEvent e : stored) {
                try {
                    if (type.isInstance(e) && String.valueOf(type.getField("eventType").get(e)).equals(eventType)) {
                        return true;
                    }
                } catch (ReflectiveOperationException x) {
                    throw new AssertionError(x);
                }
            }
        }
        return false;
    }

    protected void waitForStored(Class<? extends CSNEvent> type, String eventType) {
        waitFor(() -> storedAny(type, eventType));
    }

    /** As after a reinstall: the app's preferences are gone; the device keeps its id. */
    protected static void reinstall() {
        // The device id is read before the clear and written back after it; commit finishes the
        // clear before that write.
        String device = PrefHelper.getDeviceId();
        app().getSharedPreferences("_com_netease_csn_pref", 0).edit().clear().commit();
        PrefHelper.setDeviceId(device);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume to visible; the controller is
        // kept for stopAll.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        activities.add(c);
        return c.get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app(), type));
    }

    /** Creates the services the app has started so far, as the system would. */
    @SuppressWarnings("unchecked")
    protected void runStartedServices() {
        Intent intent;
        // Each queued service intent is taken once, and its class comes from the intent's
        // component name.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                boolean running = false;
                for (ServiceController<?> s : services) {
                    running |= type.isInstance(s.get());
                }
                // A service whose type is already running is not created again, and that repeat
                // start is dropped along with its intent.
                if (!running) {
                    // startCommand gets flags 0 and start id 1.
                    services.add(Robolectric.buildService(type, intent).create().startCommand(0, 1));
                }
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits, running started services, until the app starts an activity of this type; returns its intent. */
    protected Intent waitForStarted(Class<? extends Activity> type) {
        // A one-slot array holds the result, since the lambda can only change the contents of an
        // effectively final variable.
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            runStartedServices();
            Intent next;
            // Services run first, as they may be what starts the activity. Then every queued
            // activity intent is drained: the last one of this type is kept and the rest are
            // dropped for good.
            while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
