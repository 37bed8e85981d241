package com.privevia.thefoodmirror;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privevia.dialogs.SetCodeNameListDialogFragment;
import com.privevia.httpclients.GetPhotoCategoriesHttpClient;
import com.privevia.httpclients.PublishPhotoHttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Previews the photo whose file path comes in under ARGUMENT_BITMAP, loads the photo categories,
 * and uploads the same file with the chosen category. The host activity must implement
 * onPublishPhotoSubmittedListener.
 */
public class PublishPhotoFragment extends Fragment implements View.OnClickListener, SetCodeNameListDialogFragment.onCodeNameClickedListener
{
	// Argumentos
	public static final String ARGUMENT_BITMAP = "bitmap";
		
	// Listener	
	onPublishPhotoSubmittedListener mListener;
    
    // Dados
    private String mTempFilePath = null;
    
    /**
     * These three lists are filled together from one response, so index i in each refers to the
     * same category. They stay null until the categories request succeeds.
     */
    private ArrayList<Integer> mCategoryCodeList = null;
    private ArrayList<String> mCategoryNameList = null;
    private ArrayList<String> mCategoryDescriptionList = null;
    
    private GetPhotoCategoriesAsyncTask mAsyncTaskPhotoCategories;
    
    // Interface
    TextView txt_category;
    ImageView img_categories_info;
    TextView txt_description;
    private Button btn_publish;
    
    // Container Interface
    public interface onPublishPhotoSubmittedListener 
    {
        public void onPublishPhotoSubmitted();
    }
	    
    // Fragment methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	View v =  inflater.inflate(R.layout.fragment_publish_photo, container, false);
    	
    	// Bitmap da foto
    	mTempFilePath = getArguments().getString(ARGUMENT_BITMAP);	    	    	
	    // The argument is a file path, not a bitmap. The same path is sent as the upload in
	    // PublishPhotoAsyncTask.
	    Bitmap bitmap = BitmapFactory.decodeFile(mTempFilePath);

	    // Preview da foto
	    ImageView preview_img = (ImageView) v.findViewById(R.id.fpublish_photo_preview_img);
	    preview_img.setImageBitmap(bitmap);
	    
	    // Categoria
	    txt_category = (TextView) v.findViewById(R.id.fpublish_photo_category_select);
	    txt_category.setOnClickListener(this);
	    
	    // Informações de categorias
	    img_categories_info = (ImageView) v.findViewById(R.id.fpublish_photo_category_info_img);
	    img_categories_info.setOnClickListener(this);
	    
	    // Descrição
	    txt_description = (TextView) v.findViewById(R.id.fpublish_photo_description_txt);
	    
	    // Enviar
	    btn_publish = (Button) v.findViewById(R.id.fpublish_photo_submit_btn);
	    btn_publish.setOnClickListener(this);
	    
	    // Carregar categorias de fotos
	    mAsyncTaskPhotoCategories = new GetPhotoCategoriesAsyncTask();
	    mAsyncTaskPhotoCategories.execute();
	    
    	// Retornar view
    	return v;
    }
    
    @Override
    public void onDestroyView()
    {
    	// A cancelled task skips onPostExecute, which needs this view and its activity.
    	// onCreateView asks again when the view comes back.
    	if(mAsyncTaskPhotoCategories != null)
    		mAsyncTaskPhotoCategories.cancel(true);
    	super.onDestroyView();
    }
    
    @Override
    public void onAttach(Activity activity) 
    {
        super.onAttach(activity);
        
        try 
        {
            // Casting here makes a host without the listener fail on attach rather than after a
            // successful upload.
            mListener = (onPublishPhotoSubmittedListener) activity;
        } 
        
        catch (ClassCastException e) 
        {
            throw new ClassCastException(activity.toString() + " must implement onPublishPhotoSubmittedListener");
        }
    }    

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.fpublish_photo_category_info_img:
				
				// HTML com nomes e descrições das categorias
				String str_html = "";
				for(int i = 0, len = mCategoryNameList.size(); i < len; i++)
				{
					str_html += "<font color=\"" + Color.parseColor(getString(R.color.orange_strong)) + "\">" + mCategoryNameList.get(i) + ":</font> " + mCategoryDescriptionList.get(i) + "<br/><br/>"; 
				}				
				
				// Exibir diálogo
				AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);
				dialog.setTitle(R.string.categories_info);
		        dialog.setMessage(Html.fromHtml(str_html.trim()));		        	          	
		        dialog.show();
				
				break;		
		
			case R.id.fpublish_photo_category_select:
				
				// The picker opens only after the categories have loaded. Before that, taps do
				// nothing.
				if(mCategoryCodeList != null && mCategoryNameList != null)
				{
					// Show a dialog to select category
					int listener_code = 0;        
			        SetCodeNameListDialogFragment setCodeNameDialogFragment = SetCodeNameListDialogFragment.newInstance(this, listener_code, getString(R.string.select_category), mCategoryCodeList, mCategoryNameList);
			        setCodeNameDialogFragment.show(getFragmentManager(), "dialog");
				}
				
				break;
				
			case R.id.fpublish_photo_submit_btn:
				
				new PublishPhotoAsyncTask().execute();				
				
				break;
			
			default:
				break;
		}
		
	}	
    
	/**
	 * Only the picked name is kept, shown in txt_category. The category code is looked up again by
	 * name when publishing.
	 */
	@Override
	public void onCodeNameDialogClicked(int listener_code, int id, String name)
	{
		switch(listener_code)
		{
			case 0:
				
				// Set the category name
				txt_category.setText(name);
				
				// Enable publish button
				btn_publish.setEnabled(true);				
				
				break;
				
			default:
				break;				
		}		
	}	
	
	private void doPostPhotoCategoriesTask(JSONObject json_response)
	{
		try
		{
			// Success means "result" is present and "error" is absent. Any other shape goes to the
			// else branch, which throws JSONException (caught below) if "error" is missing too.
			if(!json_response.has("error") && json_response.has("result"))
			{	
				// Acessar node do JSON com dados
				JSONArray json_data = json_response.getJSONObject("result").getJSONArray("data");
				
				// Se a rede foi bem sucedida, bindar dados na interface
				bindPhotoCategoriesToUI(json_data);
				
				// Setar visibilidade dos objetos habilitados após o fim da requisição
				img_categories_info.setVisibility(View.VISIBLE);
				
				// Definir hint do combo de categorias
				txt_category.setHint(R.string.category_hint);
			}
			
			else
			{	
				// Se trouxe um erro, apenas o exibe
				Toast.makeText(getActivity(), json_response.getJSONObject("error").getString("code") + ": " + json_response.getJSONObject("error").getString("message"), Toast.LENGTH_LONG).show();
			}
		}
		
		catch (JSONException e)
		{
			e.printStackTrace();
			Toast.makeText(getActivity(), R.string.error_myhttpclient_jsonexception, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Replaces any earlier lists. A JSONException partway through leaves them filled only up to
	 * that entry.
	 */
	private void bindPhotoCategoriesToUI(JSONArray json_data) throws JSONException
	{	
		mCategoryCodeList = new ArrayList<Integer>(json_data.length());
		mCategoryNameList = new ArrayList<String>(json_data.length());
		mCategoryDescriptionList = new ArrayList<String>(json_data.length());
		
		for(int i = 0, len = json_data.length(); i < len; i++)		
		{	
			mCategoryCodeList.add(json_data.getJSONObject(i).getInt("id"));
			mCategoryNameList.add(json_data.getJSONObject(i).getString("name"));
			mCategoryDescriptionList.add(json_data.getJSONObject(i).getString("description"));
		}
	}
	
	private void doPostPublishPhotoTask(JSONObject json_response)
	{
		try
		{
			// Uses the same success rule as the categories response. Only on success is the host
			// told that the photo was published.
			if(!json_response.has("error") && json_response.has("result"))
			{	
				// Se a rede foi bem sucedida, atualizar aplicação
				mListener.onPublishPhotoSubmitted();
			}
			
			else
			{	
				// Se trouxe um erro, apenas o exibe
				Toast.makeText(getActivity(), json_response.getJSONObject("error").getString("code") + ": " + json_response.getJSONObject("error").getString("message"), Toast.LENGTH_LONG).show();
			}
		}
		
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}		
	
	// Network Tasks	
    private class GetPhotoCategoriesAsyncTask extends AsyncTask<String, Void, JSONObject>
    {
		@Override
		protected JSONObject doInBackground(String... args)
		{	    	
			// Efetuar a requisição à rede
			GetPhotoCategoriesHttpClient http = new GetPhotoCategoriesHttpClient(getActivity());
			return http.send();            
		}	
		
		@Override
	    protected void onPostExecute(JSONObject json_response) 
	    {
			doPostPhotoCategoriesTask(json_response);
	    }		
    }
    
    private class PublishPhotoAsyncTask extends AsyncTask<String, Void, JSONObject>
    {
    	/**
    	 * Built when the task is created, which happens on the UI thread in onClick, so that a
    	 * rotation while the photo goes up, which detaches this fragment, leaves them set.
    	 */
    	ProgressDialog progressDialog = new ProgressDialog(getActivity());
    	Context mContext = getActivity().getApplicationContext();
    	
		@Override
		protected JSONObject doInBackground(String... args)
		{
			// Id do usuário logado
			int user_id = mContext.getSharedPreferences("UserData", Context.MODE_PRIVATE).getInt("Id", 0);
			
			// Categoria
			int int_category_id = 0;
			// Finds the code by the displayed name. With duplicate names the first match wins.
			// With no match the category is sent as 0.
			int pos = mCategoryNameList.indexOf(txt_category.getText().toString());
			if(pos != -1)
				int_category_id = mCategoryCodeList.get(pos);			
			
			// Coordenadas
			double d_latitude_coord = 0.0;
			double d_longitude_coord = 0.0;
			// Without a known location, 0.0/0.0 is sent.
			if(MainActivity.getCurrentLocation() != null)
			{
				d_latitude_coord = MainActivity.getCurrentLocation().getLatitude();
				d_longitude_coord = MainActivity.getCurrentLocation().getLongitude();
			}
						
			// Fazer requisição a rede
			PublishPhotoHttpClient http = new PublishPhotoHttpClient(mContext);
			return http.send(user_id, int_category_id, mTempFilePath, txt_description.getText().toString(), d_latitude_coord, d_longitude_coord);           
		}	
		
		@Override
	    protected void onPreExecute()
		{
			progressDialog.setMessage(getString(R.string.publishing_photo));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					// Cancelling the dialog cancels the task. A cancelled AsyncTask skips
					// onPostExecute, so neither the result nor the listener is triggered.
					PublishPhotoAsyncTask.this.cancel(true);					
				}
			});
			progressDialog.show();
	    }
		
		@Override
	    protected void onPostExecute(JSONObject json_response) 
	    {
			// A fragment detached by a rotation has no screen left for the reply; the photo is
			// published all the same.
			if(isAdded())
				doPostPublishPhotoTask(json_response);	        
			
			// Dismissed only after the response has been handled.
			if(progressDialog.isShowing())
				progressDialog.dismiss();
	    }
    }		
}
