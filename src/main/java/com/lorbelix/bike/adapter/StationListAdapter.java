/*
 * Backs a list of nearby stations, binding each StationItem in list to one row. getView inflates a
 * row once per position, caches it in mHashMap and rebinds it on every call, so convertView is
 * never used. For network stations it shows a bike-to-capacity percentage. Tapping the favorite
 * checkbox flips the item's collect and type values and calls MainBusinessOld to add or delete the
 * favorite. Tapping the row body passes the station's coordinates to contentClickListener. The
 * adapter implements IMainView only so it can hand itself to MainBusinessOld, and all of those
 * callbacks are empty.
 */
package com.lorbelix.bike.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbelix.bike.R;
import com.lorbelix.bike.businessold.MainBusinessOld;
import com.lorbelix.bike.interfaces.IMainView;
import com.lorbelix.bike.modelold.BikesInfo;
import com.lorbelix.bike.modelold.StationInfo.StationItem;
import com.lorbelix.bike.util.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/*
 * 用车附近列表Adapter
 */
public class StationListAdapter extends BaseAdapter implements IMainView {
	/**
	 * The constructor stores the caller's list reference, and getView and the click handlers
	 * change its items in place through setType and setCollect.
	 */
	private ArrayList<StationItem> list;
	private LayoutInflater inflater;
	/**
	 * Holds inflated rows keyed by list position. Nothing in the shown code removes entries, so a
	 * position keeps the same View for the adapter's whole life.
	 */
	private HashMap<Integer, View> mHashMap;
	/**
	 * Stays null until setContentClickListener is called, and row taps do nothing while it is
	 * null.
	 */
	contentClickListener mContentClickListener;
	private Context mContext;
	private MainBusinessOld mMainBusinessOld;

	public StationListAdapter(ArrayList<StationItem> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		if (mHashMap == null) {
			mHashMap = new HashMap<Integer, View>();
		}
		if (mMainBusinessOld == null) {
			// Passes this adapter as the IMainView, so any view callbacks from the business object
			// land on the empty overrides at the end of the class.
			mMainBusinessOld = new MainBusinessOld(this, mContext);
		}
		// The list must not be null, because isEmpty is called on it here.
		if (!list.isEmpty()) {
			Log.d("umengsocial", "StationListAdapter: "+list.get(0).getCollect());
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public StationItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		final ViewHolder holder;
		
		// A position is inflated only the first time it is seen. After that its cached View and
		// the ViewHolder in its tag are reused, whatever convertView the ListView offers.
		if (mHashMap.get(position) == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_template_station_list, null);
			holder.tvStationName = (TextView) view
					.findViewById(R.id.tv_station_name);
			holder.lin_content = (LinearLayout) view
					.findViewById(R.id.lin_content);
			holder.tvStationAddress = (TextView) view
					.findViewById(R.id.tv_address);
			holder.tvDistance = (TextView) view.findViewById(R.id.tv_distance);
			holder.tvStationBikeNum = (TextView) view
					.findViewById(R.id.tv_bike_num);
			holder.tvStationParkingNum = (TextView) view
					.findViewById(R.id.tv_parking_num);
			holder.ivCollect = (CheckBox) view.findViewById(R.id.iv_collection);
			holder.tvParkingScale=(TextView) view.findViewById(R.id.tv_parking_scale);
			mHashMap.put(position, view);
			view.setTag(holder);
		} else {
			view = mHashMap.get(position);
			holder = (ViewHolder) view.getTag();
		}
		// All fields and listeners are rebound on every call, so a cached row always reflects the
		// item's current values.
		final StationItem stationItem = list.get(position);
		
		holder.tvStationName.setText(stationItem.getBranch_name());
		holder.tvStationAddress.setText(stationItem.getAddress());
		holder.tvDistance.setText(stationItem.getDistance() + "米");
		holder.tvStationBikeNum.setText(stationItem.getBorrow_count() + "辆");
		holder.tvStationParkingNum.setText(stationItem.getPark_count() + "个");
		holder.ivCollect.setTag(position);
		//当为网络版时，计算相应停车比例
		if (stationItem.isNetOk()) {
			// Borrow_count and Max_place are numeric strings. For example, 7 bikes and a capacity
			// of 20 give 7/20*100 = 35.0, which formats as "35.00" and parses back to 35.0. A
			// capacity of 0 gives 0 instead of a division by zero. When isNetOk is false the scale
			// text is left as it was.
			double scale;
			double numB = Double.parseDouble(stationItem.getBorrow_count());
			double maxB = Double.parseDouble(stationItem.getMax_place());
			
			DecimalFormat df = new DecimalFormat("#.00");
			scale= maxB > 0 ? numB/maxB*100 : 0;
			scale= Double.parseDouble(df.format(scale));
			holder.tvParkingScale.setText("停车比例："+scale+"%");
			Log.d("station", "可停车位数量: "+numB+"-------站点容量:"+maxB+"-----scale:"+scale);
		}
		
		
		// Type mirrors collect as 1 or 0, and the checked state is set from type after the
		// listeners are attached.
		if ("1".equals(stationItem.getCollect())) {
			holder.ivCollect
					.setBackgroundResource(R.mipmap.collection_selected);
			list.get(position).setType(1);
		} else {
			list.get(position).setType(0);
			holder.ivCollect
					.setBackgroundResource(R.mipmap.top_collection_default);
		}
		holder.lin_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mContentClickListener != null) {
					Intent intent = new Intent();
					
					Bundle bundle = new Bundle();
					// Latitude and longitude are strings converted with Double.valueOf, so they
					// must be numeric when the row is tapped.
					bundle.putDouble("latitude",Double.valueOf(stationItem.getLatitude()));
					bundle.putDouble("longitude", Double.valueOf(stationItem.getLongitude()));
					intent.putExtras(bundle);
					mContentClickListener.itemOnClick(intent);
					
				}
			}
		});
		holder.ivCollect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The favorite state is changed on screen and in the backing item at once, without
				// waiting for the add or delete request. The next getView therefore draws the new
				// state.
				if ("1".equals(stationItem.getCollect())) {
					list.get(position).setType(0);
					holder.ivCollect
							.setBackgroundResource(R.mipmap.top_collection_default);
					holder.ivCollect.setChecked(false);
					mMainBusinessOld.deleteCollectStation(list
							.get(position).getBranch_id());
					ToastUtils.showToastShort("取消收藏");
					list.get(position).setCollect("0");
				} else {
					holder.ivCollect
							.setBackgroundResource(R.mipmap.collection_selected);
					list.get(position).setType(1);
					holder.ivCollect.setChecked(true);
					mMainBusinessOld.addCollectStation(list
							.get(position).getBranch_id(), list
							.get(position).getBranch_name());
					list.get(position).setCollect("1");
					ToastUtils.showToastShort("成功收藏");
				}
			}
		});
		// Calling setChecked does not fire the OnClickListener, so syncing the state here does not
		// trigger another add or delete request.
		if (list.get(position).getType() == 1) {
			holder.ivCollect.setChecked(true);
		} else {
			holder.ivCollect.setChecked(false);
		}
		return view;
	}

	/**
	 * Stored as the row's tag, so a cached row's widgets are not looked up again.
	 */
	class ViewHolder {
		TextView tvStationName;
		LinearLayout lin_content;
		TextView tvStationAddress;
		TextView tvDistance;
		TextView tvStationBikeNum;
		TextView tvStationParkingNum;
		CheckBox ivCollect;
		TextView tvParkingScale;
	}

	/**
	 * Receives an Intent whose extras carry "latitude" and "longitude" as doubles.
	 */
	public interface contentClickListener {
		void itemOnClick(Intent intent);
	}

	public void setContentClickListener(
			contentClickListener mContentClickListener) {
		this.mContentClickListener = mContentClickListener;
	}

	/**
	 * These IMainView callbacks are empty and only satisfy the interface.
	 */
	@Override
	public void dismissLoading() {

	}

	@Override
	public void showBike(Bitmap bitmap) {

	}

	@Override
	public void loadBike(ArrayList<BikesInfo.BikeItem> list) {

	}

	@Override
	public void loadStation(ArrayList<StationItem> list) {

	}

	@Override
	public void unlockingBike() {
		
	}


}
