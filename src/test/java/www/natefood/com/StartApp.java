/*
 * Launches one login activity of the app under Robolectric with native graphics, against the
 * shared Backend.server, instead of running a test. The start system property picks the screen:
 * "delivery" opens the delivery login, anything else the customer login. The visible text of the
 * screen is printed to standard output and the rendered screen is saved as a PNG file.
 */
package www.natefood.com;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import www.natefood.com.Common.LoginActivity;
import www.natefood.com.DeliveryBoy.Activities.DeliveryBoyLoginActivity;

/**
 * The start, not a test: runs the app in its host against the backend replacement, opens a
 * launcher activity (-Dstart=delivery for the delivery login), prints what the screen shows and
 * writes a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Backend replacement at " + Backend.server.url());
        boolean delivery = "delivery".equals(System.getProperty("start"));
        Class<? extends Activity> launcher = delivery ? DeliveryBoyLoginActivity.class : LoginActivity.class;
        // setup() takes the activity through create, start, resume and the rest of its setup
        // lifecycle, so it is laid out before it is drawn.
        Activity activity = Robolectric.buildActivity(launcher).setup().get();
        Backend.waitUntil(() -> true);
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + launcher.getSimpleName());
        print(root);
        // The bitmap takes the size of the decor view; Bitmap.createBitmap throws when either
        // dimension is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, otherwise FileOutputStream throws.
        File png = new File("target", launcher.getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first and skips any view that is not visible, together with all
     * its children. Empty text prints its hint in brackets ("[null]" when there is none), and
     * disabled views get a suffix.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println("  " + view.getClass().getSimpleName() + ": " + shown + (view.isEnabled() ? "" : " (disabled)"));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
