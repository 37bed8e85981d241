/*
 * Base activity for screens that let the user pick a photo: the dialog callbacks start the camera
 * or the gallery with a temporary file, onActivityResult fills that file if needed and starts
 * CropImage, and a successful crop passes the file's path to the subclass. Each step arrives as a
 * separate activity result keyed by the three request codes, and mFileTemp is the state they
 * share, so it is created before the camera or gallery starts. The temporary file is removed on
 * cancellation, on failure and in onDestroy.
 */
package com.privevia.thefoodmirror;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.privevia.dialogs.GetPhotoDialogFragment;
import com.privevia.libcropimage.CropImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

/**
 * Takes a photo with the camera or selects one from the gallery into a temporary file, crops it
 * with CropImage and hands the cropped file to onPhotoCropped.
 */
public abstract class GetPhotoActivity extends Activity implements GetPhotoDialogFragment.onGetPhotoDialogClickedListener
{
	public static final String TAG = "GetPhotoActivity";
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	public static final int REQUEST_CODE_IMAGE_CAPTURE = 1;
	public static final int REQUEST_CODE_GET_CONTENT = 2;
	public static final int REQUEST_CODE_CROP_IMAGE_USER = 3;
	/**
	 * Every pick uses the same fixed file name; createFileTemp deletes any earlier file before
	 * choosing the location again.
	 */
	private File mFileTemp;

	/**
	 * Receives the path of the cropped photo.
	 */
	protected abstract void onPhotoCropped(String path);
	
	@Override
	public void onDestroy()
	{ 
		deleteFileTemp();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{  
		switch (requestCode) 
		{    
			case REQUEST_CODE_IMAGE_CAPTURE:
				if(resultCode == Activity.RESULT_OK)
				{
					// The camera wrote the picture straight into mFileTemp through EXTRA_OUTPUT,
					// so it can be cropped as it is.
					startCropImage();
				}
				else
				{ 
					deleteFileTemp();
				} 
			break; 
			case REQUEST_CODE_GET_CONTENT:
				if(resultCode == Activity.RESULT_OK)
				{
					try
					{
						// The gallery returns a content Uri instead, so its bytes are copied into
						// mFileTemp before cropping.
						InputStream inputStream = getContentResolver().openInputStream(data.getData());   
						copyFileUsingFileChannels(inputStream, mFileTemp);
						startCropImage();
					}
					catch (Exception e)
					{
						Log.e(TAG, "Error while creating temp file", e); 
						deleteFileTemp();
					}
				}
				else
				{
					deleteFileTemp();
				}
			break; 
			case REQUEST_CODE_CROP_IMAGE_USER: 
				if(resultCode == Activity.RESULT_OK)
				{
					// CropImage writes over the file it was given and returns that same path, so
					// this is the temporary file that onDestroy deletes; the subclass has to use
					// or copy it before then.
					String path = data.getStringExtra("image-path"); 
					if (path != null)
					{
						onPhotoCropped(path);
					}
					else
					{
						deleteFileTemp();
						// Returning here skips super.onActivityResult for this one case.
						return;
					}
				}
				else
				{
					deleteFileTemp();
				}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onGetPhotoTakePhotoClicked()
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// When no app handles the intent nothing happens and no temp file is created.
		if (intent.resolveActivity(getPackageManager()) != null)
		{ 
			createFileTemp(); 
			intent.putExtra("return-data", false); 
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTemp));  
			startActivityForResult(intent, REQUEST_CODE_IMAGE_CAPTURE);
		}
	}

	@Override
	public void onGetPhotoSelectPhotoClicked()
	{  
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");    
		if (intent.resolveActivity(getPackageManager()) != null)
		{   
			createFileTemp();  
			intent.putExtra("return-data", false); 
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTemp));  
			startActivityForResult(intent, REQUEST_CODE_GET_CONTENT);
		}
	}

	private void createFileTemp()
	{
		try 
		{
			String state = Environment.getExternalStorageState(); 
			//Delete previous file temp 
			deleteFileTemp();
			
			// External storage is used only when mounted; otherwise the app's private files
			// directory holds the temp file.
			if (Environment.MEDIA_MOUNTED.equals(state)) 
			{         
				mFileTemp = 
						new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME); 
			} 
			else
			{
				/*if the sdcard is not mounted we use the app's internal files directory*/	 
				mFileTemp = 
						new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
			}
		}
		catch (Exception e)
		{
			Toast.makeText(this, R.string.error_file_temp, Toast.LENGTH_SHORT).show(); 
			deleteFileTemp();
		}
	}
	
	
	private void deleteFileTemp()
	{
		//Delete previous file temp
		if(mFileTemp != null && mFileTemp.exists()) mFileTemp.delete();
	}
	
	private static void copyFileUsingFileChannels(InputStream source, File dest)
	        throws IOException 
	{
		FileChannel inputChannel = null;
		FileChannel outputChannel = null;
		try 
		{
	        inputChannel = ((FileInputStream) source).getChannel();
	        outputChannel = new FileOutputStream(dest).getChannel();
	        // transferFrom copies from position 0 up to the source channel's size at the time of
	        // the call.
	        outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
	    } 
	    finally 
	    {
	    	inputChannel.close();
	    	outputChannel.close();
	    }
	} 


	private void startCropImage()
	{
		Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", mFileTemp.getPath());
        // Asks for a 1:1 crop scaled to 240x240, so each photo handed to onPhotoCropped is a
        // 240-pixel square, saved as JPEG by CropImage.
        intent.putExtra("scale", true); 
        intent.putExtra("aspectX", 1); 
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 240); 
        intent.putExtra("outputY", 240); 
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", false);
        
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE_USER);
	}
}
