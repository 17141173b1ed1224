/*
 * Shows a picker of classes and their members, loaded in the background and filtered by a search
 * box. The constructor inflates the layout and wires two listeners. A text watcher switches
 * between the grouped list and a flat result list, and a touch listener clears the search when the
 * right-hand delete icon is tapped. The constructor then starts AsyncAccessTask, which calls
 * getCategoryList and then getFriendList off the UI thread and hands the lists to the adapter
 * afterwards. mCategoryListEntity and mFriendListEntity are parallel lists, so classes must be
 * fetched and sorted before members are fetched. The context is cast to
 * RemoteClassroomPersonActivity in several places to read the selected uids.
 */
package com.android.hht.superapp.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.RemoteClassroomPersonActivity;
import com.android.hht.superapp.RemoteClassroomPersonActivity.PersonSelectCallBack;
import com.android.hht.superapp.adapter.PersonAddressListAdapter;
import com.android.hht.superapp.adapter.SearchPersonListAdapter;
import com.android.hht.superapp.entity.IMAddressEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.CharacterParser;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends View, but the visible content is the inflated mView returned by getView; this object
 * mainly holds the listeners, lists and adapters.
 */
public class PersonAddressView extends View implements View.OnClickListener
{
	private static final String TAG = "PersonAddressView";
	Context mContext = null;
	private View mView = null;
	ListView	mLvData = null;
	ListView	mLvResult = null;
	TextView  	mTvTips = null;
	/**
	 * One header entity per class, sorted by the pinyin of the class name; after sorting, each
	 * entity's category equals its index.
	 */
	ArrayList<IMAddressEntity> mCategoryListEntity = new  ArrayList<IMAddressEntity>();
	/**
	 * Parallel to mCategoryListEntity: index i holds the rows of class i, which are group headers
	 * followed by members; a failed fetch still leaves an empty list at that index.
	 */
	ArrayList<ArrayList<IMAddressEntity>> mFriendListEntity = new ArrayList<ArrayList<IMAddressEntity>>();
	PersonAddressListAdapter mAdapter = null;
	SearchPersonListAdapter	mAdapterResult = null;
	EditText 	searchEdit = null;
	/**
	 * Non-null only while the search box has text; isCheckRight treats null as "no delete icon",
	 * so taps on the right edge are then ignored.
	 */
	Drawable 	dRight = null;
	PersonSelectCallBack callback = null;
   
   public PersonAddressView(Context context, PersonSelectCallBack callback) 
	   {   
	       super(context);   
	       
	       mContext = context;
	       this.callback = callback;
	  	   // Inflated with a null root, so the XML root's layout params are not resolved against a
	  	   // parent; the host attaches the view it gets from getView.
	  	   mView = LayoutInflater.from(mContext).inflate(R.layout.address_people, null);
          
	  	   mLvData = (ListView)mView.findViewById(R.id.address_list);
	  	   mLvResult = (ListView)mView.findViewById(R.id.address_list_result);
	  	   mTvTips = (TextView)mView.findViewById(R.id.address_tips);
	  	   
	  	   searchEdit = (EditText) mView.findViewById(R.id.address_search_et_input);
	  	   searchEdit.addTextChangedListener(new TextWatcher()
		   {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					String strPerson = searchEdit.getText().toString();
					// Empty text restores the full grouped list; update() re-syncs check marks
					// because selections may have changed while results were shown.
					if(TextUtils.isEmpty(strPerson) || strPerson.length() == 0){
						searchEdit.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.search, 0, 0, 0);
						dRight = null;
			            mAdapterResult = null;
			            mLvData.setVisibility(View.VISIBLE);
					    mLvResult.setVisibility(View.GONE);
					    mTvTips.setVisibility(View.GONE);
					    
						update();
					}
					else{
						searchEdit.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.search, 0, R.drawable.search_delete, 0);
						// Kept so the touch listener can read the icon's intrinsic size for its
						// hit test.
						dRight = mContext.getResources().getDrawable(R.drawable.search_delete);       

						
						// A case-sensitive substring match on real names across every class; the
						// returned entities are the same objects held in mFriendListEntity.
						ArrayList<IMAddressEntity> arrayResult = searchPerson(strPerson);
						if(arrayResult!= null && arrayResult.size() != 0){
							RemoteClassroomPersonActivity activity = (RemoteClassroomPersonActivity)mContext;
							ArrayList<String> personlist = activity.getSelectPersonUidList();
							
							// Sets bIsCheck on the shared entities, so the grouped list sees the
							// same marks.
							syncSearchData(arrayResult, personlist);
							// A new adapter is built on every text change rather than refreshing
							// the old one.
							mAdapterResult = new SearchPersonListAdapter(mContext, callback, arrayResult, false);
							mLvResult.setAdapter(mAdapterResult);
							
							mTvTips.setVisibility(View.GONE);
				            mLvData.setVisibility(View.GONE);
				            mLvResult.setVisibility(View.VISIBLE);
						}
						else{
					           // No match: only the tips view stays visible.
					           mAdapterResult = null;
					           mTvTips.setVisibility(View.VISIBLE);
					           mLvData.setVisibility(View.GONE);
					           mLvResult.setVisibility(View.GONE);
						}
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after){}
				
				@Override
				public void afterTextChanged(Editable s){}
		   });
		   
		   searchEdit.setOnTouchListener(new OnTouchListener() {
		            // Hit test for the delete icon, which is taken to sit at the right edge and
		            // bottom-aligned above the padding. Example: width 400, paddingRight 10 and
		            // icon width 30 give x in [360, 390]; height 50, paddingBottom 5 and icon
		            // height 30 give y in [15, 45].
		            private boolean isCheckRight(View view, MotionEvent event)
		            {

		                boolean isInner = false;
		                if (dRight != null)
		                {
		                    /*
		                     * 注意 event.getX() 的参考系是 view
		                     */
		                    int xIn = (int) event.getX();
		                    int yIn = (int) event.getY();
		                    int padding = view.getPaddingRight();
		                    int paddingBottom = view.getPaddingBottom();
		                    int dRight_W = dRight.getIntrinsicWidth();
		                    int dRight_H = dRight.getIntrinsicHeight();

		                    int xR = view.getWidth() - padding;
		                    int xL = xR - dRight_W;
		                    
		                    int yT = view.getHeight() - paddingBottom;
		                    int yB = yT - dRight_H;
		                    if (xIn >= xL && xIn <= xR && yIn >= yB && yIn <= yT)
		                    {
		                        isInner = true;
		                    }
		                }
		                return isInner;
		            }

		            @Override
		            public boolean onTouch(View v, final MotionEvent event)
		            {
		                switch (event.getAction())
		                {
		                    // Consuming DOWN on the icon keeps the EditText from handling the
		                    // press and keeps the gesture's later events coming to this listener.
		                    case MotionEvent.ACTION_DOWN:
		                        if (isCheckRight(v, event))
		                        {
		                            return true;
		                        }
		                        break;
		                    case MotionEvent.ACTION_UP:
		                        if (isCheckRight(v, event))
		                        {
		                            // Setting empty text fires onTextChanged, whose empty branch
		                            // removes the icon and restores the grouped list.
		                            searchEdit.setText("");
		                            return true;
		                        }
		                        break;
		                }
		                // Touches outside the icon fall through to the EditText's normal handling.
		                return false;
		            }
		   });
		   
		   // Runs on the thread pool, so it is not queued behind other AsyncTasks on the default
		   // serial executor.
		   AsyncAccessTask asyncAccessTask = new AsyncAccessTask();
		   asyncAccessTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	   }     
	
	/**
	 * Loads classes, then members, on a worker thread; it shows a loading indicator before and
	 * binds the lists to the adapter after.
	 */
	final class AsyncAccessTask extends AsyncTask<Void, Void, Boolean> {

		final PersonAddressView view = PersonAddressView.this;
		
		@Override
		protected void onPreExecute()
		{
			AppUtils.showLoading(mContext);
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			// Clearing first keeps a rerun from appending duplicate classes and rows.
			view.mCategoryListEntity.clear();
			view.mFriendListEntity.clear();
			
			PreferenceStore store = new PreferenceStore(view.mContext, "UserInfo");
			String strUid = store.getString("user_id", "");
			
			// Without a stored user id nothing is fetched; onPostExecute ignores the result and
			// still binds the empty lists.
			if(TextUtils.isEmpty(strUid)){
				return false;
			}

			// Order matters: getFriendList iterates the classes that getCategoryList has just
			// filled and sorted.
			view.getCategoryList(strUid);
			view.getFriendList(strUid);
			
			return true;
		}

		@Override
		protected void onPostExecute(Boolean success)
		{
			RemoteClassroomPersonActivity activity = (RemoteClassroomPersonActivity)view.mContext;
			ArrayList<String> personlist = activity.getSelectPersonUidList();
			// Check marks are applied before the adapter is first created, so the initial list
			// already shows current selections.
			view.syncData(personlist);

			// The adapter keeps references to both lists, so later runs only need
			// notifyDataSetChanged.
			if(view.mAdapter == null){
				view.mAdapter = new PersonAddressListAdapter(view.mContext, callback, view.mCategoryListEntity, view.mFriendListEntity);
				view.mLvData.setAdapter(view.mAdapter);
			}
			else
				view.mAdapter.notifyDataSetChanged();
		
			AppUtils.dismissLoading(); 
			
		}
	}
	
   /**
    * Makes one blocking request per class, in order, and always appends exactly one list per
    * class, empty on failure, so indexes stay aligned with mCategoryListEntity.
    */
   final void getFriendList(String strUid)
   {	   
	   for(int iTmp = 0; iTmp < mCategoryListEntity.size(); iTmp++){
		   ArrayList<IMAddressEntity> entityArray = new ArrayList<IMAddressEntity>();
		   
		   try
		   {		
			      JSONObject resultObj = HttpDao.getActiveusersbyclass(strUid, mCategoryListEntity.get(iTmp).class_id);			  
		 		  LogUtils.e(TAG, "tmx debug getActiveusersbyclass result = " + resultObj);
		 		  Boolean result = resultObj.optBoolean("success");
				  if (result)
				   {
				  		JSONArray data = resultObj.optJSONArray("data");
				  		if(data != null){
				  	
				  			// Counts every element of the response, including null items and roles
				  			// that are dropped below.
				  			mCategoryListEntity.get(iTmp).total = data.length();
				  			
				  			ArrayList<IMAddressEntity> entityIMAddressEntity = new ArrayList<IMAddressEntity>();
				  			ArrayList<IMAddressEntity> entityIMAddressEntity_Student = new ArrayList<IMAddressEntity>();
				  			for(int id = 0; id < data.length(); id++){
				  				JSONObject itemObj = data.optJSONObject(id);
				  			
				  				if(itemObj != null){
				  					
				  					IMAddressEntity iMAddressEntity = new IMAddressEntity();
				  					// itemtype 1 marks a member row; category ties it to its class
				  					// index.
				  					iMAddressEntity.itemtype 	= 1;
									iMAddressEntity.category 	= iTmp;
									iMAddressEntity.bIsOpen 	= false;
									iMAddressEntity.strRealName = itemObj.optString("parentname");
									iMAddressEntity.strNickName = itemObj.optString("class_nick");
									iMAddressEntity.strIMSign 	= itemObj.optString("imsign");
									iMAddressEntity.strPhoneNumber 	= itemObj.optString("mobile");
									iMAddressEntity.uid 		= itemObj.optString("parent_uid");
									iMAddressEntity.subject 	= itemObj.optString("subject");
									iMAddressEntity.grade 		= itemObj.optString("grade");
									
									try{
										iMAddressEntity.url 	= itemObj.optString("avatar");
									}
									catch(Exception e){
										e.printStackTrace();
										iMAddressEntity.url 	= null;
									}
								
									iMAddressEntity.usertype 	= itemObj.optString("class_role");
									// Roles "0" and "1" go into the first group, labelled with
									// grade and subject; role "3" goes into the second, labelled
									// with studentname; any other role is left out.
									if("0".equals(iMAddressEntity.usertype) || "1".equals(iMAddressEntity.usertype)){
										iMAddressEntity.strUserType = iMAddressEntity.grade + " " + iMAddressEntity.subject;
										entityIMAddressEntity.add(iMAddressEntity);
									}
									else if("3".equals(iMAddressEntity.usertype)){
										iMAddressEntity.strUserType = itemObj.optString("studentname");
										entityIMAddressEntity_Student.add(iMAddressEntity);
									}
				  				}
				  			}
				  			//sort
				  			if (entityIMAddressEntity.size() >= 2){
								// Sorted by pinyin of the real name through UsernameComparator.
								Collections.sort(entityIMAddressEntity, new UsernameComparator(this));
							}
				  			
				  			if (entityIMAddressEntity_Student.size() >= 2){
								Collections.sort(entityIMAddressEntity_Student, new UsernameComparator(this));
							}
				  			
				  			if(entityIMAddressEntity.size() > 0){
				  				// A header row (itemtype 2) is added only when the first group has
				  				// members; the second group gets an itemtype 3 header under the
				  				// same rule.
				  				IMAddressEntity addItem = new IMAddressEntity();
				  				addItem.itemtype 	= 2;
				  				addItem.category 	= iTmp;
				  				addItem.bIsOpen 	= false;
				  				addItem.strUserType = "10";
				  				addItem.usertype    = "1";
				  				entityArray.add(addItem);
				  			}
				  			
				  			entityArray.addAll(entityIMAddressEntity);
				  			
				  			if(entityIMAddressEntity_Student.size() > 0){
				  				IMAddressEntity addItem = new IMAddressEntity();
				  				addItem.itemtype 	= 3;
				  				addItem.category 	= iTmp;
				  				addItem.bIsOpen 	= false;
				  				addItem.usertype    = "3";
				  				addItem.strUserType = "11";
				  				entityArray.add(addItem);
				  			}
				  			
				  			entityArray.addAll(entityIMAddressEntity_Student);
				  		}
				   }
		   } catch (Exception e)
			{
		   			e.printStackTrace();
			}
		   
		   // Outside the try, so an exception for one class still adds its list, which may be
		   // partly built or empty.
		   mFriendListEntity.add(entityArray);
	   }
   }

   /**
    * Returns null only for empty input; otherwise it returns a possibly empty list. Rows with an
    * empty or null strRealName never match.
    */
   final ArrayList<IMAddressEntity> searchPerson(String strPerson)
   {
	   ArrayList<IMAddressEntity> searchRet = null;
	   
	   if(TextUtils.isEmpty(strPerson))
		   return searchRet;
	   
	   searchRet = new ArrayList<IMAddressEntity>();
	   
	   if (mFriendListEntity != null)
	   {
			int size = mFriendListEntity.size();
			for (int i = 0; i < size; i++)
			{
				ArrayList<IMAddressEntity> entity = mFriendListEntity.get(i);
				int iSize = entity.size();
				for(int j = 0; j < iSize; j++){
					IMAddressEntity iMAddressEntity = entity.get(j);
				
					if(!TextUtils.isEmpty(iMAddressEntity.strRealName) && iMAddressEntity.strRealName.contains(strPerson)){
						searchRet.add(iMAddressEntity);
					}
				}
			}
		}
	   
	   return searchRet;
   }
   
   /**
    * Resets bIsCheck on every row and sets it again by uid. Example: with personlist ["a","b"], a
    * row with uid "b" becomes checked and one with uid "c" unchecked. The cost is rows times
    * selected uids.
    */
   final void syncData(ArrayList<String> personlist){
	   if(mFriendListEntity != null && personlist != null){
		   int iPersonSize = personlist.size();
		   int lSize = mFriendListEntity.size();
		   if(lSize == 0)
			   return;
		   
		   for(int i = 0; i < lSize; i++){

			   ArrayList<IMAddressEntity> entity = mFriendListEntity.get(i);
			   int iSize = entity.size();
			   for(int j = 0; j < iSize; j++){
				   entity.get(j).bIsCheck = false;
				   for(int iTmp = 0; iTmp < iPersonSize; iTmp++){
					   if(personlist.get(iTmp).equals(entity.get(j).uid)){
						   entity.get(j).bIsCheck = true;
						   break;
					   }
				   }
			   }
		   }
	   }
   }
   
   /**
    * Same marking as syncData, but over a flat list such as the search results.
    */
   final void syncSearchData(ArrayList<IMAddressEntity> entity, ArrayList<String> personlist){
	   if(entity == null || personlist == null)
		   return;
	   
	   int lSize = entity.size();
	   int iPersonSize = personlist.size(); 
	   if(lSize != 0){

		   for(int j = 0; j < lSize; j++){
			   entity.get(j).bIsCheck = false;
			   for(int iTmp = 0; iTmp < iPersonSize; iTmp++){
				   if(personlist.get(iTmp).equals(entity.get(j).uid)){
					   entity.get(j).bIsCheck = true;
					   break;
				   }
			   }
		   }
	   }
   }
      
   /**
    * Orders classes by the pinyin of strGroupName, case-insensitively; any exception makes the
    * pair compare as equal.
    */
   private static class GroupComparator implements Comparator<IMAddressEntity> {
		
		final PersonAddressView view;

		GroupComparator(PersonAddressView view) {
			this.view = view;
		}

		public int compare(IMAddressEntity groupEntity, IMAddressEntity another) {
			try {
				String py1 = CharacterParser.getInstance().getSelling(groupEntity.strGroupName);
				String py2 = CharacterParser.getInstance().getSelling(another.strGroupName);
			
				return py1.compareToIgnoreCase(py2);
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		}

	}
   
   /**
    * Fills mCategoryListEntity with one itemtype 0 header per class from a blocking request; parse
    * or network errors are caught and leave whatever was added so far.
    */
   public void getCategoryList(String strUid)
   {
	   
	   try
	   {
		   	  JSONObject resultObj = HttpDao.getClassinfo(strUid, "1");
			  
	 		  LogUtils.e(TAG, "tmx debug getClassinfo result = " + resultObj);
	 		  Boolean result = resultObj.optBoolean("success");
			  if (result)
			   {
			  		JSONArray data = resultObj.optJSONArray("data");
			  		if(data != null){
			  	
			  			for(int id = 0; id < data.length(); id++){
			  				JSONObject itemObj = data.optJSONObject(id);
			  			
			  				if(itemObj != null){
			  					
			  					IMAddressEntity iMAddressEntity = new IMAddressEntity();
			  					iMAddressEntity.itemtype 	= 0;
								// At first the response index; it is renumbered after sorting.
								iMAddressEntity.category 	= id;
								iMAddressEntity.bIsOpen 	= false;
								iMAddressEntity.class_id 	= itemObj.optString("class_id");
								iMAddressEntity.strGroupName = itemObj.optString("class_name");
								
								iMAddressEntity.onlineCount = 0;
								iMAddressEntity.total = 0;
							
								mCategoryListEntity.add(iMAddressEntity);
			  				}
			  			}
			  		}
			   }
	   } catch (Exception e)
		{
	   			e.printStackTrace();
		}
	   
	   // Renumbering after the sort keeps category equal to list position, matching the index that
	   // getFriendList passes to member rows.
	   if (mCategoryListEntity.size() >= 2){
			Collections.sort(mCategoryListEntity, new GroupComparator(this));
			for(int iTmp = 0; iTmp < mCategoryListEntity.size(); iTmp++)
				mCategoryListEntity.get(iTmp).category = iTmp;			
	   }
   }
   
   /**
    * Orders members by the pinyin of strRealName, case-insensitively; any exception makes the pair
    * compare as equal.
    */
   private static class UsernameComparator implements Comparator<IMAddressEntity> {
		
		final PersonAddressView view;

		UsernameComparator(PersonAddressView view) {
			this.view = view;
		}

		public int compare(IMAddressEntity groupEntity, IMAddressEntity another) {
			try {
				String py1 = CharacterParser.getInstance().getSelling(groupEntity.strRealName);
				String py2 = CharacterParser.getInstance().getSelling(another.strRealName);
				
				return py1.compareToIgnoreCase(py2);
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		}

	}


	/**
	 * The host must add this inflated layout, not the PersonAddressView itself.
	 */
	public View getView()
	{
		return mView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
        default:
            break;
		}
	}

	/**
	 * Re-reads the activity's selected uids and pushes them to whichever adapters exist. The
	 * search results share entities with mFriendListEntity, so syncData's marks reach them too,
	 * but only when mAdapter is set.
	 */
	public void update()
	{
		RemoteClassroomPersonActivity activity = (RemoteClassroomPersonActivity)mContext;
		ArrayList<String> personlist = activity.getSelectPersonUidList();
		
		if(mAdapter != null){
			syncData(personlist);
			mAdapter.update(personlist);
		}
		
		if(mAdapterResult != null){
			mAdapterResult.update(personlist);
		}
	}
}
