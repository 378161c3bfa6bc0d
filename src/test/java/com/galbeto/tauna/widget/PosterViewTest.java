/*
 * Checks that giving PosterView a new list of rectangles and their matching bitmaps invalidates
 * the view, so it will be drawn again.
 */
package com.galbeto.tauna.widget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PosterViewTest {

  @Test
  public void newContentsAreRedrawn() {
    PosterView poster = new PosterView(RuntimeEnvironment.getApplication());
    // Clears any invalidation from construction, so that only the call below can set the flag.
    shadowOf(poster).clearWasInvalidated();
    // One 10 × 10 rectangle paired with one 10 × 10 bitmap.
    poster.setPosterContents(new ArrayList<>(Collections.singletonList(new Rect(0, 0, 10, 10))),
        new ArrayList<>(Collections.singletonList(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888))));
    assertTrue(shadowOf(poster).wasInvalidated());
  }
}
