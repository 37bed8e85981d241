/*
 * Shows a paged, pull-to-refresh list of public photo publications fetched from a web API, with an
 * optional category filter kept in the UserData preferences. Loading starts in init. Scrolling
 * near the end appends older pages through GetPublicationPhotoListAsyncTask, and a pull inserts
 * newer photos at the top through GetPublicationNewPhotosAsyncTask. The filter action loads
 * categories and opens a multiple-choice dialog; the dialog's answer stores the filter, drops the
 * adapter and reloads from the start. Both list tasks share mLoading, mPreviousTotal and the
 * adapter, and profile and denounce clicks from the rows are passed on to the host activity.
 */
package com.privevia.thefoodmirror;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.Toast;

import com.privevia.adapters.PublicationPhotoItemAdapter;
import com.privevia.bitmaputils.ImageFetcher;
import com.privevia.dialogs.SetCodeNameMultipleChoiseDialogFragment;
import com.privevia.httpclients.GetPhotoCategoriesHttpClient;
import com.privevia.httpclients.GetPublicationPhotoListHttpClient;
import com.privevia.interfaces.PublicationsPhotoListInterface;
import com.privevia.items.PublicationPhotoItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicationsPhotoListFragment extends PullToRefreshListFragment implements OnScrollListener, SetCodeNameMultipleChoiseDialogFragment.onCodeNameClickedListener, PublicationsPhotoListInterface {
	/**
	 * Page size sent with every list request, and the step by which mPreviousTotal grows for each
	 * page asked for while scrolling.
	 */
	private static final int LISTVIEW_ITEMS_TO_LOAD = 25;
	/**
	 * How many rows before the end of the list the last visible row may be and still start the
	 * next page.
	 */
	private static final int LISTVIEW_MTHRESOLD = 2;
	/**
	 * True while an older page is loading, so that further idle scroll states do not start a
	 * second request; it is cleared in the finally blocks of both post-request methods.
	 */
	private boolean mLoading = false;
	/**
	 * Running count of rows asked for while scrolling. A new page is only requested while this is
	 * not above the list view's row count, so paging stops once pages come back short.
	 */
	private int mPreviousTotal = 0;
	/**
	 * Shared fetcher from MainActivity, paused during flings and in onPause and closed in
	 * onDestroy.
	 */
	private ImageFetcher mPublicationsPhotoListImageFetcher;
	
	private GetPhotoCategoriesAsyncTask mAsyncTaskPhotoCategories;
	private GetPublicationPhotoListAsyncTask mAsyncTaskPublicationPhotoList;
	private GetPublicationNewPhotosAsyncTask mAsyncTaskPublicationNew;
	
	/**
	 * Category ids and display names, kept in parallel by index and rebuilt each time categories
	 * are fetched.
	 */
	private ArrayList<String> mCategoryCodeList = null;
	private ArrayList<String> mCategoryNameList = null;
	
	/**
	 * Host activity; row clicks are forwarded to it.
	 */
	private PublicationsPhotoListInterface mListener;
	
	/**
	 * Set in onCreateOptionsMenu and used later to swap the filter icon and to hide or show the
	 * action while categories load.
	 */
	private MenuItem mMenuActionFilterItem;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	
	    //Verify that the host activity implements the callback interface
	    try {
	    	//Keep the host activity as listener so that events can be sent to it.
	    	mListener = (PublicationsPhotoListInterface) activity;
	    } catch (ClassCastException e) {
	        //The activity doesn't implement the interface, throw exception
	        throw new ClassCastException(activity.toString()+ " must implement PublicationsPhotoListInterface");
	    }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Ejecutar el metodo onCreateOptionsMenu.
		setHasOptionsMenu(true);
		
		// The cache is set up before the fetcher is read, and this fetcher is used later by
		// onResume, onPause, onDestroy and the adapter.
		MainActivity.initPublicationsPhotoImageCache();
		mPublicationsPhotoListImageFetcher = MainActivity.getPublicationsPhotoFetcher();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    return inflater.inflate(R.layout.fragment_list_pull_to_refresh, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// This fragment is its own scroll listener, so paging and image pausing are driven by
		// onScrollStateChanged.
		getListView().setOnScrollListener(this);
		getListView().setItemsCanFocus(true);

		//INICIO BANNER JUEGO
		GregorianCalendar c_start = new GregorianCalendar(new Locale("es"));
		// GregorianCalendar months count from zero. The banner header below is added only while
		// the current time falls strictly between these two fixed instants.
		c_start.set(2014, 6, 1, 10, 0, 0);
		GregorianCalendar c_end = new GregorianCalendar(new Locale("es"));
		c_end.set(2014, 8, 1, 12, 0, 0);
		GregorianCalendar c_now = new GregorianCalendar(new Locale("es"));
		c_now.setTime(new Date());
		if(c_now.getTime().after(c_start.getTime()) && c_now.getTime().before(c_end.getTime())){
			View v_header = getActivity().getLayoutInflater().inflate(R.layout.layout_game, null);
			Button btn_header_submit = (Button)v_header.findViewById(R.id.game_link_btn);
			btn_header_submit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new Utils(getActivity()).openWebPage(getString(R.string.game_url)); 
				}
			});
			// The header must be added before init sets an adapter, because the list view takes
			// header views before its adapter is set. Once added, the header shifts photo rows
			// down by one position in the list view.
			getListView().addHeaderView(v_header);
		}
		//FIN BANNER JUEGO
		
		init();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflar el menu.
	    inflater.inflate(R.menu.publication_photo_list, menu);
	    
	    // The icon shows the "on" state only when a filter string is stored. An absent key means
	    // no filter.
	    mMenuActionFilterItem = menu.findItem(R.id.action_filter);
	    //Buscar el objeto SharedPreferences UserData y obtener SelectedFilter.
	    SharedPreferences shaPreferences = getActivity().getSharedPreferences("UserData", Context.MODE_PRIVATE);
		String strFilter = shaPreferences.getString("SelectedFilter", null);
		if(strFilter != null)
			mMenuActionFilterItem.setIcon(R.drawable.nav_filter_on);
	    
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		//Desactivar la bandera que bloquea el procesamiento en segundo plano.
		mPublicationsPhotoListImageFetcher.setExitTasksEarly(false);
		
		//Actualizar la fuente de datos.
		if(this.getListAdapter() != null)
			((PublicationPhotoItemAdapter)this.getListAdapter()).notifyDataSetChanged();
	}
	
	@Override
	public void onPause(){
		//Desactivar el procesamiento en segundo plano.
		mPublicationsPhotoListImageFetcher.setPauseWork(false);
		// Pause is cleared first, so work that is waiting on the pause flag is not held once tasks
		// are told to exit early.
		mPublicationsPhotoListImageFetcher.setExitTasksEarly(true);
		// Flushes the cache to storage so that it is written out before the fragment may be
		// stopped.
		mPublicationsPhotoListImageFetcher.flushCache();
		
		super.onPause();
	}
	
	@Override
	public void onDestroy(){
		//Cerrar caché de la lista de fotos públicas.
		mPublicationsPhotoListImageFetcher.closeCache();
		
		if(mAsyncTaskPublicationPhotoList != null){
			// All three tasks are cancelled with interruption, so a reply that arrives late does
			// not reach the post methods of a destroyed fragment.
			mAsyncTaskPublicationPhotoList.cancel(true);
		}
		
		if(mAsyncTaskPublicationNew != null){
			mAsyncTaskPublicationNew.cancel(true);
		}
		
		if(mAsyncTaskPhotoCategories != null){
			mAsyncTaskPhotoCategories.cancel(true);
		}
				
		super.onDestroy();
	}
	
	// Listados de eventos callbacks: ---------------------------------------------------
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Si el clic fue sobre el objeto action_filter.
		if(item.getItemId() == R.id.action_filter){
			if(new Utils(getActivity()).isConnected()){
				// The action stays hidden until doPostPhotoCategoriesTask shows it again in its
				// finally block, which blocks a second categories request. When offline nothing
				// happens and the item stays visible.
				item.setVisible(false);
				//Mostrar barra de progreso.
				getActivity().setProgressBarIndeterminateVisibility(true);
				//Creando y ejecutando tarea para obtener las categorías de fotos.
				mAsyncTaskPhotoCategories = new GetPhotoCategoriesAsyncTask();
				mAsyncTaskPhotoCategories.execute();
			}
		}
		
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onRefreshStarted(View view) {
		if(new Utils(getActivity()).isConnected()){
			// The task runs with no arguments, so its doInBackground sends 0 as the second value.
			mAsyncTaskPublicationNew = new GetPublicationNewPhotosAsyncTask();
			mAsyncTaskPublicationNew.execute();
		}
		else{
			// When offline no task is started, so the refresh animation has to be ended here.
			// Otherwise doPostPublicationNewPhotosTask ends it.
			getPullToRefreshLayout().setRefreshComplete();
		}
	}
	
	/**
	 * Paging is driven only by scroll state changes, so nothing is done per scroll frame.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//FLING = 2; IDLE = 0; TOUCH_SCROLL* = 1.
		if (scrollState == OnScrollListener.SCROLL_STATE_FLING){
			// Image work is held during a fling and released for touch scrolling and idle.
			mPublicationsPhotoListImageFetcher.setPauseWork(true);
		}
		else{
			mPublicationsPhotoListImageFetcher.setPauseWork(false);
		}

		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			System.out.println("************************** getListView().getCount(): " + getListView().getCount());
			System.out.println("************************** getListView().getLastVisiblePosition(): " + getListView().getLastVisiblePosition());
			// Needs a request not already running, mPreviousTotal not above the row count, and the
			// last visible row within LISTVIEW_MTHRESOLD rows of the end. Example: 26 rows (banner
			// plus 25 photos) means position 23 or later triggers the request. If a page returns 5
			// rows (30 in all) and the next returns none, mPreviousTotal reaches 50, 50 <= 30
			// fails, and scrolling stops requesting.
			if(!mLoading && mPreviousTotal <= getListView().getCount() && 
				(getListView().getLastVisiblePosition() >= (getListView().getCount() - 1 - LISTVIEW_MTHRESOLD))){

				//Actualizar valores.
				mLoading = true;
				// Grows by a page whether or not the server fills it; this is what ends paging
				// after short pages.
				mPreviousTotal = mPreviousTotal + LISTVIEW_ITEMS_TO_LOAD;
				
				//Create and Execute the AsyncTask.
				mAsyncTaskPublicationPhotoList = new GetPublicationPhotoListAsyncTask();
				mAsyncTaskPublicationPhotoList.execute();
			}
		}
	}
	
	@Override
	public void onCodeNameDialogClicked(int listener_code, ArrayList<String> selected_items) {
		switch(listener_code){
			// Code 0 is the one passed to the dialog in bindPhotoCategoriesToUI.
			case 0:
				if(selected_items.size() != 0){
					mMenuActionFilterItem.setIcon(R.drawable.nav_filter_on);
					//Guardar la selección en SelectedFilter.
					SharedPreferences shaPreferences = getActivity().getSharedPreferences("UserData", Context.MODE_PRIVATE);
					Editor edtShaPreferences = shaPreferences.edit();
					String strSelectedFilter = "";
					for (String elem : selected_items) {
						// Builds "id," for each item and then drops the last comma, so ["3","7"]
						// is stored as "3,7". The size check above keeps the substring from
						// getting a negative end.
						strSelectedFilter = strSelectedFilter + elem + ",";
					}
					edtShaPreferences.putString("SelectedFilter", strSelectedFilter.substring(0, strSelectedFilter.length() - 1));
					edtShaPreferences.commit();
				}
				else{
					//Remover el elemento SelectedFilter del objeto SharedPreferences UserData.
					SharedPreferences shaPreferences = getActivity().getSharedPreferences("UserData", Context.MODE_PRIVATE);
					Editor edtShaPreferences = shaPreferences.edit();
					edtShaPreferences.remove("SelectedFilter");
					edtShaPreferences.commit();
					
					mMenuActionFilterItem.setIcon(R.drawable.nav_filter_off);
				}
				// Dropping the adapter makes the next bind build a new one, and resetting
				// mPreviousTotal lets paging start again for the new filter.
				this.setListAdapter(null);
				mPreviousTotal = 0;
				//Mostrar la barra de carga circular.
				showProgressBar();
				//Volver a cargar la información de la API web.
				init();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onShowUserProfileClicked(int user_id) {
		mListener.onShowUserProfileClicked(user_id);
	}
	
	@Override
	public void onDenouncePhotoClicked(int photo_id) {
		mListener.onDenouncePhotoClicked(photo_id);
	}

	// Métodos Auxiliares ----------------------------------------------------------------
	private void init(){
		// Offline, no request is made, so the progress bar is hidden here instead of in
		// doPostPublicationPhotoListTask.
		if(new Utils(getActivity()).isConnected()){
			mAsyncTaskPublicationPhotoList = new GetPublicationPhotoListAsyncTask();
			mAsyncTaskPublicationPhotoList.execute();
		}
		else{
			hideProgressBar();
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private GregorianCalendar getPublicationDate(String date){
		GregorianCalendar c_publication_date = new GregorianCalendar();
		try {
			SimpleDateFormat date_formatted = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date_publication = date_formatted.parse(date);
			c_publication_date.setTime(date_publication);
		} catch (ParseException e) {
			e.printStackTrace();
			c_publication_date = null;
		}
		
		return c_publication_date;
	}
	
	//Tarea asíncrona para obtener la lista de publicaciones.
	private class GetPublicationPhotoListAsyncTask extends AsyncTask<String, Void, JSONObject>{
		/**
		 * Id of the oldest photo already shown, sent as the paging cursor.
		 */
		private int int_item_id = 0;
		
		@Override
		protected void onPreExecute() {
			// The id of the last adapter item is the cursor for the next, older page. 0 is sent
			// when the list is empty, which requests the first page. The adapter holds no header
			// views, so its last item is the last photo. It is read here, on the UI thread that
			// changes the adapter.
			if (getListAdapter() != null && getListAdapter().getCount() > 0) {
				PublicationPhotoItem item = (PublicationPhotoItem)(getListAdapter().getItem(getListAdapter().getCount() - 1));
				int_item_id = item.getId();
			}
		}
		
		@Override
		protected JSONObject doInBackground(String... args) {
			JSONObject json_response = null;
			//Buscar el objeto SharedPreferences UserData y obtener user_id y SelectedFilter.
			SharedPreferences shaPreferences = getActivity().getSharedPreferences("UserData", Context.MODE_PRIVATE);
			// 0 is used when no user id is stored. The filter is null when none is stored, and it
			// is passed to the request as is.
			int int_user_id = shaPreferences.getInt("Id", 0);
			String str_filter = shaPreferences.getString("SelectedFilter", null);
			GetPublicationPhotoListHttpClient http = new GetPublicationPhotoListHttpClient(getActivity());
			
			// Arguments are the user id, 0, the cursor, the page size, the filter, and false. The
			// refresh task sends true in the last position.
			json_response = http.send(int_user_id, 0, int_item_id, LISTVIEW_ITEMS_TO_LOAD, str_filter, false);				
			return json_response;
		}

		@Override
		protected void onPostExecute(JSONObject json_response) {
			doPostPublicationPhotoListTask(json_response);
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private void doPostPublicationPhotoListTask(JSONObject json_response){
		try {
			// A reply that has neither key reaches the else branch, where getJSONObject("error")
			// throws and the generic JSON toast is shown instead.
			if(!json_response.has("error") && json_response.has("result")){
				json_response = json_response.getJSONObject("result");							
				JSONArray json_data = json_response.getJSONArray("data");
				bindPublicationPhotoListToUI(json_data);
			}
			else{
				Toast.makeText(getActivity(), json_response.getJSONObject("error").getString("message"), Toast.LENGTH_LONG).show();
			}
		}
		catch (JSONException e) {
			Toast.makeText(getActivity(), R.string.error_myhttpclient_jsonexception, Toast.LENGTH_LONG).show();
		}
		finally{
			// Cleared after a reply that cannot be read too, so scrolling asks for pages again.
			mLoading = false;
			//Ocultar la barra de carga circular.
			hideProgressBar();
		}
	}

	/**
	 * The first reply builds the adapter from the whole array. Later replies append each item in
	 * the order given, so older pages land below the rows already shown.
	 */
	private void bindPublicationPhotoListToUI(JSONArray json_data) throws JSONException{
		//Ocultar SetEmptyView.
		hideEmptyView();
		
		//Preparar datos y mostrar lista.
		if (this.getListAdapter() == null) {
			List<PublicationPhotoItem> publicationPhotoList = new ArrayList<PublicationPhotoItem>();
			int len = json_data.length();
			GregorianCalendar c_publication_date;
			for (int i = 0; i < len; i++) {
				c_publication_date = getPublicationDate(json_data.getJSONObject(i).getString("date"));
				publicationPhotoList.add(new PublicationPhotoItem(
					json_data.getJSONObject(i).getInt("photo_id"),
					c_publication_date,
					json_data.getJSONObject(i).getString("photo_url"),
					json_data.getJSONObject(i).getInt("likes"),
					json_data.getJSONObject(i).getString("category"),
					json_data.getJSONObject(i).getString("description"),
					json_data.getJSONObject(i).getInt("owner_id"),
					json_data.getJSONObject(i).getString("owner_photo_url"),						
					json_data.getJSONObject(i).getString("owner_name"),
					json_data.getJSONObject(i).getBoolean("user_like")
				));
			}

			// The adapter gets this fragment as its row listener, plus the photo fetcher and the
			// activity's user-photo fetcher.
			PublicationPhotoItemAdapter adapter = new PublicationPhotoItemAdapter(getActivity(), R.layout.list_item_publications_photo, publicationPhotoList, this, 0, mPublicationsPhotoListImageFetcher, ((MainActivity)getActivity()).getUserMenuPhotoFetcher());
			this.setListAdapter(adapter);
		}
		else{
			GregorianCalendar c_publication_date;
			int len = json_data.length();
			for (int i = 0; i < len; i++) {
				c_publication_date = getPublicationDate(json_data.getJSONObject(i).getString("date"));
				((PublicationPhotoItemAdapter)this.getListAdapter()).add(new PublicationPhotoItem(
					json_data.getJSONObject(i).getInt("photo_id"),
					c_publication_date,
					json_data.getJSONObject(i).getString("photo_url"),
					json_data.getJSONObject(i).getInt("likes"),
					json_data.getJSONObject(i).getString("category"),
					json_data.getJSONObject(i).getString("description"),
					json_data.getJSONObject(i).getInt("owner_id"),
					json_data.getJSONObject(i).getString("owner_photo_url"),
					json_data.getJSONObject(i).getString("owner_name"),
					json_data.getJSONObject(i).getBoolean("user_like")
				));
				((PublicationPhotoItemAdapter)this.getListAdapter()).notifyDataSetChanged();
			}
		}
		
		//Mostrar SetEmptyView.
		if(getListView().getCount() == 0){
			// With no rows the empty view replaces the list.
			setEmptyView();
		}
	}
	
	//Tarea asíncrona para obtener la lista de las últimas publicaciones de fotos.
	private class GetPublicationNewPhotosAsyncTask extends AsyncTask<String, Void, JSONObject>{
		/**
		 * First photo currently shown, or null when the list is empty. Its id is the cursor for
		 * newer photos.
		 */
		private PublicationPhotoItem item = null;
		
		@Override
		protected void onPreExecute() {
			// Read here, on the UI thread that changes the list.
			if (getListAdapter() != null && getListView().getCount() != 0) {
				// Skips header rows, so the banner is never read as a photo.
				item = (PublicationPhotoItem)(getListView().getItemAtPosition(getListView().getHeaderViewsCount()));
			}
		}
		
		@Override
		protected JSONObject doInBackground(String... args) {
			JSONObject json_response = null;
			//Buscar el objeto SharedPreferences UserData y obtener user_id y SelectedFilter.
			SharedPreferences shaPreferences = getActivity().getSharedPreferences("UserData", Context.MODE_PRIVATE);
			int int_user_id = shaPreferences.getInt("Id", 0);
			String str_filter = shaPreferences.getString("SelectedFilter", null);
			GetPublicationPhotoListHttpClient http = new GetPublicationPhotoListHttpClient(getActivity());
			
			if (item != null) {
				// args is empty when started from onRefreshStarted, so the second value is 0 in
				// that case.
				json_response = http.send(int_user_id, args.length > 0 ? Integer.parseInt(args[0]) : 0, item.getId(), LISTVIEW_ITEMS_TO_LOAD, str_filter, true);
			}
			else{
				// With nothing shown, 0 is sent as the cursor, the same value paging uses for the
				// first page.
				json_response = http.send(int_user_id, args.length > 0 ? Integer.parseInt(args[0]) : 0, 0, LISTVIEW_ITEMS_TO_LOAD, str_filter, true);
			}
			return json_response;
		}

		@Override
		protected void onPostExecute(JSONObject json_response) {
			doPostPublicationNewPhotosTask(json_response);
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private void doPostPublicationNewPhotosTask(JSONObject json_response){
		try {
			if(!json_response.has("error") && json_response.has("result")){
				json_response = json_response.getJSONObject("result");							
				JSONArray json_data = json_response.getJSONArray("data");
				bindPublicationNewPhotosToUI(json_data);
			}
			else{
				Toast.makeText(getActivity(), json_response.getJSONObject("error").getString("message"), Toast.LENGTH_LONG).show();
			}
		}
		catch (JSONException e) {
			Toast.makeText(getActivity(), R.string.error_myhttpclient_jsonexception, Toast.LENGTH_LONG).show();
		}
		finally{
			// The paging flag is left to a page that is still loading.
			if (mAsyncTaskPublicationPhotoList == null || mAsyncTaskPublicationPhotoList.getStatus() == AsyncTask.Status.FINISHED)
				mLoading = false;
			// Ends the animation after an error reply too.
			getPullToRefreshLayout().setRefreshComplete();
		}
	}

	/**
	 * Unlike the paging bind, existing rows are kept and new ones are placed in front of them.
	 */
	private void bindPublicationNewPhotosToUI(JSONArray json_data) throws JSONException{
		//Ocultar SetEmptyView.
		hideEmptyView();
		
		//Preparar datos y mostrar lista.
		if (this.getListAdapter() == null) {
			List<PublicationPhotoItem> publicationPhotoList = new ArrayList<PublicationPhotoItem>();
			int len = json_data.length();
			GregorianCalendar c_publication_date;
			for (int i = 0; i < len; i++) {
				c_publication_date = getPublicationDate(json_data.getJSONObject(i).getString("date"));
				publicationPhotoList.add(new PublicationPhotoItem(
					json_data.getJSONObject(i).getInt("photo_id"),
					c_publication_date,
					json_data.getJSONObject(i).getString("photo_url"),
					json_data.getJSONObject(i).getInt("likes"),
					json_data.getJSONObject(i).getString("category"),
					json_data.getJSONObject(i).getString("description"),
					json_data.getJSONObject(i).getInt("owner_id"),
					json_data.getJSONObject(i).getString("owner_photo_url"),						
					json_data.getJSONObject(i).getString("owner_name"),
					json_data.getJSONObject(i).getBoolean("user_like")
				));
			}

			PublicationPhotoItemAdapter adapter = new PublicationPhotoItemAdapter(getActivity(), R.layout.list_item_publications_photo, publicationPhotoList, this, 0, mPublicationsPhotoListImageFetcher, ((MainActivity)getActivity()).getUserMenuPhotoFetcher());
			this.setListAdapter(adapter);
		}
		else{
			GregorianCalendar c_publication_date;
			int len = json_data.length();
			// Each item is inserted at 0 in reverse order, so the array's order is kept at the
			// top. For data [A,B] and existing row C, inserting B and then A gives A,B,C.
			for (int i = len - 1; i >= 0; i--) {
				c_publication_date = getPublicationDate(json_data.getJSONObject(i).getString("date"));
				((PublicationPhotoItemAdapter)this.getListAdapter()).insert(new PublicationPhotoItem(
					json_data.getJSONObject(i).getInt("photo_id"),
					c_publication_date,
					json_data.getJSONObject(i).getString("photo_url"),
					json_data.getJSONObject(i).getInt("likes"),
					json_data.getJSONObject(i).getString("category"),
					json_data.getJSONObject(i).getString("description"),
					json_data.getJSONObject(i).getInt("owner_id"),
					json_data.getJSONObject(i).getString("owner_photo_url"),
					json_data.getJSONObject(i).getString("owner_name"),
					json_data.getJSONObject(i).getBoolean("user_like")
				), 0);
				((PublicationPhotoItemAdapter)this.getListAdapter()).notifyDataSetChanged();
			}
		}
		
		//Mostrar SetEmptyView.
		if(getListView().getCount() == 0){
			setEmptyView();
		}
	}
	
	//Tarea asíncrona para obtener las categorías de fotos.
	private class GetPhotoCategoriesAsyncTask extends AsyncTask<String, Void, JSONObject>{
		@Override
		protected JSONObject doInBackground(String... params) {
			//Realizar la llamada al API web.
			GetPhotoCategoriesHttpClient http = new GetPhotoCategoriesHttpClient(getActivity());
			// The reply is handled on the UI thread in doPostPhotoCategoriesTask.
			return http.send();
		}

		@Override
		protected void onPostExecute(JSONObject json_response) {
			doPostPhotoCategoriesTask(json_response);
		}
	}
	
	private void doPostPhotoCategoriesTask(JSONObject json_response){
		try {
			if(!json_response.has("error") && json_response.has("result")){
				json_response = json_response.getJSONObject("result");
				JSONArray json_data = json_response.getJSONArray("data");
				bindPhotoCategoriesToUI(json_data);
			}
			else{
				// Category errors show "code: message", unlike the list errors, which show only
				// the message.
				Toast.makeText(getActivity(), json_response.getJSONObject("error").getString("code") + ": " + json_response.getJSONObject("error").getString("message"), Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), R.string.error_myhttpclient_jsonexception, Toast.LENGTH_LONG).show();
		}
		finally{
			//Ocultar barra de progreso y volver a mostrar el botón de filtro.
			getActivity().setProgressBarIndeterminateVisibility(false);
			// Runs on success and on failure, so the filter action always comes back after a
			// categories request.
			mMenuActionFilterItem.setVisible(true);
		}
	}
	
	private void bindPhotoCategoriesToUI(JSONArray json_data) throws JSONException{
		// The lists are created new on each fetch, so the dialog gets only the latest categories.
		mCategoryCodeList = new ArrayList<String>(json_data.length());
		mCategoryNameList = new ArrayList<String>(json_data.length());
		int len = json_data.length();
		for (int i = 0; i < len; i++) {
			mCategoryCodeList.add(json_data.getJSONObject(i).getString("id"));
			mCategoryNameList.add(json_data.getJSONObject(i).getString("name"));
		}
		
		if(mCategoryCodeList.size() > 0 && mCategoryNameList.size() > 0){
			//Buscar el objeto SharedPreferences UserData y obtener SelectedFilter.
			SharedPreferences shaPreferences = getActivity().getSharedPreferences("UserData", Context.MODE_PRIVATE);
			String str_filter = shaPreferences.getString("SelectedFilter", null);
			ArrayList<String> list_selected_items = null;
			// Splits on commas with any surrounding spaces, so "3 , 7" gives ["3","7"]. This
			// matches the joined form saved in onCodeNameDialogClicked. The list stays null when
			// no filter is stored.
			if(str_filter != null)
				list_selected_items = new ArrayList<String>(Arrays.asList(str_filter.split("\\s*,\\s*")));
			//Display a choice dialog.
			SetCodeNameMultipleChoiseDialogFragment setCodeNameDialogFragment = SetCodeNameMultipleChoiseDialogFragment.newInstance(this, 0, getString(R.string.select_category), mCategoryCodeList, mCategoryNameList, list_selected_items);
			// The dialog reports back to onCodeNameDialogClicked with code 0.
			setCodeNameDialogFragment.show(getFragmentManager(), "dialog");
		}
		else{
			// The dialog is not opened when the server returns no categories.
			Toast.makeText(getActivity(), R.string.empty_list, Toast.LENGTH_LONG).show();
		}
	}
}
