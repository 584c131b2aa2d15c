/*
 * Checks a first start from the launcher with nothing stored. MainActivity at once starts the
 * welcome hint, and Got it clears initial_use and brings MainActivity back. That MainActivity
 * starts no further hint and shows the example report with its chart. Finally the whole window is
 * drawn into target/main-screen.png, and native graphics mode lets Robolectric render real pixels
 * for that.
 */
package com.rennonor.dreamanalyzer;

import static com.rennonor.dreamanalyzer.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.Arrays;

/** Job 1: the app starts from the launcher; README's start command runs this test. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void firstStartShowsWelcomeHintThenExampleReport() throws Exception {
        MainActivity main = launch();
        Intent hint = shadowOf(main).getNextStartedActivity();
        assertEquals(InfoPanelActivity.class.getName(), hint.getComponent().getClassName());
        assertEquals("initialUse", hint.getStringExtra("previousActivity"));

        InfoPanelActivity panel = start(hint);
        panel.findViewById(R.id.gotItButton).performClick();
        assertFalse(prefs().getBoolean("initial_use", true));
        main = follow(panel, MainActivity.class);
        // Null here means the returned MainActivity started nothing, so no hint follows once
        // initial_use is false.
        assertNull(shadowOf(main).getNextStartedActivity());

        assertEquals(string(R.string.example_report), ((TextView) main.findViewById(R.id.mainLabel)).getText().toString());
        TextView hintLabel = main.findViewById(R.id.dreamStatistics);
        assertEquals(string(R.string.add_your_first_dream), hintLabel.getText().toString());
        assertEquals(View.VISIBLE, hintLabel.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.whiteArrow).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.emotionsChart).getVisibility());
        // INVISIBLE rather than GONE keeps these views' space in the layout.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.listOfDreamsLabel).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.switchButton).getVisibility());
        // The eight example values are compared in entry order.
        assertEquals(Arrays.asList(85f, 75f, 45f, 35f, 35f, 80f, 80f, 85f), chartValues(main));

        View screen = main.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so the window must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream fails if the target folder does not exist. The quality of 100 has no
        // effect because PNG is lossless.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
