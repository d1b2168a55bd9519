package com.dralero.client;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start (not a test; README: "Start the app"): runs the app in Robolectric, its host here,
 * against the backend stand-in. With no -Dscreen it goes from the launcher through the privacy
 * prompt to MainActivity and shows each of its five tabs; with -Dscreen=<activity class>
 * (and -Dextras=key=value,... and -Ddata=<uri>) it opens that screen by intent instead; with
 * -Ddata=<link> alone it opens the link as the system does, on the screen the manifest's filters
 * give it. Each screen's texts are printed and its picture written to target/screen-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in at " + Host.backend().url());
        new File("target").mkdirs();
        String screen = System.getProperty("screen", "");
        if (screen.isEmpty() && !System.getProperty("data", "").isEmpty()) {
            Activity linked = Host.open(System.getProperty("data"));
            Host.idle(1500);
            show(linked, linked.getClass().getSimpleName());
            System.out.println("unanswered by the stand-in: " + Host.backend.unanswered);
            return;
        }
        if (screen.isEmpty()) {
            MainActivity main = Host.launch();
            ViewPager pager = main.findViewById(R.id.main_content);
            for (int tab = 0; tab < pager.getAdapter().getCount(); tab++) {
                pager.setCurrentItem(tab);
                Host.idle(1500);
                show(main, "main-tab" + tab);
            }
            pager.setCurrentItem(0);
            Host.idle(500);
            show(main, "main");
            System.out.println("unanswered by the stand-in: " + Host.backend.unanswered);
            return;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(screen);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (!System.getProperty("data", "").isEmpty()) {
            intent.setData(Uri.parse(System.getProperty("data")));
        }
        for (String pair : System.getProperty("extras", "").split(",")) {
            if (pair.contains("=")) {
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        Activity activity = Host.start(type, intent);
        Host.idle(1500);
        show(activity, type.getSimpleName());
        System.out.println("unanswered by the stand-in: " + Host.backend.unanswered);
    }

    private static void show(Activity activity, String name) throws Exception {
        String file = "target/screen-" + name + ".png";
        Host.png(activity, file);
        System.out.println("==== " + activity.getClass().getSimpleName() + " (" + file + ")");
        System.out.println(Host.texts(activity.getWindow().getDecorView()));
    }
}
