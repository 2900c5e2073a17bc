/*
 * Runs the app end to end outside the normal test run. main starts a local BackendStandIn and
 * points the app's base and staging API URLs at it through system properties. It then hands this
 * class to JUnit so that Robolectric can build the app. The start test launches the app, waits for
 * the screens to stop changing, saves a PNG of the last one and prints the screens reached. The
 * test itself starts no backend and sets no URL, so it only reaches a server when run through
 * main.
 */
package com.calvafen.mobile.consumer.start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.calvafen.stubserver.BackendStandIn;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's start: runs the backend stand-in, launches the app from its manifest's launcher
 * activity under Robolectric, prints each screen it reaches and saves a PNG of the last one.
 * Run with the README's start command; surefire leaves it out of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) throws Exception {
        // The port comes from the calvafen.backend.port property and defaults to 8089.
        BackendStandIn backend = new BackendStandIn(Integer.getInteger("calvafen.backend.port", 8089));
        backend.start();
        // getPort is read only after start. Both URLs get the same address, so either one the app
        // uses reaches this backend.
        System.setProperty("calvafen.api.baseUrl", "http://localhost:" + backend.getPort() + "/");
        System.setProperty("calvafen.api.stagingBaseUrl", "http://localhost:" + backend.getPort() + "/");
        Result result = JUnitCore.runClasses(StartApp.class);
        // The backend is stopped before failures are printed. The exit code is 0 only when every
        // test passed and 1 otherwise.
        backend.stop();
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws IOException {
        AppDriver driver = new AppDriver();
        driver.launch();
        Activity last = driver.runUntilSettled(3000, 60000);
        // The calvafen.screenshot property can override this path. The relative default resolves
        // against the working directory.
        File png = new File(System.getProperty("calvafen.screenshot", "target/start-screen.png"));
        save(last, png);
        System.out.println("screens reached: " + driver.names());
        System.out.println("last screen saved to " + png.getPath());
    }

    private static void save(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Math.max keeps the bitmap at least 1×1, because createBitmap throws on a zero width or
        // height; a decor view that was never laid out would otherwise give 0×0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // getAbsoluteFile comes first so that a bare name such as shot.png still has a parent to
        // create; its relative form's parent would be null.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
