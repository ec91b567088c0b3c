/*
 * Binds a list of shop goods beans to grid item views, one view per item. For each position,
 * getView shows the goods image (centre-cropped, rounded, high priority, never written to the disk
 * cache), the company logo, the goods name, the shop name after a "店铺名称：" label, and the price
 * after a "￥" sign. The adapter also keeps a selected index, and setting it asks the host view to
 * rebind every visible item.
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
import com.gallarex.bean.BuildGoodTypeBean;
import com.gallarex.utils.GlideRoundTransform;

import java.util.List;

public class RightBaseZhuCaiAdapter extends BaseAdapter {

	Context context;
	List<BuildGoodTypeBean.DataBean.ShopGoodsBean> mainMapList;
	/**
	 * Starts at 0; the setter calls notifyDataSetChanged, so changing it rebinds every visible
	 * item.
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
	 * Keeps the caller's list reference, so later edits to that list show after
	 * notifyDataSetChanged; a null list makes getCount throw.
	 */
	public RightBaseZhuCaiAdapter(Context context, List mainMapList) {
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
		// The id is just the position, so ids change whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as is, and the layout is inflated only when there is nothing
		// to recycle.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.right_girdviewzhucai_item, null);
		}

		// The child views are looked up again on every bind because no holder is cached on the
		// view.
		TextView simple_item_title = convertView.findViewById(R.id.id_tv_list_item);
		TextView simple_item_content = convertView.findViewById(R.id.id_tv_list_info);
		TextView simple_item_price = convertView.findViewById(R.id.id_tv_price);
		ImageView simple_item_imagePath = convertView.findViewById(R.id.id_tv_list_item_icon);
		ImageView simple_item_logoPath = convertView.findViewById(R.id.id_tv_list_item_puicon);
		// 创建缓存配置项
		RequestOptions options = new RequestOptions()
				.centerCrop()
				.error(R.drawable.ic_launcher_foreground)
				.priority(Priority.HIGH)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.transform(new GlideRoundTransform(5));
		// Each bind starts a new request into the same ImageView, which replaces any load still
		// pending from the row this view last showed.
		Glide.with(context)
				.load(mainMapList.get(position).getShopGoodsImg())
				.error(R.drawable.banner_one).apply(options)
				.into(simple_item_imagePath);


		Glide.with(context)
				.load(mainMapList.get(position).getCorporateLogo())
				.error(R.drawable.logo)
				.dontAnimate()
				.into(simple_item_logoPath);

		simple_item_title.setText(mainMapList.get(position).getShopGoodsName());
		simple_item_content.setText("店铺名称："+mainMapList.get(position).getCorporateName());
		// String concatenation turns a null price into the text "￥null" rather than throwing.
		simple_item_price.setText("￥"+mainMapList.get(position).getPrice());
		return convertView;
	}

}
