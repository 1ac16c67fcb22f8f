package com.zenvivel.nightcamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * Starts the app on its host, Robolectric, as a device would on a clean first run: the stub server
 * stands in for the maker's servers and the device has a back camera with a flash. It agrees to the
 * consent prompt, waits out the splash ad and visits the main screen's three tabs, saving a PNG of
 * each screen it shows under target/screens/.
 *
 *   mvn -B -ntp test -Dtest=StartApp                               the app's own start
 *   mvn -B -ntp test -Dtest=StartApp -Dscreen=FeedBackActivity     any declared screen, by name
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void servers() throws Exception {
        StubServer.start();
    }

    private static void save(String name, View root) throws Exception {
        File screens = new File("target/screens");
        screens.mkdirs();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File(screens, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }

    private static void save(String name, Activity screen) throws Exception {
        TestApp.idleFor(0.1);
        save(name, screen.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            save(name + "-dialog", dialog.getWindow().getDecorView());
        }
    }

    private Activity start(Intent intent) throws Exception {
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        save(screen.getLocalClassName().replace('.', '_'), screen);
        return screen;
    }

    @Test
    public void start() throws Exception {
        TestApp.addDevice();
        String wanted = System.getProperty("screen", "");
        if (!wanted.isEmpty()) {
            for (ActivityInfo declared : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                if (declared.name.equals(wanted) || declared.name.endsWith("." + wanted)) {
                    start(new Intent().setClassName(app, declared.name));
                    return;
                }
            }
            throw new IllegalArgumentException("no declared screen named " + wanted);
        }

        Activity splash = start(new Intent(app, SplashActivity.class));
        for (int i = 0; i < 200 && !ADVConstant.INSTANCE.getSpOpen(app); i++) {
            Thread.sleep(10); // the switches arrive while the user reads the prompt
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.consent_agree).performClick();
        TestApp.idleFor(1);
        save("SplashActivity_ad", splash);
        TestApp.idleFor(3);

        MainActivity main = (MainActivity) start(shadowOf(splash).getNextStartedActivity());
        TestApp.idleFor(1);
        Intent interstitial = shadowOf(main).getNextStartedActivity();
        if (interstitial != null) {
            TestApp.tap(start(interstitial).getWindow().getDecorView(), "Close");
        }
        main.findViewById(R.id.indicate_flash_ry).performClick();
        save("MainActivity_flashlight", main);
        main.findViewById(R.id.indicate_toolbox_ry).performClick();
        save("MainActivity_about", main);
    }
}
