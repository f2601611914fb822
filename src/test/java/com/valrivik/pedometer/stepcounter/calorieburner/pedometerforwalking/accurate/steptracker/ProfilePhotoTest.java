/*
 * Checks the profile photo flow on the home screen. A tap opens a gallery pick, a readable pick
 * opens CropImage on a copy at mFileTemp, and the cropped square is shown and kept in TLStorage.
 * pick answers the gallery request, and pickAndOpenCrop serves a blank PNG of a given size from a
 * content URI and builds the crop screen from the intent MainActivity starts. The tests feed crop
 * results back by hand with receiveResult, and they check cancel, an unreadable pick, frame
 * dragging and downscaling of large crops.
 */
package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;

import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.Activity.MainActivity;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.HD.TLStorage;
import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.simplecropimage.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ProfilePhotoTest {

    /** Taps the photo and answers the gallery with uri. */
    private void pick(MainActivity main, Uri uri) {
        assertTrue(main.findViewById(R.id.lin_profile_pic).performClick());
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // The pick is answered as a successful result whose data is the chosen URI, which is how a
        // gallery returns its choice.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * Picks a w x h image served by a content Uri and returns the CropImage screen MainActivity
     * opens on it.
     */
    private CropImage pickAndOpenCrop(MainActivity main, int w, int h) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The encoded PNG only needs the right width and height; its pixels are never checked.
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The width is placed in the URI so each pick in a test uses a different content URI.
        Uri uri = Uri.parse("content://media/external/images/media/" + w);
        shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        pick(main, uri);

        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_CODE_CROP_IMAGE, crop.requestCode);
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        // The crop screen is expected to work on the file at mFileTemp, not on the picked URI.
        assertEquals(main.mFileTemp.getPath(), crop.intent.getStringExtra("image-path"));
        CropImage screen = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private static Bitmap shown(MainActivity main) {
        // Assumes profile_pic holds a BitmapDrawable, which is the case once a cropped photo has
        // been applied.
        return ((BitmapDrawable) main.profile_pic.getDrawable()).getBitmap();
    }

    @Test
    public void croppedPhotoIsShownKeptAndCancelLeavesIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CropImage crop = pickAndOpenCrop(main, 300, 200);
        crop.findViewById(R.id.btn_crop_save).performClick();
        ShadowActivity sc = shadowOf(crop);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, sc.getResultCode());
        String path = sc.getResultIntent().getStringExtra("image-path");
        Bitmap saved = BitmapFactory.decodeFile(path);
        // A 300×200 pick is saved as a 200×200 square, whose side equals the shorter image side.
        assertEquals(200, saved.getWidth());
        assertEquals(200, saved.getHeight());

        // The crop result is delivered to MainActivity by hand, with the original request intent,
        // so it applies the photo.
        shadowOf(main).receiveResult(crop.getIntent(), Activity.RESULT_OK, sc.getResultIntent());
        assertEquals(200, shown(main).getWidth());
        String stored = new TLStorage(main).getValueString("img_photo");
        assertTrue(stored.length() > 0);

        // A fresh MainActivity shows the same 200×200 photo, which it can only get from the
        // img_photo value kept in storage.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(200, shown(next).getWidth());
        assertEquals(200, shown(next).getHeight());

        crop = pickAndOpenCrop(next, 120, 400);
        crop.findViewById(R.id.btn_crop_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        // A cancelled crop returns no data, and both the shown photo and the stored value must
        // stay unchanged.
        shadowOf(next).receiveResult(crop.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals(200, shown(next).getWidth());
        assertEquals(stored, new TLStorage(next).getValueString("img_photo"));
    }

    @Test
    public void unreadablePickOpensNoCropAndFrameDragsAndBigCropsShrink() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No input stream is registered for this URI, so the image cannot be read.
        pick(main, Uri.parse("content://media/external/images/media/404"));
        // An unreadable pick starts no crop screen and leaves the default icon in place.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(R.drawable.default_profile_icon, shadowOf(main.profile_pic.getDrawable()).getCreatedFromResId());

        CropImage crop = pickAndOpenCrop(main, 1200, 800);
        CropImage.CropView frame = crop.cropView;
        // The initial frame is the largest centred square: the short side 800, offset (1200 − 800)
        // / 2 = 200 from the left.
        assertEquals(new Rect(200, 0, 1000, 800), frame.getCropRect());
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The move goes far past the right edge, and the frame must stop flush with it at 400–1200
        // instead of leaving the image.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5000, 10, 0));
        assertEquals(new Rect(400, 0, 1200, 800), frame.getCropRect());
        crop.findViewById(R.id.btn_crop_save).performClick();
        Bitmap saved = BitmapFactory.decodeFile(main.mFileTemp.getPath());
        // The 800-pixel square is written as 512×512, while the earlier 200-pixel crop kept its
        // size.
        assertEquals(512, saved.getWidth());
        assertEquals(512, saved.getHeight());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
    }
}
