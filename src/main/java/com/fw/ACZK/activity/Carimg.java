/*
 * Lets the user choose a type and then one image of that type from a list fetched from the server,
 * and saves both choices in UserSettings. onCreate builds two lists. Each list's adapter reads the
 * shared carTypes or carImgs list, and the GetCarImgList request is sent last. onResponse stores
 * the returned "arr" array. refreshCarTypes copies it into carTypes and, for the saved type,
 * loadCarImgs fills carImgs from that entry's "arr2". Clicks on type rows and image cells update
 * selectedType and selectedImg and redraw the lists. The right title button writes both values
 * back and closes the screen.
 */
package com.fw.ACZK.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fw.ACZK.R;
import com.fw.util.FadeInImageListener;
import com.fw.util.HttpRequest;
import com.fw.util.UserSettings;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Carimg extends Activity implements HttpRequest.ResponseListener{
	
	private ListView typeList;
	private CarTypeAdapter typeAdapter;
	private ListView imgList;
	private CarImgAdapter imgAdapter;
	
	/**
	 * Entries of the server's "arr" array. Each has a "value" key compared with selections, a
	 * "text" key passed to the image loader as the image URI, and an "arr2" array of images.
	 */
	private List<JSONObject> carTypes;
	/**
	 * Last "arr" array received; refreshCarTypes rebuilds carTypes from it.
	 */
	private JSONArray carList;
	
	/**
	 * Images of the type loaded last, each with "value" and "text" keys like the type entries.
	 * CarImgAdapter reads this list directly, so it must be filled before that adapter is
	 * notified.
	 */
	private List<JSONObject> carImgs;
	/**
	 * The "arr2" array last read by loadCarImgs.
	 */
	private JSONArray carImgArray;
	
	/**
	 * Value of the type row drawn as selected. It stays null until the first type row is drawn,
	 * which fills it from the saved getCarImg1.
	 */
	String selectedType; 
	/**
	 * Value of the highlighted image. It starts as the saved getCarImg2 and is cleared when a type
	 * other than the saved one is picked.
	 */
	String selectedImg;

	/**
	 * Lays carImgs out two per row: row p shows items 2p and 2p+1. A click stores that item's
	 * value in selectedImg and redraws, so only that cell gets the dark blue background.
	 */
	private class CarImgAdapter extends BaseAdapter{

        private Context context;

        public CarImgAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
        	// two images per row
        	if((carImgs.size()%2)==1){
        		// An odd count rounds up so the last single item still gets a row: 5 images give
        		// 5/2 + 1 = 3 rows.
        		return carImgs.size()/2 + 1;
        	}else{
        		return carImgs.size()/2;
        	}
            
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ResourceAsColor")
		@Override
        public View getView(final int position, View convertView, ViewGroup parent) {
        	LinearLayout carImgLayout;
            if (convertView == null) {
            	// A row is inflated from car_img only when no recycled view is offered. A recycled
            	// row keeps its old listeners and colors until they are set again below.
            	carImgLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.car_img, parent, false);
            } else {
                carImgLayout = (LinearLayout) convertView;
            }
            
            try{
            	ImageView imgview1 = (ImageView)carImgLayout.findViewById(R.id.imageview1);
            	ImageView imgview2 = (ImageView)carImgLayout.findViewById(R.id.imageview2);
            	
            	// First item of this row: row 2 starts at item 4.
            	int index = position * 2;
            	// Both items of the row exist. With 5 images, rows 0 and 1 (index 0 and 2) take
            	// this branch because index is below 4.
            	if (index < carImgs.size() -1 ) {
                	ImageLoader.getInstance().displayImage(carImgs.get(index).getString("text"), imgview1, new FadeInImageListener());
                	ImageLoader.getInstance().displayImage(carImgs.get(index + 1).getString("text"), imgview2, new FadeInImageListener());
                	imgview1.setVisibility(View.VISIBLE);
                	imgview2.setVisibility(View.VISIBLE);
                	
                	// A match needs a non-empty selectedImg. At most one cell turns dark blue and
                	// the other is set to white, which also resets colors left on a recycled row.
                	if(selectedImg != null && selectedImg.length() > 0 && carImgs.get(index).getString("value").equals(selectedImg)){
                		imgview1.setBackgroundColor(getResources().getColor(R.color.dark_blue));
                		imgview2.setBackgroundColor(getResources().getColor(R.color.white));
                	}else if(selectedImg != null && selectedImg.length() > 0 && carImgs.get(index + 1).getString("value").equals(selectedImg)){
                		imgview2.setBackgroundColor(getResources().getColor(R.color.dark_blue));
                		imgview1.setBackgroundColor(getResources().getColor(R.color.white));
                	}else{
                		imgview1.setBackgroundColor(getResources().getColor(R.color.white));
                		imgview2.setBackgroundColor(getResources().getColor(R.color.white));
                	}
                    // The listeners recompute the item from the final position captured for this
                    // row, so each click targets the item drawn here.
                    imgview1.setOnClickListener(new View.OnClickListener(){

                    	@Override
                    	public void onClick(View v) {
                    		try{
	                    		selectedImg = carImgs.get(position * 2).getString("value");
	                    		imgAdapter.notifyDataSetChanged();
                    		}catch(JSONException e){
                    			e.printStackTrace();
                    		}
                    		
                    	}
                    });
                    imgview2.setOnClickListener(new View.OnClickListener(){

                    	@Override
                    	public void onClick(View v) {
                    		try{
	                    		selectedImg = carImgs.get(position * 2 + 1).getString("value");
	                    		imgAdapter.notifyDataSetChanged();
                    		}catch(JSONException e){
                    			e.printStackTrace();
                    		}
                    	}
                    	
                    });
                    
                }else if(index == carImgs.size() -1 ){

                    // Last row of an odd count: with 5 images, row 2 has index 4 == size - 1. The
                    // second cell loads the same image but is set INVISIBLE, which keeps its space
                    // in the layout.
                    ImageLoader.getInstance().displayImage(carImgs.get(index).getString("text"), imgview1, new FadeInImageListener());
                	ImageLoader.getInstance().displayImage(carImgs.get(index).getString("text"), imgview2, new FadeInImageListener());
                	imgview1.setVisibility(View.VISIBLE);
                	imgview2.setVisibility(View.INVISIBLE);
                	if(selectedImg != null && selectedImg.length() > 0 && carImgs.get(index).getString("value").equals(selectedImg)){
                		imgview1.setBackgroundColor(getResources().getColor(R.color.dark_blue));
                		imgview2.setBackgroundColor(getResources().getColor(R.color.white));
                	}else{
                		imgview1.setBackgroundColor(getResources().getColor(R.color.white));
                		imgview2.setBackgroundColor(getResources().getColor(R.color.white));
                	}
                	
                	// Only the visible first cell gets a listener here; an invisible view receives
                	// no clicks.
                	imgview1.setOnClickListener(new View.OnClickListener(){

                    	@Override
                    	public void onClick(View v) {
                    		try{
	                    		selectedImg = carImgs.get(position * 2).getString("value");
	                    		imgAdapter.notifyDataSetChanged();
                    		}catch(JSONException e){
                    			e.printStackTrace();
                    		}
                    	}
                    });
                }
            }catch(JSONException e){
            	// A missing "text" or "value" key stops filling the row and leaves it as inflated
            	// or recycled.
            	e.printStackTrace();
            }

            return carImgLayout;
        }
    }
	
	/**
	 * One row per carTypes entry showing its "text" image. The row whose value equals selectedType
	 * is white and the others use the divider color.
	 */
	private class CarTypeAdapter extends BaseAdapter{

        private Context context;

        public CarTypeAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return carTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ResourceAsColor")
		@Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	RelativeLayout carTypeRow;
            if (convertView == null) {
            	carTypeRow = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.car_type, parent, false);
            } else {
            	carTypeRow = (RelativeLayout) convertView;
            }
            
            try{
            	// Falls back to the saved type while nothing is selected, so the first render
            	// marks the type saved earlier. This also gives the save button a selectedType.
            	if(selectedType==null||selectedType.length()==0)selectedType=UserSettings.getInstance(Carimg.this).getCarImg1();
            	if(carTypes.get(position).getString("value").equals(selectedType)){
            		carTypeRow.setBackgroundColor(getResources().getColor(R.color.white));
            	}else{
            		carTypeRow.setBackgroundColor(getResources().getColor(R.color.divider_line));
            	}
            	ImageView imgview1 = (ImageView)carTypeRow.findViewById(R.id.carImg);
            	
            	ImageLoader.getInstance().displayImage(carTypes.get(position).getString("text"), imgview1, new FadeInImageListener());
            	
            }catch(JSONException e){
            	e.printStackTrace();
            }

            return carTypeRow;
        }
    }
	
	/**
	 * Sends GetCarImgList with request id 101, which onResponse checks, passing the device ID and
	 * time zone from UserSettings.
	 */
	private void requestCarImgList(){
		HttpRequest request = new HttpRequest(Carimg.this, 101, (String)getResources().getText(R.string.please_wait), "GetCarImgList");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("DeviceID", UserSettings.getInstance(this).getDeviceId());
        params.put("TimeZones", UserSettings.getInstance(this).getTimeZone());
        request.setResponseListener(Carimg.this);
        request.send(params);
	}
	
	/**
	 * Rebuilds carTypes from carList. While copying, it loads the images of the entry whose value
	 * equals the saved type; if none matches, carImgs keeps its earlier contents.
	 */
	private void refreshCarTypes(){
        carTypes.clear();
    	JSONObject carImgObject;
        try {
        	if(carList != null && carList.length() > 0){
        		for (int i = 0; i < carList.length(); i++) {
        			carImgObject = carList.getJSONObject(i);
        			carTypes.add(carImgObject);
        			// Index i is valid because the entry was just appended to a list cleared
        			// above. A JSONException from a missing "value" ends the loop, leaving later
        			// entries out.
        			if(carTypes.get(i).getString("value").equals(UserSettings.getInstance(Carimg.this).getCarImg1())){
        				loadCarImgs(i);
        			}
        		}
        	}
        } catch (JSONException e) {
            e.printStackTrace();
        }
        imgAdapter.notifyDataSetChanged();
    }
	
	/**
	 * Replaces carImgs with the "arr2" images of carTypes at index and redraws the image list. A
	 * missing "arr2" leaves carImgs empty because it was already cleared.
	 */
	private void loadCarImgs(int index){
        carImgs.clear();
    	JSONObject carImgObject;
    	try {
			carImgArray = carTypes.get(index).getJSONArray("arr2");
			if(carImgArray != null && carImgArray.length() > 0){
        		for (int i = 0; i < carImgArray.length(); i++) {
        			carImgObject = carImgArray.getJSONObject(i);
        			carImgs.add(carImgObject);
        		}
        	}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        imgAdapter.notifyDataSetChanged();
		
	}
	
	@Override
    public void onResponse(String tag, int requestId, String message) {

        try {
            JSONObject jsonObject = new JSONObject(message);

            int state = jsonObject.getInt("state");

            // Only request 101 is handled. Any non-zero state shows the failure toast and keeps
            // the current lists.
            if (requestId == 101) {
                if (state == 0) {
                	carList = jsonObject.getJSONArray("arr");
                	refreshCarTypes();
                	// The type list is redrawn here because refreshCarTypes notifies only the
                	// image adapter.
                	typeAdapter.notifyDataSetChanged();
                	imgAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(this, R.string.carOperationFailed, 3000).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		this.setContentView(R.layout.car_img_page);
		typeList=(ListView) findViewById(R.id.type_list);
		imgList=(ListView) findViewById(R.id.img_list);
		
		selectedImg=UserSettings.getInstance(Carimg.this).getCarImg2();
		// Each list is created before its adapter is attached, because getCount reads the list as
		// soon as the ListView lays itself out.
		carTypes = new LinkedList<JSONObject>();
		typeAdapter = new CarTypeAdapter(Carimg.this);
		typeList.setAdapter(typeAdapter);
		typeList.setCacheColorHint(0);
		typeList.setTextFilterEnabled(true);
		typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(android.widget.AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				try{
					// Picking the saved type restores the saved image. Any other type clears
					// selectedImg, so saving is refused until an image of the new type is chosen.
					selectedType = carTypes.get(position).getString("value");
					if(selectedType.equals(UserSettings.getInstance(Carimg.this).getCarImg1())){
						selectedImg = UserSettings.getInstance(Carimg.this).getCarImg2();
					}else{
						selectedImg = "";
					}
					loadCarImgs(position);
					typeAdapter.notifyDataSetChanged();
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
			
		});
		
		// carImgs must exist before the image adapter is set, for the same reason as carTypes
		// above.
		carImgs = new LinkedList<JSONObject>();
		imgAdapter = new CarImgAdapter(Carimg.this);
		imgList.setAdapter(imgAdapter);
		imgList.setCacheColorHint(0);
		imgList.setTextFilterEnabled(true);
		
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Carimg.this.finish();
			}
		});
		findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// An empty selectedImg, as left by picking a different type, shows a prompt
				// instead of saving. Otherwise the type and image are saved together and the
				// screen closes.
				if(String.valueOf(selectedImg).length()>0){
					UserSettings.getInstance(Carimg.this).setCarImg1(selectedType);
					UserSettings.getInstance(Carimg.this).setCarImg2(selectedImg);
					Carimg.this.finish();
				}else{
					Toast.makeText(Carimg.this, R.string.select_map, 3000).show();
				}
			}
		});
		
		// Sent last, after both lists and adapters exist, because onResponse fills the lists and
		// notifies both adapters.
		requestCarImgList();
		
	}
	
	@Override
    protected void onPause() {
        super.onPause();
    }
	
}
