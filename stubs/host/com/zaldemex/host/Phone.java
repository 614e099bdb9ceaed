/*
 * Drives the app as system and user at once. launch resolves each intent against the app's own
 * activities and then does one of three things: it pushes a new ActivityController, reuses a stack
 * entry as the launch mode and flags require, or records the intent as another app in front
 * (away). Every step ends in settle, which idles the main looper, takes ServiceHost's launches and
 * idle service stops, and pops finished activities until a round changes nothing. Views are
 * searched and dumped across windows(), which holds the foreground activity's decor and its other
 * windows from WindowManagerGlobal.
 */
package com.zaldemex.host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host side, standing in for the phone: its screen and the user's finger, for the app running
 * under Robolectric. It keeps the activity stack as the system does (starts, results, finishes,
 * launch modes), lets ServiceHost run the services, finds views by id name or text in every window
 * of the foreground activity (its own, dialogs, popups), and after each step runs the main looper
 * until the app is quiet. Used by the start command (Start) and by the tests.
 */
public class Phone {

    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final int requestCode;
        boolean resumed = true;
        boolean stopped;

        Entry(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Entry> stack = new ArrayList<>();
    private final List<Intent> outside = new ArrayList<>();
    private ServiceHost.Launch away;
    private final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    private int toastsSeen;

    /** The phone's own camera app, which answers the app's MediaStore.ACTION_IMAGE_CAPTURE (see photo). */
    private Phone() {
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
    }

    /** Starts the app from the launcher, as a tap on its icon does. */
    public static Phone boot() {
        Phone phone = new Phone();
        phone.settle();
        Intent launcher = phone.app.getPackageManager().getLaunchIntentForPackage(phone.app.getPackageName());
        phone.launch(new ServiceHost.Launch(null, launcher, -1));
        return phone.settle();
    }

    /** Starts one of the app's activities by an explicit intent, as the system can; returns it. */
    public <T extends Activity> T start(Class<T> cls) {
        launch(new ServiceHost.Launch(null, new Intent(app, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1));
        T started = cls.cast(activity());
        settle();
        return started;
    }

    /** The foreground activity, or null when the app shows none (or another app is in front). */
    public Activity activity() {
        return stack.isEmpty() || away != null ? null : stack.get(stack.size() - 1).activity();
    }

    /** The running instance of one of the app's services, or null. */
    public <T extends Service> T service(Class<T> cls) {
        return ServiceHost.get().service(cls);
    }

    /**
     * Intents the app started that no activity of its own answers (settings, browser, camera...).
     * The latest stays in front of the app, as another app's screen, until back.
     */
    public List<Intent> outside() {
        return outside;
    }

    /** The text of the latest toast, or null. */
    public String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }

    /** A visible view by id name ("ib_left", "id/ib_left", "android:id/button1") or else by text. */
    public View find(String idOrText) {
        List<View> windows = windows();
        int id = idOf(idOrText);
        for (int pass = 0; pass < 2; pass++) {
            for (int i = windows.size() - 1; i >= 0; i--) {
                View found = search(windows.get(i), pass == 0 ? id : 0, pass == 0 ? null : idOrText);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks go through performClick or performItemClick, so no touch events reach the view: touch
     * listeners, touch feedback and the pressed state that a finger on a phone drives never run.
     */
    public Phone tap(String idOrText) {
        View view = require(idOrText);
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View && !(target.getParent() instanceof AdapterView)) {
            target = (View) target.getParent();
        }
        if (target.getParent() instanceof AdapterView && !target.isClickable()) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            // As a finger on a list, a row its adapter disables takes no click.
            if (!(list.getAdapter() instanceof ListAdapter) || ((ListAdapter) list.getAdapter()).isEnabled(position)) {
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
            }
        } else if (target.isEnabled()) {
            (target.isClickable() ? target : view).performClick();
        }
        return settle();
    }

    /**
     * performLongClick fires at once, without the touch events and long-press timeout of a real
     * finger.
     */
    public Phone longTap(String idOrText) {
        View view = require(idOrText);
        View target = view;
        while (!target.isLongClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        if (target.isEnabled()) {
            (target.isLongClickable() ? target : view).performLongClick();
        }
        return settle();
    }

    /** Drags a finger across the view, towards "left", "right", "up" or "down", and lifts it. */
    public Phone swipe(String idOrText, String direction) {
        View view = require(idOrText);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        float dx = "left".equals(direction) ? -1 : "right".equals(direction) ? 1 : 0;
        float dy = "up".equals(direction) ? -1 : "down".equals(direction) ? 1 : 0;
        dx *= view.getWidth() / 3f;
        dy *= view.getHeight() / 3f;
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        for (int step = 0; step <= 10; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = (step - 5) / 5f;
            MotionEvent event = MotionEvent.obtain(down, down + step * 10, action, x + dx * f, y + dy * f, 0);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
        return waitMs(1000);
    }

    /** Puts the text into a text field, as typing it over its content does. */
    public Phone type(String id, String text) {
        // The whole text arrives as one setText, with no key events and no input method, so a
        // TextWatcher sees a single change and key listeners see none.
        TextView field = (TextView) require(id);
        field.requestFocus();
        field.setText(text);
        if (field instanceof EditText) {
            ((EditText) field).setSelection(field.getText().length());
        }
        return settle();
    }

    /**
     * The back key: leaves the other app in front (a result asked of it is RESULT_CANCELED), else
     * closes the top dialog or popup, else goes to the foreground activity.
     */
    public Phone back() {
        if (away != null) {
            return answer(Activity.RESULT_CANCELED, null);
        }
        Activity activity = activity();
        List<View> windows = windows();
        View top = windows.isEmpty() ? null : windows.get(windows.size() - 1);
        if (top != null && top != activity.getWindow().getDecorView()) {
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (activity != null) {
            activity.onBackPressed();
        }
        return settle();
    }

    /** The camera in front takes the picture in the file: writes it to the app's EXTRA_OUTPUT Uri, and returns. */
    public Phone photo(File picture) throws IOException {
        Uri output = away.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            Files.copy(picture.toPath(), out);
        }
        return answer(Activity.RESULT_OK, null);
    }

    /** The gallery (or file picker) in front returns the file's Uri, as the user's choice. */
    public Phone pick(File picture) {
        return answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture.getAbsoluteFile())));
    }

    /** The other app in front finishes, handing the result back to the activity that asked for one. */
    private Phone answer(int resultCode, Intent data) {
        ServiceHost.Launch left = away;
        away = null;
        Entry top = stack.get(stack.size() - 1);
        if (top.stopped) {
            top.controller.restart();
            top.stopped = false;
        }
        if (left.caller != null && left.requestCode >= 0) {
            shadowOf(left.caller).callOnActivityResult(left.requestCode, resultCode, data);
        }
        front(top);
        return settle();
    }

    /**
     * Lets ms pass: the main looper's clock moves on, background threads run in real time, and
     * the screen draws its frames (which moves scrolls and animations on).
     */
    public Phone waitMs(long ms) {
        Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (long left = ms; left > 0; left -= 10) {
            long step = Math.min(left, 10);
            try {
                Thread.sleep(step);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            for (View window : windows()) {
                window.draw(frame);
                scroll(window);
            }
            settle();
        }
        return this;
    }

    /**
     * Grants a permission ("all": every one the manifest asks for), then answers the app's pending
     * request as the system dialog does: granted for what is granted now, denied for the rest.
     */
    public Phone grant(String permission) {
        String[] names = {permission};
        if ("all".equals(permission)) {
            try {
                names = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(app).grantPermissions(names);
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).activity();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && answered.add(request)) {
                int[] results = new int[request.requestedPermissions.length];
                for (int p = 0; p < results.length; p++) {
                    results[p] = activity.checkSelfPermission(request.requestedPermissions[p]);
                }
                // The result goes straight to the activity, which stays resumed throughout; on
                // Android the permission dialog pauses the activity, which resumes after the
                // result.
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
        }
        return settle();
    }

    /**
     * What the screen shows: the foreground activity, its visible fragments, the permissions it is
     * asking for, then each window (the activity's, then dialogs and popups, topmost last) with its
     * visible views that have an id, a text or a checked state, and the latest toast if one was
     * shown since the last call.
     */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity activity = activity();
        out.append("activity ").append(activity == null ? "(none)" : activity.getClass().getName()).append('\n');
        if (away != null) {
            out.append("in front: another app, for ").append(away.intent).append('\n');
        }
        if (activity instanceof FragmentActivity) {
            List<String> names = new ArrayList<>();
            fragments(((FragmentActivity) activity).getSupportFragmentManager(), "", names);
            out.append("fragments ").append(names.isEmpty() ? "(none)" : String.join(", ", names)).append('\n');
        }
        ShadowActivity.PermissionsRequest request = activity == null ? null : shadowOf(activity).getLastRequestedPermission();
        if (request != null && !answered.contains(request)) {
            out.append("asks for ").append(String.join(", ", request.requestedPermissions)).append('\n');
        }
        for (View window : windows()) {
            out.append("window ").append(window == activity.getWindow().getDecorView() ? "activity" : window.getClass().getSimpleName()).append('\n');
            dump(window, "  ", out);
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            out.append("toast \"").append(toast()).append("\"\n");
        }
        return out.toString();
    }

    /** Writes a PNG of the screen: the foreground activity's windows, dialogs dimming what is behind. */
    public void screenshot(File png) throws IOException {
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View window : windows()) {
            if (!window.isShown()) {
                continue;
            }
            Rect at = new Rect(0, 0, window.getWidth(), window.getHeight());
            if (window.getLayoutParams() instanceof WindowManager.LayoutParams && window != activity().getWindow().getDecorView()) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
                if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
                }
                Gravity.apply(params.gravity, window.getWidth(), window.getHeight(),
                        new Rect(0, 0, metrics.widthPixels, metrics.heightPixels), params.x, params.y, at);
            }
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Runs the main looper until nothing is due, following what the app asked for on the way:
     * started activities, finished ones, stopped services.
     */
    public Phone settle() {
        for (int round = 0; round < 1000; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            ServiceHost.get().stopIdle();
            List<ServiceHost.Launch> launches = ServiceHost.get().takeLaunches();
            for (ServiceHost.Launch launch : launches) {
                launch(launch);
            }
            if (!finishes() && launches.isEmpty() && shadowOf(Looper.getMainLooper()).isIdle()) {
                break;
            }
        }
        return this;
    }

    /**
     * An intent that no activity of the app answers becomes another app's screen whether or not
     * anything on a phone would answer it; launch never raises ActivityNotFoundException for it as
     * Android's startActivity does.
     */
    private void launch(ServiceHost.Launch launch) {
        Intent intent = launch.intent;
        ActivityInfo info = resolve(intent);
        if (info == null) {
            outside.add(intent);
            Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (top != null && away == null) {
                away = launch;
                if (top.resumed) {
                    top.controller.pause();
                    top.resumed = false;
                }
                top.controller.stop();
                top.stopped = true;
            }
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(info.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        away = null;
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                close(stack.remove(stack.size() - 1));
            }
        }
        Entry existing = null;
        for (Entry entry : stack) {
            if (entry.activity().getClass() == cls) {
                existing = entry;
            }
        }
        // All activities share one stack. FLAG_ACTIVITY_NEW_TASK and task affinity are never read,
        // and singleInstance is handled like singleTask instead of getting a task of its own.
        boolean singleTask = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        if (existing != null && (singleTask || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
            while (stack.get(stack.size() - 1) != existing) {
                close(stack.remove(stack.size() - 1));
            }
        }
        Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null && top == existing && (singleTask || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                || (flags & (Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)) != 0)) {
            if (top.resumed) {
                top.controller.pause();
                top.resumed = false;
            }
            top.controller.newIntent(intent);
            front(top);
            return;
        }
        if (top != null && top.resumed) {
            top.controller.pause();
            top.resumed = false;
        }
        intent.setComponent(new ComponentName(app.getPackageName(), info.name));
        stack.add(new Entry(Robolectric.buildActivity(cls, intent).setup(), launch.caller, launch.requestCode));
        if (top != null && !top.stopped) {
            // Stopped without a call to onSaveInstanceState, which Android makes before it stops
            // an activity that is not finishing.
            top.controller.stop();
            top.stopped = true;
        }
    }

    /** Takes finished activities off the stack, hands results back and resumes the new top. */
    private boolean finishes() {
        boolean any = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry entry = stack.get(i);
            if (!entry.activity().isFinishing()) {
                continue;
            }
            any = true;
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            if (entry.resumed) {
                entry.controller.pause();
                entry.resumed = false;
            }
            if (entry.caller != null && entry.requestCode >= 0) {
                ShadowActivity finished = shadowOf(entry.activity());
                shadowOf(entry.caller).callOnActivityResult(entry.requestCode, finished.getResultCode(), finished.getResultIntent());
            }
            if (wasTop && !stack.isEmpty()) {
                front(stack.get(stack.size() - 1));
            }
            close(entry);
        }
        return any;
    }

    private void front(Entry entry) {
        if (entry.stopped) {
            entry.controller.restart();
            entry.stopped = false;
        }
        if (!entry.resumed) {
            entry.controller.resume();
            entry.resumed = true;
        }
    }

    private void close(Entry entry) {
        if (entry.resumed) {
            entry.controller.pause();
        }
        if (!entry.stopped) {
            entry.controller.stop();
        }
        entry.controller.destroy();
    }

    /** The app's activity that answers the intent, or null for one outside the app. */
    private ActivityInfo resolve(Intent intent) {
        PackageManager pm = app.getPackageManager();
        try {
            if (intent.getComponent() != null) {
                return app.getPackageName().equals(intent.getComponent().getPackageName())
                        ? pm.getActivityInfo(intent.getComponent(), 0) : null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        ResolveInfo info = pm.resolveActivity(intent, 0);
        return info != null && info.activityInfo != null && app.getPackageName().equals(info.activityInfo.packageName)
                ? info.activityInfo : null;
    }

    /** The foreground activity's windows, its own first, then dialogs and popups in the order shown. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        Activity activity = activity();
        if (activity == null) {
            return windows;
        }
        View decor = activity.getWindow().getDecorView();
        windows.add(decor);
        List<View> all = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View view : all) {
            if (view != decor && owner(view.getContext()) == activity) {
                windows.add(view);
            }
        }
        return windows;
    }

    private static Activity owner(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private View require(String idOrText) {
        View view = find(idOrText);
        if (view == null) {
            throw new AssertionError("No visible view \"" + idOrText + "\" on the screen:\n" + screen());
        }
        return view;
    }

    private int idOf(String name) {
        String pkg = app.getPackageName();
        if (name.startsWith("android:")) {
            pkg = "android";
            name = name.substring("android:".length());
        }
        name = name.replaceFirst("^(R\\.)?id[./]", "");
        if (!name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            return 0;
        }
        return app.getResources().getIdentifier(name, "id", pkg);
    }

    private String idName(int id) {
        if (id == View.NO_ID || (id >>> 24) == 0) {
            return null;
        }
        try {
            String pkg = app.getResources().getResourcePackageName(id);
            return ("android".equals(pkg) ? "android:" : "") + "id/" + app.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Moves scrollers on (a pager turned by its tabs), which a frame does only for the views it draws. */
    private static void scroll(View view) {
        view.computeScroll();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            scroll(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Robolectric lays a WebView out at 0x0; shown, it counts as visible (it fills its place on a phone). */
    private static boolean visible(View view) {
        return view.isShown() && (view.getGlobalVisibleRect(new Rect()) || view instanceof WebView);
    }

    private View search(View view, int id, String text) {
        if (!visible(view)) {
            return null;
        }
        if (id != 0 && view.getId() == id) {
            return view;
        }
        if (text != null && (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())
                || view.getContentDescription() != null && text.equals(view.getContentDescription().toString()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = search(group.getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void dump(View view, String indent, StringBuilder out) {
        if (!visible(view)) {
            return;
        }
        String id = idName(view.getId());
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view instanceof WebView ? ((WebView) view).getUrl() : null;
        if (id != null || text != null && text.length() > 0 || view instanceof Checkable) {
            out.append(indent).append(id == null ? "" : id + " ").append(view.getClass().getSimpleName());
            if (text != null && text.length() > 0) {
                out.append(" \"").append(text.toString().replace("\n", "\\n")).append('"');
            } else if (view instanceof EditText && ((EditText) view).getHint() != null) {
                out.append(" hint \"").append(((EditText) view).getHint()).append('"');
            }
            if (view instanceof Checkable) {
                out.append(((Checkable) view).isChecked() ? " [checked]" : " [unchecked]");
            }
            if (view instanceof ImageView && ((ImageView) view).getDrawable() != null && ((ImageView) view).getDrawable().getLevel() > 0) {
                out.append(" level ").append(((ImageView) view).getDrawable().getLevel());
            }
            out.append(view.isEnabled() ? "" : " [disabled]").append(view.isSelected() ? " [selected]" : "").append('\n');
            indent += "  ";
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent, out);
            }
        }
    }

    private static void fragments(FragmentManager manager, String prefix, List<String> names) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment != null && fragment.isVisible() && fragment.getUserVisibleHint() && fragment.getView().isShown()) {
                String name = prefix + fragment.getClass().getSimpleName();
                names.add(name);
                fragments(fragment.getChildFragmentManager(), name + "/", names);
            }
        }
    }
}
