/*
 * Shows nannies near the user on an AMap view as price markers, with a tappable detail panel that
 * opens the nanny's info screen. setUpMap registers this activity as the map's location source, so
 * the map calls activate, which starts network location updates. Each fix in onLocationChanged
 * sets the search centre and calls retriveNannys. Each result is merged into listNannys by
 * nannyId, and addMarkers then rebuilds every marker. Panning the camera far enough re-centres the
 * search and queries again. onPause calls deactivate to stop updates, and onDestroy drops any
 * delayed searches still queued.
 */
package cn.zenvovio.panel.map;

import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenvovio.R;
import cn.zenvovio.action.NannyAction;
import cn.zenvovio.config.Config;
import cn.zenvovio.config.SettingAO;
import cn.zenvovio.manager.GeoManager;
import cn.zenvovio.net.HttpCallback;
import cn.zenvovio.panel.SuperActivity;
import cn.zenvovio.panel.nanny.AtyNannyInfo;
import cn.zenvovio.utils.Maps;
import cn.zenvovio.utils.StringUtils;
import cn.zenvovio.utils.Views;

import com.ab.image.AbImageLoader;
import com.ab.view.titlebar.AbTitleBar;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.HashMap;

public class AtyMap extends SuperActivity implements LocationSource, AMapLocationListener {
	
	private AMap aMap;
	private MapView vMap;
	private AbImageLoader imageLoader = null;
	private ViewGroup rlDetail;
	private ImageView ivHome;
	private TextView tvHome;
	private TextView tvComment;
	private TextView tvAddress;
	private AbTitleBar mTitle = null;
	
	/**
	 * Set by activate and cleared by deactivate; each fix is forwarded to it so the map draws the
	 * location dot.
	 */
	private OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	
	/**
	 * Parallel to listMarkers: because addMarkers rebuilds both in the same order, marker i
	 * belongs to nanny entry i, and showDetail relies on that.
	 */
	private ArrayList<HashMap<String,String>> listNannys = new ArrayList<HashMap<String,String>>();
	private ArrayList<Marker> listMarkers = new ArrayList<Marker>();
	
	private String strCity;
	
	/**
	 * Stored as double although read with SettingAO.getInt, so String.valueOf sends a value like
	 * 300 as "300.0".
	 */
	private double iMinPrice;
	private double iMaxPrice;
	private String strSpacies;
	/**
	 * Index of the marker the nanny-locate button jumps to next; reset to 0 on resume and after
	 * each search result.
	 */
	private int iCurrentIndex = 0;
	private ImageButton ibtnMyLoc;
	private ImageButton ibtnNannyLoc;
	/**
	 * Search centre, starting from GeoManager's stored position; moved by a fix when locating is
	 * enabled, or by a far camera move.
	 */
	private double dCenterLat = GeoManager.getIns().getLat();
	private double dCenterLon = GeoManager.getIns().getLon();
	/**
	 * Stays false until the first fix, so camera moves before that trigger no searches.
	 */
	private boolean hasLocated = false;
	/** Posts the nearby searches after the first fix; cleared when the screen is destroyed */
	private Handler mHandler = new Handler();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.aty_map);
        mTitle = getTitleBar();
    	mTitle.setBackgroundColor(Views.fromColors(R.color.title_bg));
    	mTitle.setLeftImage(R.drawable.icon_back);
		mTitle.setLeftImageViewSize(150, 100);
    	mTitle.setTitleText("杭州市");
    	mTitle.setTitleTextGravity(Gravity.CENTER);
    	vMap = (MapView)findViewById(R.id.vMap);
    	vMap.onCreate(savedInstanceState);
    	
    	rlDetail = (ViewGroup) findViewById(R.id.rlDetail);
    	rlDetail.setVisibility(View.INVISIBLE);
    	ivHome = (ImageView) findViewById(R.id.ivHome);
    	tvHome = (TextView) findViewById(R.id.tvHome);
    	tvComment = (TextView) findViewById(R.id.tvComment);
    	tvAddress = (TextView) findViewById(R.id.tvAddress);
    	
    	ibtnMyLoc = (ImageButton) findViewById(R.id.ibtnMyLoc);
    	ibtnNannyLoc = (ImageButton) findViewById(R.id.ibtnNannyLoc);
    	
    	imageLoader = AbImageLoader.getInstance(this);

        init();
    }

    private void init() {
        // The guard means the map is obtained and configured only once, even if init runs again.
        if (aMap == null) {
            aMap = vMap.getMap();
            setUpMap();
        }
    }
	
	private void setUpMap() {

		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.icon_location_marker));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);

		// 设置定位监听
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		
		aMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.fromLatLngZoom(GeoManager.CITY_HANG_ZHOU, GeoManager.COMMON_ZOOM_LEVEL)));

		// 对amap添加marker点击监听事件
		aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// Every marker is compared, and a match opens the detail for the same index.
				// Returning false does not report the click as consumed.
				for (int i=0;i<listMarkers.size();i++) {
					Marker ma = listMarkers.get(i);
					if (ma.equals(marker)) {
						showDetail(i);
					}
				}
				return false;
			}

		});
		
		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			
			
			@Override
			public void onCameraChange(CameraPosition cp) {
				
			}
			
			@Override
			public void onCameraChangeFinish(CameraPosition cp) {
				// Worked example: centre latitude 30.0 and a camera target of 30.3 are about 33 km
				// apart, which is over 25000 m, so the centre moves and a new search runs. At zoom
				// 8 or less the threshold is 100 km instead.
				if (hasLocated) {
					float[] dis = new float[1];
					Location.distanceBetween(dCenterLat, dCenterLon, cp.target.latitude, cp.target.longitude, dis);
					int limit = 25000;
					if (cp.zoom<=8) {
						limit = 100000;
					}
					if (dis[0] > limit) {
						dCenterLat = cp.target.latitude;
						dCenterLon = cp.target.longitude;
						// New results are merged into the existing list rather than replacing it,
						// so markers from earlier centres remain.
						retriveNannys(0,0);
					}
				}
			}
		});
	}
	
	/**
	 * i indexes listNannys. nannyId falls back to 0 when absent, and it is kept on the panel's tag
	 * so the click listener below reads the id of the nanny shown most recently.
	 */
	private void showDetail(int i) {
		HashMap<String,String> map = listNannys.get(i);
		int nannyId = StringUtils.parse(map.get("nannyId"),0);
		rlDetail.setTag(nannyId);
		rlDetail.setVisibility(View.VISIBLE);
		
		imageLoader.display(ivHome, map.get("nannyPictureUrl"), -1,-1);
		tvHome.setText(map.get("nannyName"));
		tvComment.setText(StringUtils.setDefault(map.get("commentAmount"), "0")+Views.fromStrings(R.string.main_comment));
		// City, district and detail are joined with no separator; a missing part appears as
		// "null".
		tvAddress.setText(map.get("nannyAddressCity")+map.get("nannyAddressDistrict")+map.get("nannyAddressDetail"));
		
		rlDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int nannyId = (Integer) v.getTag();
				AtyNannyInfo.launch(AtyMap.this, nannyId);
			}
		});
		
		
	}

	

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		vMap.onResume();
		// Restarts the nanny-locate cycle from the first marker.
		iCurrentIndex = 0;
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		vMap.onPause();
		// Stops location updates and drops the manager, so a later activate builds a new one.
		deactivate();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		vMap.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the nearby searches still pending are dropped with the map
		mHandler.removeCallbacksAndMessages(null);
		vMap.onDestroy();
	}

	/*
	 * 定位使用回调
	 */
	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	/**
	 * 定位成功后回调函数
	 */
	public void onLocationChanged(AMapLocation aLocation) {
		// After deactivate, mListener is null, so fixes arriving late are ignored.
		if (mListener != null && aLocation != null) {
			hasLocated = true;
			// With locating enabled, the fix becomes the search centre and is stored in
			// GeoManager. Otherwise the fix is replaced by GeoManager's stored location for the
			// dot, and the centre keeps its earlier value.
			if (GeoManager.getIns().isLocateEnable()) {
				dCenterLat = aLocation.getLatitude();
				dCenterLon = aLocation.getLongitude();
				
				GeoManager.getIns().setCurLat(aLocation.getLatitude());
				GeoManager.getIns().setCurLon(aLocation.getLongitude());
				GeoManager.getIns().setCurCity(aLocation.getCity());
			} else {
				aLocation = new AMapLocation(GeoManager.getIns().getCurrentLocation());
			}

			mTitle.setTitleText(GeoManager.getIns().getCity());

			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
	
			// The my-location button only gets its handler once a fix has arrived, and the handler
			// is re-set on every fix.
			ibtnMyLoc.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					aMap.animateCamera(CameraUpdateFactory
							.newCameraPosition(CameraPosition.fromLatLngZoom(GeoManager.getIns().getCurrentLatLon(), GeoManager.COMMON_ZOOM_LEVEL)), null);
				}
			});
			// Filters are read before the search so it uses the current price and species
			// settings.
			retriveChoosen();
			retriveNannys(0,0);
			// The check reads listNannys as it stands when retriveNannys returns. Four further
			// searches then follow, one second apart: latitude shifted by ±0.225 and longitude by
			// ±0.25. They run on mHandler, so onDestroy cancels any still pending.
			if (listNannys.size()<=0) {
				// 向四周扩展搜索
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						retriveNannys(0.22499999999999998,0);
					}
				}, 1000);
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						retriveNannys(-0.22499999999999998,0);
					}
				}, 2000);
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						retriveNannys(0,0.25);
					}
				}, 3000);
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						retriveNannys(0,-0.25);
					}
				}, 4000);
			}
		}
	}
	
	private void retriveChoosen() {
		// The defaults 0, 300 and "00000" apply when no setting has been saved.
		iMinPrice = SettingAO.getInt("int_min_price", 0);
		iMaxPrice = SettingAO.getInt("int_max_price", 300);
		strSpacies = SettingAO.getString("string_species_chosen","00000");
	}
	
	/**
	 * dLatOffset is added to the centre latitude and dLonOffset to the longitude, so (0,0) searches at the current
	 * centre.
	 */
	public void retriveNannys(double dLatOffset, double dLonOffset) {
		// Queries around the centre plus the offsets, using GeoManager's scan radius and the
		// filters loaded by retriveChoosen.
		NannyAction.getNannyPositionsInMap(this, String.valueOf(iMinPrice),String.valueOf(iMaxPrice),strSpacies,GeoManager.getIns().getScanRedius(),dCenterLat+dLatOffset,dCenterLon+dLonOffset,
			new HttpCallback() {
				@Override
				public boolean onSuccessGetMapList(int resultCode, ArrayList<HashMap<String, String>> data) {
					// Merge first, then rebuild every marker so marker indexes again match
					// listNannys.
					addByUniqueId(data);
					addMarkers();
					iCurrentIndex = 0;
					// The handler is replaced on each result. Each press shows the detail and
					// animates to the current marker, and only a finished animation advances the
					// index. With 3 markers, index 2 moves to 3, which wraps to 0. A cancelled
					// animation leaves the index alone, so the next press repeats that marker.
					ibtnNannyLoc.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (listMarkers.size()>0 && listMarkers.get(iCurrentIndex)!=null) {
								
								showDetail(iCurrentIndex);
								
								aMap.animateCamera(CameraUpdateFactory
										.newCameraPosition(CameraPosition.fromLatLngZoom(listMarkers.get(iCurrentIndex).getPosition(), GeoManager.COMMON_ZOOM_LEVEL)), new AMap.CancelableCallback() {
										
											@Override
											public void onFinish() {
												iCurrentIndex++;
												if (iCurrentIndex>=listMarkers.size()) {
													iCurrentIndex = 0;
												}
											}
											
											@Override
											public void onCancel() {
												
											}
										});
							}
						}
					});
					return true;
				}

				@Override
				public boolean onFailure(int resultCode, String content, Throwable error) {
					// Returns false in dev-debug builds and true otherwise.
					return Config.isDevDebug?false:true;
				}
				
				
			});
		
	}

	/**
	 * Linear check by nannyId string. Each accepted entry joins listNannys before the next is
	 * checked, so repeats within one batch are also dropped. An existing entry without nannyId
	 * makes equals throw a NullPointerException.
	 */
	private void addByUniqueId(ArrayList<HashMap<String, String>> data) {
		//check duplicate
		for (int i=0;i<data.size();i++) {
			boolean hasSame = false;
			for (int j=0;j<listNannys.size();j++) {
				if (listNannys.get(j).get("nannyId").equals(data.get(i).get("nannyId"))) {
					hasSame = true;
					break;
				}
			}
			if (!hasSame) {
				listNannys.add(data.get(i));
			}
		}

	}

	/**
	 * Adds markers only for entries not yet flagged hasMarked and then flags them, leaving
	 * existing markers in place.
	 */
	private void addMarkersNoDupli() {
		
		for (int i = 0;i<listNannys.size();i++) {
			HashMap<String,String> map = listNannys.get(i);
			if (map.get("hasMarked") == null) {
				MarkerOptions markerOption = new MarkerOptions();
				// GeoManager's stored latitude and longitude are passed to Maps.parse as fallback
				// values for each coordinate.
				markerOption.position(new LatLng(Maps.parse(map,"latitude",GeoManager.getIns().getLat()),Maps.parse(map,"longitude",GeoManager.getIns().getLon())));
				
				View view = LayoutInflater.from(this).inflate(R.layout.item_aty_map_marker, null);
				
				TextView tv = (TextView) view.findViewById(R.id.tvPrice);
				// Label is the money sign plus minPrice; a missing minPrice is appended as "null".
				tv.setText(Views.fromStrings(R.string.money_sign)+map.get("minPrice"));
				
				BitmapDescriptor bmp = BitmapDescriptorFactory.fromView(view);
				markerOption.icon(bmp);
				
				
				Marker marker = aMap.addMarker(markerOption);
				map.put("hasMarked", "1");
				listMarkers.add(marker);
				
			}
		}
	}

	/**
	 * Removes every marker and re-adds one per entry in list order, which keeps index i of both
	 * lists paired. It also sets hasMarked, so addMarkersNoDupli would skip these entries.
	 */
	private void addMarkers() {
		
		for (Marker m:listMarkers) m.remove();
		listMarkers.clear();
		
		for (int i = 0;i<listNannys.size();i++) {
			HashMap<String,String> map = listNannys.get(i);
			MarkerOptions markerOption = new MarkerOptions();
			markerOption.position(new LatLng(Maps.parse(map,"latitude",GeoManager.getIns().getLat()),Maps.parse(map,"longitude",GeoManager.getIns().getLon())));
			
			View view = LayoutInflater.from(this).inflate(R.layout.item_aty_map_marker, null);
			
			TextView tv = (TextView) view.findViewById(R.id.tvPrice);
			tv.setText(Views.fromStrings(R.string.money_sign)+map.get("minPrice"));
			
			BitmapDescriptor bmp = BitmapDescriptorFactory.fromView(view);
			markerOption.icon(bmp);
			
			
			Marker marker = aMap.addMarker(markerOption);
			map.put("hasMarked", "1");
			listMarkers.add(marker);
		}
		
	}

	/*
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		// The manager is created only once, so a repeated activate just swaps the listener.
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 网络定位，间隔60秒，距离间隔10米
			mAMapLocationManager.requestLocationData("lbs", 60 * 1000, 10, this);
		}
	}

	/*
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Clearing the listener first makes onLocationChanged ignore any fix delivered during
		// teardown.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();

		}
		mAMapLocationManager = null;
	}

	/**
	 * Left empty; fixes are handled in the AMapLocation overload.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}
	
}
