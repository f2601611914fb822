package com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.simplecropimage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valrivik.pedometer.stepcounter.calorieburner.pedometerforwalking.accurate.steptracker.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picked profile photo. The image comes from the file named by the "image-path" extra,
 * and the crop is written back to that same file as JPEG (the caller's file is temp_photo.jpg and
 * it reads it with BitmapFactory). The frame starts as the largest centred square and is moved by
 * dragging. Save finishes with RESULT_OK and "image-path"; Cancel, the up arrow, back, and a
 * missing or unreadable file finish with RESULT_CANCELED.
 */
public class CropImage extends AppCompatActivity {

    /**
     * With the "scale" extra set, the longer side of the saved photo is at most this many pixels,
     * since the caller keeps the whole photo as one preference string.
     */
    public static final int MAX_SIDE = 512;

    public Toolbar toolbar;
    public CropView cropView;
    public Button btn_crop_save, btn_crop_cancel;
    public String mImagePath;
    public boolean mScale;
    public Bitmap mBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mImagePath = getIntent().getStringExtra("image-path");
        mScale = getIntent().getBooleanExtra("scale", false);

        // decodeFile returns null for a missing file and for bytes that are not an image.
        if (mImagePath != null) {
            mBitmap = BitmapFactory.decodeFile(mImagePath);
        }
        if (mBitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        setContentView(R.layout.activity_crop_image);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        cropView = findViewById(R.id.crop_view);
        cropView.setImageBitmap(mBitmap);

        btn_crop_save = findViewById(R.id.btn_crop_save);
        btn_crop_cancel = findViewById(R.id.btn_crop_cancel);

        btn_crop_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });

        btn_crop_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Cuts the frame out of the image, shrinks it when "scale" is set, and writes it over the
     * source file. If the file cannot be written the old file is left and the result is
     * RESULT_CANCELED.
     */
    public void saveCrop() {
        Rect r = cropView.getCropRect();
        Bitmap cropped = Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());

        if (mScale) {
            int longer = Math.max(cropped.getWidth(), cropped.getHeight());
            if (longer > MAX_SIDE) {
                float f = (float) MAX_SIDE / longer;
                int w = Math.max(1, Math.round(cropped.getWidth() * f));
                int h = Math.max(1, Math.round(cropped.getHeight() * f));
                cropped = Bitmap.createScaledBitmap(cropped, w, h, true);
            }
        }

        try {
            FileOutputStream out = new FileOutputStream(mImagePath);
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        Intent data = new Intent();
        data.putExtra("image-path", mImagePath);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the bitmap fitted and centred in the view, dims everything outside the crop frame and
     * outlines the frame. The frame is kept in bitmap pixels, so its size does not depend on the
     * view's size; a drag moves it by the finger's travel, kept inside the image.
     */
    public static class CropView extends View {

        public Bitmap mBitmap;
        /**
         * The frame in bitmap pixels.
         */
        public RectF mCropRect = new RectF();
        /**
         * Where the bitmap is drawn, in view pixels, and view pixels per bitmap pixel.
         */
        public RectF mImageRect = new RectF();
        public float mDisplayScale;
        public float mLastX, mLastY;
        public Paint mDimPaint, mFramePaint;

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            mDimPaint = new Paint();
            mDimPaint.setColor(0x99000000);
            mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mFramePaint.setColor(0xFFFFFFFF);
            mFramePaint.setStyle(Paint.Style.STROKE);
            mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        }

        /**
         * The frame starts as the largest square that fits, centred on the image.
         */
        public void setImageBitmap(Bitmap bitmap) {
            mBitmap = bitmap;
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int side = Math.min(w, h);
            float left = (w - side) / 2;
            float top = (h - side) / 2;
            mCropRect.set(left, top, left + side, top + side);
            updateImageRect();
            invalidate();
        }

        /**
         * The frame in whole bitmap pixels, inside the image.
         */
        public Rect getCropRect() {
            int width = Math.round(mCropRect.width());
            int height = Math.round(mCropRect.height());
            int left = Math.min(Math.max(Math.round(mCropRect.left), 0), mBitmap.getWidth() - width);
            int top = Math.min(Math.max(Math.round(mCropRect.top), 0), mBitmap.getHeight() - height);
            return new Rect(left, top, left + width, top + height);
        }

        /**
         * Moves the frame by dx, dy bitmap pixels, stopping at the image's edges.
         */
        public void moveCropRect(float dx, float dy) {
            float left = mCropRect.left + dx;
            float top = mCropRect.top + dy;
            left = Math.min(Math.max(left, 0), mBitmap.getWidth() - mCropRect.width());
            top = Math.min(Math.max(top, 0), mBitmap.getHeight() - mCropRect.height());
            mCropRect.offsetTo(left, top);
            invalidate();
        }

        public void updateImageRect() {
            if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
                mDisplayScale = 0;
                return;
            }
            mDisplayScale = Math.min((float) getWidth() / mBitmap.getWidth(),
                    (float) getHeight() / mBitmap.getHeight());
            float w = mBitmap.getWidth() * mDisplayScale;
            float h = mBitmap.getHeight() * mDisplayScale;
            float left = (getWidth() - w) / 2;
            float top = (getHeight() - h) / 2;
            mImageRect.set(left, top, left + w, top + h);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            updateImageRect();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (mBitmap == null || mDisplayScale == 0) {
                return;
            }
            canvas.drawBitmap(mBitmap, null, mImageRect, null);

            float l = mImageRect.left + mCropRect.left * mDisplayScale;
            float t = mImageRect.top + mCropRect.top * mDisplayScale;
            float r = mImageRect.left + mCropRect.right * mDisplayScale;
            float b = mImageRect.top + mCropRect.bottom * mDisplayScale;

            // Dims the image around the frame: above, below, left and right of it.
            canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, t, mDimPaint);
            canvas.drawRect(mImageRect.left, b, mImageRect.right, mImageRect.bottom, mDimPaint);
            canvas.drawRect(mImageRect.left, t, l, b, mDimPaint);
            canvas.drawRect(r, t, mImageRect.right, b, mDimPaint);
            canvas.drawRect(l, t, r, b, mFramePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (mBitmap == null || mDisplayScale == 0) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = event.getX();
                    mLastY = event.getY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    moveCropRect((event.getX() - mLastX) / mDisplayScale,
                            (event.getY() - mLastY) / mDisplayScale);
                    mLastX = event.getX();
                    mLastY = event.getY();
                    return true;
            }
            return super.onTouchEvent(event);
        }
    }
}
