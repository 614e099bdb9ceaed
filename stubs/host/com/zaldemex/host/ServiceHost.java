/*
 * A shadow of Instrumentation that records activity starts and runs the app's services as one real
 * instance per class. Creating, starting, binding and destroying them are all posted as work on
 * the main looper.
 */
package com.zaldemex.host;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host side, standing in for the system's activity and service manager: a Robolectric shadow of
 * Instrumentation (named in robolectric.properties) that notes each activity start with its caller
 * and request code for Phone, and runs the app's services as real instances, one per class, like
 * the system does: created on the first start or bind, onStartCommand for each start, the binder
 * of onBind handed to each connection, destroyed once stopped and unbound. All of it on the main
 * looper, as posted work.
 */
@Implements(Instrumentation.class)
public class ServiceHost extends ShadowInstrumentation {

    /** An activity start: the calling activity (null for a start from another context). */
    public static class Launch {
        public final Activity caller;
        public final Intent intent;
        public final int requestCode;

        Launch(Activity caller, Intent intent, int requestCode) {
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    /** A running service with the state the system keeps for it. */
    private static class Running {
        final Service service;
        final Map<Intent.FilterComparison, IBinder> binders = new HashMap<>();
        int lastStartId;

        Running(Service service) {
            this.service = service;
        }
    }

    private final List<Launch> launches = new ArrayList<>();
    private final Map<String, Running> running = new LinkedHashMap<>();
    private final Map<ServiceConnection, String> connections = new HashMap<>();
    private int startId;

    public static ServiceHost get() {
        return Shadow.extract(ShadowInstrumentation.getInstrumentation());
    }

    @Implementation
    @Override
    protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
            Activity target, Intent intent, int requestCode, Bundle options) {
        launches.add(new Launch(target, intent, requestCode));
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    List<Launch> takeLaunches() {
        List<Launch> taken = new ArrayList<>(launches);
        launches.clear();
        return taken;
    }

    /** The running instance of a service class, or null. */
    public <T extends Service> T service(Class<T> cls) {
        Running record = running.get(cls.getName());
        return record == null ? null : cls.cast(record.service);
    }

    @Override
    protected ComponentName startService(Intent intent) {
        ComponentName name = resolve(intent);
        if (name == null) {
            return super.startService(intent);
        }
        post(() -> {
            Running record = instance(name, intent);
            // In this stub, start IDs come from one counter shared by all services, while Android
            // numbers the starts of each service separately from 1.
            record.lastStartId = ++startId;
            record.service.onStartCommand(intent, 0, record.lastStartId);
        });
        return name;
    }

    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        return bind(intent, connection, this::post);
    }

    @Override
    protected boolean bindService(Intent intent, int flags, Executor executor, ServiceConnection connection) {
        return bind(intent, connection, executor);
    }

    /**
     * Neither bindService passes its flags on, so a bind here always creates the service, whereas
     * Android creates it for a bind only with BIND_AUTO_CREATE.
     */
    private boolean bind(Intent intent, ServiceConnection connection, Executor executor) {
        ComponentName name = resolve(intent);
        if (name == null) {
            return false;
        }
        connections.put(connection, name.getClassName());
        post(() -> {
            Running record = instance(name, intent);
            IBinder binder = record.binders.computeIfAbsent(new Intent.FilterComparison(intent), k -> record.service.onBind(intent));
            executor.execute(() -> {
                if (!connections.containsKey(connection)) {
                    return;
                }
                if (binder != null) {
                    connection.onServiceConnected(name, binder);
                } else {
                    connection.onNullBinding(name);
                }
            });
        });
        return true;
    }

    @Override
    protected void unbindService(ServiceConnection connection) {
        if (connections.remove(connection) == null) {
            throw new IllegalArgumentException("Service not registered: " + connection);
        }
        post(this::stopIdle);
    }

    /**
     * Destroys each service that nothing holds any more: no connection left, and never started,
     * or stopped by stopService or by stopSelf for its latest start. Phone calls it as it settles.
     */
    void stopIdle() {
        List<String> stopped = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; ) {
            ComponentName name = resolve(intent);
            if (name != null) {
                stopped.add(name.getClassName());
            }
        }
        for (Map.Entry<String, Running> entry : new ArrayList<>(running.entrySet())) {
            Running record = entry.getValue();
            ShadowService shadow = shadowOf(record.service);
            int stopId = Math.max(shadow.getStopSelfId(), shadow.getStopSelfResultId());
            boolean selfStopped = shadow.isStoppedBySelf() && (stopId == 0 || stopId >= record.lastStartId);
            boolean held = record.lastStartId > 0 && !selfStopped && !stopped.contains(entry.getKey());
            if (!held && !connections.containsValue(entry.getKey())) {
                running.remove(entry.getKey());
                // Here onUnbind runs only as the service is destroyed, once per distinct bound
                // intent. Android calls it as soon as the last client bound with that intent
                // unbinds, even if the service stays started.
                for (Intent.FilterComparison bound : record.binders.keySet()) {
                    record.service.onUnbind(bound.getIntent());
                }
                record.service.onDestroy();
            }
        }
    }

    private void post(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }

    private Running instance(ComponentName name, Intent intent) {
        Running record = running.get(name.getClassName());
        if (record == null) {
            try {
                Class<? extends Service> cls = Class.forName(name.getClassName()).asSubclass(Service.class);
                ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent);
                record = new Running(controller.get());
                // Listed before onCreate, which may run the looper and with it another start of this service.
                running.put(name.getClassName(), record);
                controller.create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return record;
    }

    /** The app's service that the intent names, or null for one outside the app. */
    private static ComponentName resolve(Intent intent) {
        Context app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        if (info == null || info.serviceInfo == null || !app.getPackageName().equals(info.serviceInfo.packageName)) {
            return intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())
                    ? intent.getComponent() : null;
        }
        return new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }
}
