package com.lorbelix.bike;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbelix.bike.module.MainActivity;
import com.lorbelix.bike.module.MainScreenTest;
import com.lorbelix.bike.module.StartTest;
import com.lorbelix.stub.BikeServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: `mvn -q test -Dtest=Start`. Starts the bike server stand-in, then BikeApplication and
 * the launcher activity as Android does, prints the consent dialog and agrees as the user taps, then
 * on the main screen gives a location fix near the stand-in's stations, prints the texts on screen
 * and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h900dp")
public class Start {

    @Test
    public void start() throws Exception {
        // The stub is started before the app, so the app's first requests can reach it.
        BikeServerStub server = BikeServerStub.startForApp();
        // Granted before the launch, so the location fix given later can be used without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        Activity launcher = StartTest.launch().get();
        // The consent dialog is the latest dialog shown once the launcher is up.
        Dialog consent = ShadowDialog.getLatestDialog();
        System.out.println("== " + launcher.getClass().getSimpleName() + ": consent dialog ==");
        printTexts(consent.getWindow().getDecorView());
        System.out.println("(agreed)");
        ActivityController<MainActivity> controller = StartTest.startApp(launcher);
        MainActivity activity = controller.get();
        MainScreenTest.giveFix(activity);
        // Station markers appear only after the stations reply comes back, so this polls until at
        // least one is on screen.
        MainScreenTest.waitFor(() -> !MainScreenTest.stationMarkers(activity).isEmpty());

        View root = activity.getWindow().getDecorView();
        System.out.println("== MainActivity: " + MainScreenTest.stationMarkers(activity).size()
                + " station markers on screen; toast: " + ShadowToast.getTextOfLatestToast() + " ==");
        printTexts(root);
        // The bitmap takes the laid-out size of the root, which follows from the w540dp-h900dp
        // qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        // Creates target/ if it is missing. The result of mkdirs is not checked; the stream below
        // fails if the directory is still absent.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + png.getAbsolutePath());
        // The activity is torn down before the server stops, so requests it still makes can be
        // answered.
        controller.pause().stop().destroy();
        server.stop();
    }

    private static void printTexts(View view) {
        // A hidden view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextViews with empty text print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
