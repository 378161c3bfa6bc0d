/*
 * Checks how TransferActivity routes share requests, using ShareTestCase's open and app helpers. A
 * QR share of a saved poster file makes the activity finish. An intent with no shareParam, with or
 * without a type, starts MainActivity on the current app home page.
 */
package com.galbeto.tauna.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.galbeto.fauna.util.FileUtils;
import com.galbeto.tauna.activity.MainActivity;
import com.galbeto.tauna.config.SharedPreferencesManager;
import com.galbeto.tauna.wxapi.ShareTestCase;

import org.junit.Test;

public class TransferActivityTest extends ShareTestCase {

    @Test
    public void qrShareOfASavedPosterEndsTheTransfer() {
        // saveShareBitmap writes a blank 200x200 bitmap and returns its path, which goes into
        // shareParam's filePath so there is a real file to share.
        String poster = FileUtils.saveShareBitmap(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888), "poster.png");
        TransferActivity transfer = open(TransferActivity.class, new Intent()
                .putExtra("shareParam", "{\"title\":\"商品\",\"content\":\"好货\",\"filePath\":\"" + poster + "\"}")
                .putExtra("type", "moment").putExtra("isQrShare", true));
        assertTrue(transfer.isFinishing());
    }

    @Test
    public void withNothingToShareTheMainScreenOpens() {
        open(TransferActivity.class, new Intent());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // pageId is compared with the stored home page instead of a fixed name, so the test
        // follows whatever SharedPreferencesManager holds.
        assertEquals(SharedPreferencesManager.getInstance().getCurrentAppHome(), main.getStringExtra("pageId"));
    }

    @Test
    public void aShareTypeWithNoShareParamAlsoOpensTheMainScreen() {
        open(TransferActivity.class, new Intent().putExtra("type", "session"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
