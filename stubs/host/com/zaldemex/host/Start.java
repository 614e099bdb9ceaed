package com.zaldemex.host;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Host side: the start command (scripts/start.sh). Boots the app under Robolectric, then reads
 * commands from stdin, one a line, until end of input or quit (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        commands(Phone.boot(), new BufferedReader(new InputStreamReader(System.in)));
    }

    /** Carries out the commands, printing what they show and each change of foreground activity. */
    public static void commands(Phone phone, BufferedReader in) throws Exception {
        Activity shown = phone.activity();
        int outside = 0;
        System.out.println("started " + name(shown));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] words = line.split("\\s+", 2);
            String arg = words.length > 1 ? unquote(words[1]) : "";
            try {
                switch (words[0]) {
                    case "screen":
                        System.out.print(phone.screen());
                        if (!arg.isEmpty()) {
                            phone.screenshot(new File(arg));
                            System.out.println("wrote " + arg);
                        }
                        break;
                    case "tap":
                        phone.tap(arg);
                        break;
                    case "longtap":
                        phone.longTap(arg);
                        break;
                    case "swipe":
                        int cut = arg.lastIndexOf(' ');
                        phone.swipe(unquote(arg.substring(0, cut).trim()), arg.substring(cut + 1));
                        break;
                    case "type":
                        String[] field = arg.split("\\s+", 2);
                        phone.type(field[0], field.length > 1 ? unquote(field[1]) : "");
                        break;
                    case "back":
                        phone.back();
                        break;
                    case "wait":
                        phone.waitMs(Long.parseLong(arg));
                        break;
                    case "grant":
                        phone.grant(arg);
                        break;
                    case "start":
                        phone.start(activityClass(arg));
                        break;
                    case "photo":
                        phone.photo(new File(arg));
                        break;
                    case "pick":
                        phone.pick(new File(arg));
                        break;
                    case "radio":
                        System.out.println(Radio.command(arg.split("\\s+")));
                        phone.settle();
                        break;
                    case "headset":
                        System.out.println(Headset.command(arg.split("\\s+")));
                        phone.settle();
                        break;
                    case "wechat":
                        ChatApp.authorize(RuntimeEnvironment.getApplication(), arg);
                        phone.settle();
                        break;
                    case "version":
                        String[] offer = arg.split("\\s+", 5);
                        ApiServer.offerVersion(offer[0], Integer.parseInt(offer[1]), offer[2], offer.length > 4 ? unquote(offer[4]) : "", new File(offer[3]));
                        break;
                    case "contacts":
                        System.out.println(ApiServer.contacts(arg));
                        break;
                    case "quit":
                        return;
                    default:
                        System.out.println("unknown command; use screen, tap, longtap, swipe, type, back, wait, grant, start, photo, pick, wechat, version, contacts, radio, headset, quit");
                }
            } catch (Throwable e) {
                e.printStackTrace();
                System.out.println("error: " + e);
            }
            if (phone.activity() != shown) {
                shown = phone.activity();
                System.out.println("now " + name(shown));
            }
            for (; outside < phone.outside().size(); outside++) {
                System.out.println("outside the app: " + phone.outside().get(outside));
            }
        }
    }

    private static String name(Activity activity) {
        return activity == null ? "(no activity)" : activity.getClass().getName();
    }

    private static String unquote(String text) {
        return text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"") ? text.substring(1, text.length() - 1) : text;
    }

    /** An activity by its class name: full, relative to the package (".ui.main.AboutActivity") or simple. */
    private static Class<? extends Activity> activityClass(String name) throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            if (info.name.equals(name) || info.name.equals(pkg + name) || info.name.endsWith("." + name)) {
                return Class.forName(info.name).asSubclass(Activity.class);
            }
        }
        throw new ClassNotFoundException("no activity " + name + " in the manifest");
    }
}
