/*
 * Binds a list of lawyer ranking entries to rows of findlayer_listitem, and each row keeps its
 * looked-up views in a ViewHoler stored in the view's tag. For each row, getView sets a rank
 * badge, which is a drawable for the first three positions and the RowNum text after that. It also
 * shows a distance worked out from the entry's MAP coordinates and the lat/long stored through
 * SharedPreferencesHelper, the face image through ImageLoader, and the name, grade and years of
 * practice. The map button opens MapLocationActivity with both coordinate pairs. The call button
 * opens DHZiXunActivity3 for a logged-in user, or UserLoginActivity otherwise, and passes on the
 * consultation type and area fixed at construction.
 */
package com.dalnolia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnolia.R;
import com.dalnolia.commontools.MapLocationActivity;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.model.LvshiPaihangEntity;
import com.dalnolia.ui.DHZiXunActivity3;
import com.dalnolia.ui.UserLoginActivity;
import com.dalnolia.utils.CommonUtil;
import com.dalnolia.utils.SharedPreferencesHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class LvshipaihangAdapter extends BaseAdapter {
	/**
	 * Held by reference as passed; getCount, getItem and getView all index straight into it.
	 */
	private ArrayList<LvshiPaihangEntity> lawerlist;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Holds the latest split of a MAP string on '_' and is overwritten by every getView call; only
	 * its first part is parsed.
	 */
	private String[] info = new String[] {};
	/**
	 * AreaId, zxTypeId, zxtype and zxfy stay 0 or null unless the six-argument constructor is
	 * used, and the call button only forwards them as extras.
	 */
	private int zxTypeId = 0;
	private int AreaId = 0;
	private String zxtype;
	private String zxfy;
	public LvshipaihangAdapter(Context ctx, ArrayList<LvshiPaihangEntity> list) {
		context = ctx;
		mInflater = LayoutInflater.from(context);
		this.lawerlist = list;
		// Images are cached in memory and on disk and decoded as RGB_565 with no scaling or EXIF
		// handling; resetViewBeforeLoading(false) leaves the old image in a recycled row until the
		// new one arrives.
		this.options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(false).imageScaleType(ImageScaleType.NONE)
				.considerExifParams(false).build();
	}

	/**
	 * For the lawyer lists of a consultation type and area, whose call button passes them on.
	 */
	protected LvshipaihangAdapter(Context ctx, ArrayList<LvshiPaihangEntity> list,
			int zxTypeId, int AreaId, String zxtype, String zxfy) {
		// Chains to the two-argument constructor so the inflater, list and image options are ready
		// before the extra fields are set.
		this(ctx, list);
		this.zxTypeId = zxTypeId;
		this.AreaId = AreaId;
		this.zxtype = zxtype;
		this.zxfy = zxfy;
	}

	@Override
	public int getCount() {
		return lawerlist.size();
	}

	@Override
	public Object getItem(int position) {
		return lawerlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it is stable only while the list order stays the same.
		return position;
	}
	DisplayImageOptions options;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoler holder;
		// Views are inflated and looked up only for a new row; a recycled row reuses the holder
		// saved in its tag.
		if(convertView==null){
			holder = new ViewHoler();
			convertView = mInflater.inflate(R.layout.findlayer_listitem, null);
			holder.layer_paiming=(ImageView) convertView.findViewById(R.id.layer_paiming);
			holder.layer_paiming2=(TextView) convertView.findViewById(R.id.layer_paiming2);
			holder.headView = (ImageView) convertView.findViewById(R.id.layer_head);
			holder.renzhengView = (ImageView) convertView
					.findViewById(R.id.layer_renzheng);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.layer_name);
			holder.goodMarkView = (TextView) convertView
					.findViewById(R.id.layer_goodmark);
			holder.commentView = (TextView) convertView
					.findViewById(R.id.layer_comment);
			holder.distanceView = (TextView) convertView
					.findViewById(R.id.layer_distance);
			holder.mapView = (ImageView) convertView.findViewById(R.id.layer_map);
			holder.callView = (ImageView) convertView.findViewById(R.id.layer_call);
			convertView.setTag(holder);
		}else{
			holder=(ViewHoler) convertView.getTag();
		}
		// Both rank views are reset to visible because a recycled row may carry the visibility of
		// an earlier position; the branches below then hide one of them.
		holder.layer_paiming.setVisibility(View.VISIBLE);
		holder.layer_paiming2.setVisibility(View.VISIBLE);
		final LvshiPaihangEntity item = lawerlist.get(position);
		// Positions 0, 1 and 2 each get a fixed drawable and hide the number text; for example,
		// position 1 shows top502222_06.
		if(position==0){
			holder.layer_paiming.setVisibility(View.VISIBLE);
			holder.layer_paiming.setBackgroundResource(R.drawable.top502222_03);
			holder.layer_paiming2.setVisibility(View.INVISIBLE);
		}else if(position==1){
			holder.layer_paiming.setVisibility(View.VISIBLE);
			holder.layer_paiming.setBackgroundResource(R.drawable.top502222_06);
			holder.layer_paiming2.setVisibility(View.INVISIBLE);
		}else if(position==2){
			holder.layer_paiming.setVisibility(View.VISIBLE);
			holder.layer_paiming.setBackgroundResource(R.drawable.top502222_08);
			holder.layer_paiming2.setVisibility(View.INVISIBLE);
		}
		String address = item.getMAP();
		
		// MAP is read as "lat-lon_rest": the part before the first '_' is split on '-', so
		// "31.2-121.5_x" gives 31.2 and 121.5.
		if (!TextUtils.isEmpty(address)) {
			info = address.split("_");
			if (address.contains("-")) {
				// A parse failure or a missing half, such as "31.2-", is caught and only printed,
				// and in that case the distance text is not set.
				try {
					String[] s = info[0].split("-");
					Double lat = Double.parseDouble(s[0]);
					Double lot = Double.parseDouble(s[1]);

					// The user's own position comes from the "lat" and "long" preferences, with
					// "0" passed as the default.
					Double lat1 = Double.parseDouble(SharedPreferencesHelper
							.getInstance(context).getString("lat", "0"));
					Double lon1 = Double.parseDouble(SharedPreferencesHelper
							.getInstance(context).getString("long", "0"));

					Double dis = CommonUtil.GetShortDistance(lat, lot, lat1,
							lon1);

					// The Double is appended in its Double.toString form, for example 3.5km.
					holder.distanceView.setText(dis + "km");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			holder.distanceView.setText("");
		}
		//获取图片
		if(TextUtils.isEmpty(item.getFace())){
			holder.headView.setImageResource(R.drawable.nofacepic);
		}else{
			ImageLoader.getInstance().displayImage(item.getFace(), holder.headView, options);
		}

		// The label joins area name, real name and the 律师 suffix with no separator.
		holder.nameView.setText(item.getAreaName()+item.getRealName()+"律师");

		if (!TextUtils.isEmpty(item.getAccountsGrade())) {
			holder.goodMarkView.setText(item.getAccountsGrade());
		}
		// An empty or "0" ProfessionalLife clears the text; "5" shows 执业5年.
		if (!TextUtils.isEmpty(item.getProfessionalLife()) && !"0".equals(item.getProfessionalLife())) {
			holder.commentView.setText("执业"+item.getProfessionalLife()+"年");
		} else {
			holder.commentView.setText("");
		}
		// From index 3 on, RowNum replaces the badge. When RowNum is empty or "0", no rank is shown.
		if(position>=3){
			if (!TextUtils.isEmpty(item.getRowNum()) && !"0".equals(item.getRowNum())) {
				holder.layer_paiming.setVisibility(View.INVISIBLE);
				holder.layer_paiming2.setText(item.getRowNum());
			}else{
				holder.layer_paiming.setVisibility(View.INVISIBLE);
				holder.layer_paiming2.setText("");
			}
		}
			
		// Listeners are set again on every bind so they capture this row's item rather than the
		// one the recycled view showed before.
		holder.mapView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(item.getMAP())&&item.getMAP().contains("-")) {
					try {
						// coordinates of this row's lawyer, not of the last row drawn
						String[] s = item.getMAP().split("_")[0].split("-");
						Double lat = Double.parseDouble(s[0]);
						Double lot = Double.parseDouble(s[1]);

						Double lat1 = Double.parseDouble(SharedPreferencesHelper
								.getInstance(context).getString("lat", "0"));
						Double lon1 = Double.parseDouble(SharedPreferencesHelper
								.getInstance(context).getString("long", "0"));
						// lat1/lon1 are the user's stored position, lat2/lon2 the lawyer's, and
						// address is the raw MAP string.
						Intent it = new Intent(context,
								MapLocationActivity.class);
						it.putExtra("lat1", lat1);
						it.putExtra("lon1", lon1);
						it.putExtra("address", item.getMAP());
						it.putExtra("lat2", lat);
						it.putExtra("lon2", lot);
						context.startActivity(it);

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(context, "暂时无法获取其位置信息！", 1000)
							.show();
				}
			}
		});

		holder.callView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A phone number is required before any navigation; after that, a non-null user
				// from UserManager decides between the consultation screen and the login screen.
				if (null != item.getTelephone()&&!TextUtils.isEmpty(item.getTelephone())) {
					if (null != UserManager.getUserManager(
							context).getUser()) {
						Intent it = new Intent(context,
								DHZiXunActivity3.class);
						it.putExtra("PhoneNo", item.getTelephone());
						it.putExtra("LawerId",item.getUserID());
						it.putExtra("LawerName",item.getRealName());
						it.putExtra("LawerPic", item.getFace());
						it.putExtra("AreaId", AreaId);
						it.putExtra("zxTypeId", zxTypeId);
						it.putExtra("zxtype", zxtype);
						it.putExtra("zxfy", zxfy);
						context.startActivity(it);
					} else {
						context.startActivity(new Intent(context,
								UserLoginActivity.class));
					}

				} else {
					Toast.makeText(context, "暂时无法获取其电话信息！", 1000)
							.show();
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's views so findViewById runs only once per inflated row.
	 */
	class ViewHoler {
		ImageView headView;
		ImageView renzhengView;
		TextView nameView;
		TextView goodMarkView;
		TextView commentView;
		TextView distanceView;
		ImageView mapView;
		ImageView callView;
		ImageView layer_paiming;
		TextView layer_paiming2;
		

	}
}
