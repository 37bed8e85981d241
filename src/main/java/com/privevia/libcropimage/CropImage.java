/*
 * Runs as a crop screen for a picture file named by the intent: onCreate decodes it at a reduced
 * sample size and shows it, the buttons rotate the in-memory bitmap, and save crops, optionally
 * scales and writes it back over the same file as JPEG. Rotations replace mBitmap itself, so the
 * crop in save works on the rotated picture. The caller learns the outcome through the activity
 * result, RESULT_OK with "image-path" or RESULT_CANCELED.
 */
package com.privevia.libcropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crop screen. Shows the picture of the "image-path" extra, rotates it, and on save crops the
 * largest centred area of aspectX:aspectY, scales it to outputX x outputY when "scale" is set,
 * writes it over image-path and returns image-path. Discard returns nothing.
 */
public class CropImage extends Activity implements View.OnClickListener
{
	private static final String TAG = "CropImage";
	
	private String mImagePath;
	private Bitmap mBitmap;
	private ImageView img_image;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropimage);
		
		mImagePath = getIntent().getStringExtra("image-path");
		// A camera photo is read at the largest power-of-two reduction that still covers the
		// screen, not whole, so that it fits in memory.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mImagePath, options);
		int screen = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
		options.inSampleSize = 1;
		// For a 4000x3000 photo on a screen whose longer side is 1920: 4000/2 = 2000 reaches 1920,
		// so the sample size doubles to 2; 4000/4 = 1000 does not, so the picture decodes at
		// 2000x1500.
		while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= screen)
		{
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		mBitmap = BitmapFactory.decodeFile(mImagePath, options);
		// An unreadable file ends the screen before any result is set, which the caller receives
		// as RESULT_CANCELED.
		if (mBitmap == null)
		{
			finish();
			return;
		}
		
		img_image = (ImageView) findViewById(R.id.image);
		img_image.setImageBitmap(mBitmap);
		
		findViewById(R.id.discard).setOnClickListener(this);
		findViewById(R.id.rotateLeft).setOnClickListener(this);
		findViewById(R.id.rotateRight).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.discard:
				setResult(RESULT_CANCELED);
				finish();
				break;
			case R.id.rotateLeft:
				rotate(-90);
				break;
			case R.id.rotateRight:
				rotate(90);
				break;
			case R.id.save:
				save();
				break;
		}
	}
	
	private void rotate(float degrees)
	{
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Each rotation builds a new bitmap, with width and height swapped for a quarter turn, and
		// filtering on.
		mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
		img_image.setImageBitmap(mBitmap);
	}
	
	private void save()
	{
		Intent intent = getIntent();
		int aspectX = intent.getIntExtra("aspectX", 0);
		int aspectY = intent.getIntExtra("aspectY", 0);
		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();
		// Largest centred area with the aspect ratio
		if (aspectX > 0 && aspectY > 0)
		{
			// Compares width/height with aspectX/aspectY by cross-multiplying in long so large
			// sizes cannot overflow int; 2000x1500 at 1:1 gives 2000 > 1500, so width becomes 1500
			// and the crop starts 250 pixels in from the left.
			if ((long) width * aspectY > (long) height * aspectX)
			{
				width = height * aspectX / aspectY;
			}
			else
			{
				height = width * aspectY / aspectX;
			}
		}
		Bitmap cropped = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - width) / 2, (mBitmap.getHeight() - height) / 2, width, height);
		
		int outputX = intent.getIntExtra("outputX", 0);
		int outputY = intent.getIntExtra("outputY", 0);
		// Scaling ignores the crop's own ratio, so an outputX:outputY unlike aspectX:aspectY
		// stretches the picture.
		if (intent.getBooleanExtra("scale", false) && outputX > 0 && outputY > 0)
		{
			cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
		}
		
		try
		{
			FileOutputStream out = new FileOutputStream(mImagePath);
			// Overwrites the source file at quality 90, so the uncropped picture at mImagePath is
			// gone once this succeeds.
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		}
		catch (IOException e)
		{
			Log.e(TAG, "Cannot save " + mImagePath, e);
			// Any IOException while saving is reported to the user as a lack of space.
			Toast.makeText(this, R.string.not_enough_space, Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		
		setResult(RESULT_OK, new Intent().putExtra("image-path", mImagePath));
		finish();
	}
}
