package com.privevia.bitmaputils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.privevia.httpclients.MyHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.net.ssl.HttpsURLConnection;

/**
 * Loads the web service's images into ImageViews in the background. Images are kept in a memory
 * cache, and their downloaded bytes in a disk cache under the app's cache folder.
 */
public class ImageFetcher
{
	private static final String TAG = "ImageFetcher";
	private static final String DISK_CACHE_DIR = "images";
	
	private final LruCache<String, Bitmap> mMemoryCache;
	/* Downloads not yet written to the disk cache, by file */
	private final Map<File, byte[]> mPendingDiskWrites = new HashMap<File, byte[]>();
	/* The url each view waits for, so a recycled view shows only its last request */
	private final Map<ImageView, String> mViewKeys = new WeakHashMap<ImageView, String>();
	private final Object mPauseWorkLock = new Object();
	private boolean mPauseWork = false;
	private boolean mExitTasksEarly = false;
	
	public ImageFetcher()
	{
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize)
		{
			@Override
			protected int sizeOf(String key, Bitmap bitmap)
			{
				return bitmap.getByteCount();
			}
		};
	}
	
	public void loadImage(String url, ImageView imageView)
	{
		loadImage(url, imageView, false);
	}
	
	/**
	 * Loads the image drawn as a circle, as the profile photos are shown.
	 */
	public void loadImageCircle(String url, ImageView imageView)
	{
		loadImage(url, imageView, true);
	}
	
	private void loadImage(String url, ImageView imageView, boolean circle)
	{
		String key = (circle ? "circle:" : "") + url;
		mViewKeys.put(imageView, key);
		Bitmap bitmap = mMemoryCache.get(key);
		if (bitmap != null)
		{
			imageView.setImageBitmap(bitmap);
		}
		else
		{
			new BitmapWorkerTask(imageView, url, key, circle).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	/**
	 * While paused, the background tasks wait before loading, as during a list fling.
	 */
	public void setPauseWork(boolean pauseWork)
	{
		synchronized (mPauseWorkLock)
		{
			mPauseWork = pauseWork;
			if (!mPauseWork) mPauseWorkLock.notifyAll();
		}
	}
	
	/**
	 * Makes the pending tasks end without loading or showing their images.
	 */
	public void setExitTasksEarly(boolean exitTasksEarly)
	{
		mExitTasksEarly = exitTasksEarly;
		setPauseWork(false);
	}
	
	/**
	 * Writes the downloads kept in memory to the disk cache.
	 */
	public void flushCache()
	{
		Map<File, byte[]> writes;
		synchronized (mPendingDiskWrites)
		{
			writes = new HashMap<File, byte[]>(mPendingDiskWrites);
			mPendingDiskWrites.clear();
		}
		for (Map.Entry<File, byte[]> write : writes.entrySet())
		{
			try
			{
				write.getKey().getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(write.getKey());
				out.write(write.getValue());
				out.close();
			}
			catch (IOException e)
			{
				Log.e(TAG, "flushCache", e);
			}
		}
	}
	
	/**
	 * Flushes the disk cache and frees the memory cache; later loads start them again.
	 */
	public void closeCache()
	{
		flushCache();
		mMemoryCache.evictAll();
	}
	
	/**
	 * Draws the bitmap scaled to size x size inside a circle.
	 */
	public static Bitmap getCircleBitmap(Bitmap bitmap, int size)
	{
		Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, size, size, false);
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		BitmapShader shader = new BitmapShader(scaleBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShader(shader);
		int circleCenter = size / 2;
		new Canvas(output).drawCircle(circleCenter, circleCenter, circleCenter, paint);
		return output;
	}
	
	private byte[] readBytes(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int bytesRead;
		while ((bytesRead = in.read(buffer)) > 0)
		{
			out.write(buffer, 0, bytesRead);
		}
		in.close();
		return out.toByteArray();
	}
	
	private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap>
	{
		private final ImageView mImageView;
		private final String mUrl;
		private final String mKey;
		private final boolean mCircle;
		private final File mCacheFile;
		
		BitmapWorkerTask(ImageView imageView, String url, String key, boolean circle)
		{
			mImageView = imageView;
			mUrl = url;
			mKey = key;
			mCircle = circle;
			mCacheFile = new File(new File(imageView.getContext().getCacheDir(), DISK_CACHE_DIR), Integer.toHexString(url.hashCode()));
		}
		
		@Override
		protected Bitmap doInBackground(Void... params)
		{
			synchronized (mPauseWorkLock)
			{
				while (mPauseWork && !mExitTasksEarly)
				{
					try
					{
						mPauseWorkLock.wait();
					}
					catch (InterruptedException e)
					{
						return null;
					}
				}
			}
			if (mExitTasksEarly) return null;
			
			try
			{
				byte[] data;
				synchronized (mPendingDiskWrites)
				{
					data = mPendingDiskWrites.get(mCacheFile);
				}
				if (data == null && mCacheFile.exists())
				{
					data = Files.readAllBytes(mCacheFile.toPath());
				}
				if (data == null)
				{
					HttpsURLConnection conn = (HttpsURLConnection) new URL(mUrl).openConnection();
					new MyHttpClient(mImageView.getContext()).setCertificate(conn);
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(10000);
					try
					{
						data = readBytes(conn.getInputStream());
					}
					finally
					{
						conn.disconnect();
					}
					synchronized (mPendingDiskWrites)
					{
						mPendingDiskWrites.put(mCacheFile, data);
					}
				}
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (bitmap != null && mCircle)
				{
					bitmap = getCircleBitmap(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()));
				}
				if (bitmap != null) mMemoryCache.put(mKey, bitmap);
				return bitmap;
			}
			catch (IOException e)
			{
				Log.e(TAG, "Error loading " + mUrl, e);
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap)
		{
			if (bitmap != null && !mExitTasksEarly && mKey.equals(mViewKeys.get(mImageView)))
			{
				mImageView.setImageBitmap(bitmap);
			}
		}
	}
}
