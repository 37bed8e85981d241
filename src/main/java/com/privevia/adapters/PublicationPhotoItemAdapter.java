/*
 * Binds each published photo to a list row: the photo is drawn as a square as wide as the display,
 * and the like icon and count come from the item. Tapping the like icon starts a background
 * request, and its JSON reply updates the item, the icon and the count. The constructor reads the
 * display width and the logged-in user's id once, and every row and every like request reuses
 * them. Row clicks are disabled, so interaction goes through the icons, and report and profile
 * actions are passed to the listener. When the list type is 0, rows also show the poster's photo
 * and name; otherwise these are hidden.
 */
package com.privevia.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privevia.bitmaputils.ImageFetcher;
import com.privevia.httpclients.SetPhotoLikeHttpClient;
import com.privevia.interfaces.PublicationsPhotoListInterface;
import com.privevia.items.PublicationPhotoItem;
import com.privevia.thefoodmirror.R;
import com.privevia.thefoodmirror.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter PublicationPhotoItemAdapter
 * Permite crear un listado de items con las fotografias publicadas
 * Un listType de 0 indica que el listado es maestro (muestra todas las fotos publicadas)
 * con lo cual se necesita mostrar mas items en la lista, como por ejemplo la imagen del usuario 
 * que publico la fotos, etc. En cambio un listType diferente indica que el listado debe 
 * mostrar fotos publicadas por el usuario, por lo tanto estos items ya tiene informacion comun 
 * entre todos ellos (datos del usuario).  
 */
public class PublicationPhotoItemAdapter extends ArrayAdapter<PublicationPhotoItem> 
{
	Context mContext;
    private int mLayoutResourceId;
    /**
     * Set to the display width in pixels and used as both the width and the height of the photo.
     */
    private int mImageThumbSize = 0;
    
    /**
     * Read from the "UserData" preferences and sent with every like request; it is 0 when no id is
     * stored, because 0 is the default given to getInt.
     */
    private int mUserId;
    private static final String PREF_PROFILE = "UserData"; 
    private static final String KEY_PREF_ID = "Id";
    
    private ImageFetcher mPublicationsPhotoListImageFetcher;
    private ImageFetcher mUserPhotoImageFetcher;
    
    private PublicationsPhotoListInterface mListener;
    /**
     * 0 marks the master list of all publications; any other value hides the poster's photo and
     * name in every row.
     */
    private int mListType; 
    
	public PublicationPhotoItemAdapter(Context context, int layoutResourceId, List<PublicationPhotoItem> data, PublicationsPhotoListInterface listener, int type, ImageFetcher publicationPhotoListImageFetcher, ImageFetcher userPhotoImageFetcher) 
	{
        super(context, layoutResourceId, data);
        mContext = context;
        mLayoutResourceId = layoutResourceId;
        mPublicationsPhotoListImageFetcher = publicationPhotoListImageFetcher;
        mUserPhotoImageFetcher = userPhotoImageFetcher;
        mListener = listener;
        mListType = type;
        
        // The context must be an Activity, or this cast throws ClassCastException; getView casts
        // it the same way to get its inflater.
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // On a display 1080 pixels wide, for example, every photo is laid out at 1080 by 1080.
        mImageThumbSize = size.x;
        
        //Obtengo el id almacenado del usuario logueado
        SharedPreferences settings = mContext.getSharedPreferences(PREF_PROFILE, Context.MODE_PRIVATE);
		mUserId = settings.getInt(KEY_PREF_ID, 0);
    }
	
	@Override
	public boolean isEnabled (int position)
	{	
		// Returning false here and from areAllItemsEnabled makes rows neither clickable nor
		// selectable, so only the child views with their own listeners react to taps.
		return false;
	}
	
	@Override
	public boolean areAllItemsEnabled()
	{
		return false;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
		ViewHolder holder;

        // Views are looked up once per inflated row and kept in a ViewHolder stored as the row's
        // tag; a recycled row gets its holder back from the tag, which avoids repeated
        // findViewById calls.
        if (convertView == null)
        {
        	LayoutInflater inflater = ((Activity)mContext).getLayoutInflater(); 
        	convertView = inflater.inflate(mLayoutResourceId, null);	
            
            holder = new ViewHolder();
            holder.img_photo = (ImageView)convertView.findViewById(R.id.li_pp_photo_img);
            holder.img_user_photo = (ImageView)convertView.findViewById(R.id.li_pp_user_photo_img);
            holder.img_user_like = (ImageView)convertView.findViewById(R.id.li_pp_user_like_img);
            holder.img_more = (ImageView)convertView.findViewById(R.id.li_pp_more_img);
            holder.img_share = (ImageView)convertView.findViewById(R.id.li_pp_share_img);
            holder.txt_photo_likes = (TextView)convertView.findViewById(R.id.li_pp_photo_likes_txt);
        	holder.txt_date = (TextView)convertView.findViewById(R.id.li_pp_date_txt);
        	holder.txt_category = (TextView)convertView.findViewById(R.id.li_pp_category_txt);
        	holder.txt_user_name = (TextView)convertView.findViewById(R.id.li_pp_user_name_txt);
        	holder.txt_description = (TextView)convertView.findViewById(R.id.li_pp_description_txt);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        
        final PublicationPhotoItem item = getItem(position);
        
        if(item != null)
        {
        	// Seteo el alto y ancho de la imagen
    	    holder.img_photo.getLayoutParams().width = mImageThumbSize;
    	    holder.img_photo.getLayoutParams().height = mImageThumbSize;
        	
    		//Imagen de la publicacion
        	if(item.getPhotoUrl() != null && !item.getPhotoUrl().equals(""))
        	{
        		mPublicationsPhotoListImageFetcher.loadImage(item.getPhotoUrl(), holder.img_photo);
        	}
        	else
        	{
        		// Clears the photo that a recycled row may still show.
        		holder.img_photo.setImageDrawable(null);
        	}
        	
        	// The icon is set on every bind, because a recycled row would otherwise keep the like
        	// state of the item it showed before.
        	if(item.getUserLike())
    		{
    			holder.img_user_like.setImageResource(R.drawable.like_on);
    		}
    		else
    		{
    			holder.img_user_like.setImageResource(R.drawable.like_off);
    		}
        	
        	// The holder is copied to a final local so the anonymous listener can capture it; each
        	// bind replaces the listener, so a tap always acts on the item currently bound to the
        	// row.
        	final ViewHolder holder_ = holder;
    		
        	//Listener del boton Like
        	holder.img_user_like.setOnClickListener(new View.OnClickListener() 
	        {
				@Override
				public void onClick(View v) 
				{
					// A request is only started when Utils reports a connection; without one, the
					// tap does nothing.
					if(new Utils(getContext()).isConnected() && item.getUserLike())
					{
						SetPhotoLikeAsyncTask setPhotoLikeTaskPhoto = new SetPhotoLikeAsyncTask(holder_.img_user_like, holder_.txt_photo_likes, item);
						setPhotoLikeTaskPhoto.execute();	
					}
					else if(new Utils(getContext()).isConnected())
					{
						SetPhotoLikeAsyncTask setPhotoLikeTaskPhoto = new SetPhotoLikeAsyncTask(holder_.img_user_like, holder_.txt_photo_likes, item);
						setPhotoLikeTaskPhoto.execute();	
					}
				}
			});
        	
        	//Listener del boton Mas
        	holder.img_more.setOnClickListener(new View.OnClickListener() 
	        {
				@Override
				public void onClick(View v) 
				{
					// Whichever entry of the dialog is chosen, the item's id is passed to
					// onDenouncePhotoClicked; the index in which is not read.
					new AlertDialog.Builder(mContext).setTitle(R.string.more).setItems(R.array.ad_photo_actions_more_array, new DialogInterface.OnClickListener() 
					{
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							mListener.onDenouncePhotoClicked(item.getId());
						}
					}).show();
				}
			});
        	
        	//Listener del boton Compartir
        	holder.img_share.setOnClickListener(new View.OnClickListener() 
	        {
				@Override
				public void onClick(View v) 
				{
					Intent share_intent = new Intent(android.content.Intent.ACTION_SEND);
					share_intent.setType("text/plain");
					share_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

					// Añadimos la información extra y mostramos el diálogo
					share_intent.putExtra(android.content.Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.app_name)); //texto sobre el compartir
					// The format string receives the publication id as its only argument, so the
					// shared text identifies this photo.
					share_intent.putExtra(android.content.Intent.EXTRA_TEXT, String.format(mContext.getResources().getString(R.string.shared_publication_photo_text), item.getId()));	
					mContext.startActivity(Intent.createChooser(share_intent,mContext.getResources().getString(R.string.share_chooser_title)));
				}
			});
        	
        	holder.txt_photo_likes.setText(String.valueOf(item.getPhotoLikes()));
        	
        	//Seteo la fecha con la hora para cada publicacion
        	CharSequence timePassed = DateUtils.getRelativeTimeSpanString(item.getDate().getTimeInMillis(), System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_TIME);
            holder.txt_date.setText(timePassed);
            
            holder.txt_category.setText(item.getCategory());
            
            // One listener object is shared by the poster's photo and name, so both open the same
            // profile.
            View.OnClickListener userPhotoClickListener = new View.OnClickListener() 
            {					
    			@Override
    			public void onClick(View v) 
    			{
    				mListener.onShowUserProfileClicked(item.getItemUserId());
    			}
    		};
            
        	if(mListType == 0)
        	{
        		// A null or empty URL falls back to the bundled placeholder image, so a recycled
        		// row never keeps another user's photo.
        		if(item.getUserPhotoUrl() != null && !item.getUserPhotoUrl().equals(""))
            	{
            		mUserPhotoImageFetcher.loadImageCircle(item.getUserPhotoUrl(), holder.img_user_photo);
            	}
        		else
        		{
        			holder.img_user_photo.setImageResource(R.drawable.user_photo);
        		}
            	
        		holder.img_user_photo.setOnClickListener(userPhotoClickListener);	
        		
            	holder.txt_user_name.setText(item.getUserName());
            	holder.txt_user_name.setOnClickListener(userPhotoClickListener);	
            	
            	
            }
        	else
        	{
        		// In a per-user list every row belongs to the same user, so these views are
        		// removed from the layout instead of being filled.
        		holder.img_user_photo.setVisibility(View.GONE);
        		holder.txt_user_name.setVisibility(View.GONE);
        	}
        	
        	if(item.getDescription() != null && !item.getDescription().equals(""))
            {
            	holder.txt_description.setText(item.getDescription());
            	// WRAP_CONTENT restores the height on a recycled row whose description was
            	// collapsed to 0 by an earlier bind.
            	holder.txt_description.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        	else
        	{
        		holder.txt_description.getLayoutParams().height = 0;
        	}
        }

        return convertView;
    }
	
	/**
	 * Caches the child views of one inflated row.
	 */
	private final class ViewHolder
	{
		public ImageView img_photo;
		public ImageView img_user_photo;
		public ImageView img_user_like;
		public ImageView img_more;
		public ImageView img_share;
		public TextView txt_photo_likes;
		public TextView txt_date;
		public TextView txt_category;
		public TextView txt_user_name;
		public TextView txt_description;
	}
	
	/**
	 * Clase SetPhotoLikeAsyncTask
	 * Seteo la foto de una publicacion con like o sin el como usuario
	 */
	private class SetPhotoLikeAsyncTask extends AsyncTask<String, Void, JSONObject>
	{
		/**
		 * The task keeps the views and item of the row that was tapped, and writes to them when
		 * the reply arrives.
		 */
		private ImageView holder_img_user_like;
        private TextView holder_txt_photo_likes;
        private PublicationPhotoItem item;
	
		public SetPhotoLikeAsyncTask(ImageView img_user_like, TextView txt_photo_likes, PublicationPhotoItem p_item) 
		{
			holder_img_user_like = img_user_like;
			holder_txt_photo_likes = txt_photo_likes;
			item = p_item;
		}

		@Override
		protected JSONObject doInBackground(String... args) 
		{
			// Runs off the main thread and sends only the user id and the photo id. The request
			// carries no like flag, so the new state is read from the reply rather than computed
			// here.
			SetPhotoLikeHttpClient http = new SetPhotoLikeHttpClient(mContext);	            
        	return http.send(mUserId, item.getId());
		}
		
		/**
		 * Este método se ejecuta justamente una vez que ha terminado 
		 * la tarea en segundo plano.
		 */
		@Override
		protected void onPostExecute(JSONObject json_response)
	    {
			try 
	    	{	      
	    		//Si no se produce un error al enviar el likes de la foto
		        if(!json_response.has("error") && json_response.has("result"))
		        {
		        	JSONObject json_result = json_response.getJSONObject("result");
		        	JSONObject json_data = json_result.getJSONObject("data");
		        	
		        	boolean b_user_like = json_data.getBoolean("user_like");
		        	
		        	item.setUserLike(b_user_like);
		        	
		        	//Le seteo al item la imagen boton like
		    		holder_img_user_like.setImageResource((b_user_like) ? R.drawable.like_on : R.drawable.like_off);
		    		// setUserLike has moved the item's count by one with the like.
		    		holder_txt_photo_likes.setText(String.valueOf(item.getPhotoLikes()));
		    		
		    		//Toast
		    		Toast.makeText(mContext, (b_user_like) ? R.string.like : R.string.not_like, Toast.LENGTH_SHORT).show();
		        }
	    	} 
	    	catch (JSONException e) 
	    	{
	    		// If the reply lacks "data" or "user_like", the exception is only logged, and the
	    		// item and the row stay as they were.
	    		e.printStackTrace();
	    	}
	    }
    }
}
