/*
 * Binds rental service beans to grid item views, following the same pattern as the goods adapter
 * but with a different item layout. Each view shows the rental image, which is then passed to
 * BitmapUtil.setWidthHeightRatio, and the company logo and shop name, both read through
 * getFunEnter(). It also shows the rental name and the rent amount after a "￥" sign. A selected
 * index is stored, and setting it triggers a full rebind.
 */
package com.gallarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.gallarex.R;
import com.gallarex.bean.BuildGoodZuLinBean;
import com.gallarex.utils.BitmapUtil;
import com.gallarex.utils.GlideRoundTransform;

import java.util.List;

public class RightBaseZuLinAdapter extends BaseAdapter {

	Context context;
	List<BuildGoodZuLinBean.Data.RentServeBean> mainMapList;
	/**
	 * Defaults to 0; setNowSelectedIndex stores the new value and calls notifyDataSetChanged so
	 * visible items redraw.
	 */
	private int nowSelectedIndex = 0;

	public int getNowSelectedIndex() {
		return nowSelectedIndex;
	}

	public void setNowSelectedIndex(int nowSelectedIndex) {
		this.nowSelectedIndex = nowSelectedIndex;
		notifyDataSetChanged();
	}

	/**
	 * The list is held by reference, not copied, so it must be non-null and must change together
	 * with notifyDataSetChanged calls.
	 */
	public RightBaseZuLinAdapter(Context context, List mainMapList) {
		this.context = context;
		this.mainMapList = mainMapList;
	}

	@Override
	public int getCount() {
		return mainMapList.size();
	}

	@Override
	public Object getItem(int position) {
		return mainMapList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the item id, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item layout is inflated only when the grid has no recycled view to hand back.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.right_girdview_item, null);
		}

		TextView simple_item_title = convertView.findViewById(R.id.id_tv_list_item);
		TextView simple_item_content = convertView.findViewById(R.id.id_tv_list_info);
		TextView simple_item_price = convertView.findViewById(R.id.id_tv_price);
		ImageView simple_item_imagePath = convertView.findViewById(R.id.id_tv_list_item_icon);
		ImageView simple_item_logoPath = convertView.findViewById(R.id.id_tv_list_item_puicon);
		// 创建缓存配置项
		RequestOptions options = new RequestOptions()
				.centerCrop()
				.error(R.drawable.logo)
				.priority(Priority.HIGH)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.transform(new GlideRoundTransform(5));
		// The image request uses no disk caching, so an image that has left the memory cache is
		// fetched again.
		Glide.with(context)
				.load(mainMapList.get(position).getRentImgUrl())
				.error(R.drawable.banner_one).apply(options)
				.into(simple_item_imagePath);

		// Runs on the ImageView right after the load is queued, before the image has arrived.
		BitmapUtil.setWidthHeightRatio(simple_item_imagePath);

		// getFunEnter() must be non-null for every item, because both the logo and the shop name
		// are read through it.
		Glide.with(context)
				.load(mainMapList.get(position).getFunEnter().getCorporateLogo())
				.error(R.drawable.logo)
				.dontAnimate()
				.into(simple_item_logoPath);

		simple_item_title.setText(mainMapList.get(position).getRentName());
		simple_item_content.setText("店铺名称："+mainMapList.get(position).getFunEnter().getCorporateName());
		// A null rent amount is shown as "￥null" by string concatenation.
		simple_item_price.setText("￥"+ mainMapList.get(position).getRentMoney());
		return convertView;
	}

}
