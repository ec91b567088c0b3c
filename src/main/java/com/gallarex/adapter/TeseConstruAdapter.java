/*
 * Fills a list with ConstructionCase beans, each drawn in right_gird_tese_item with a picture, a
 * title and an info text. getView reuses or inflates the row and builds fresh Glide options on
 * each call. It then loads the picture, sets the title, and parses the HTML content into the info
 * view, which it then hides.
 */
package com.gallarex.adapter;

import android.content.Context;
import android.text.Html;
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
import com.gallarex.bean.TeseSeverBean;
import com.gallarex.utils.GlideRoundTransform;

import java.util.List;

public class TeseConstruAdapter extends BaseAdapter {
 private int nowSelectedIndex =0; //记录点击的位置


    public int getNowSelectedIndex() {
        return nowSelectedIndex;
    }

    public void setNowSelectedIndex(int nowSelectedIndex) {
        this.nowSelectedIndex = nowSelectedIndex;
        // The stored index becomes visible only because notifyDataSetChanged redraws the rows.
        notifyDataSetChanged();
    }

    Context context;
    List<TeseSeverBean.DataBean.ConstructionCase> mainMapList;
    /**
     * The list is kept by reference, and each element must be a ConstructionCase for the typed
     * reads in getView.
     */
    public TeseConstruAdapter(Context context, List mainMapList) {
        this.context=context;
        this.mainMapList=mainMapList;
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
        // The id is the position, so it is not stable across insertions or removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.right_gird_tese_item, null);
        }
        TextView title = convertView.findViewById(R.id.id_tv_list_item);
        TextView info = convertView.findViewById(R.id.id_tv_list_info);
        ImageView imgContent = convertView.findViewById(R.id.id_tv_list_item_icon);

        // The options center-crop the image, request high priority, and turn off the disk cache,
        // so images are not kept on disk between loads. They also apply GlideRoundTransform with
        // the value 5.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(R.drawable.ic_launcher_foreground)
                .priority(Priority.HIGH)//设置优先级
                .diskCacheStrategy(DiskCacheStrategy.NONE).transform(new GlideRoundTransform(5));//不做磁盘缓存
        Glide.with(context)
                .load(mainMapList.get(position).getPicture())
                .error(R.drawable.banner_one)
                .apply(options)
                .into(imgContent);
        title.setText(mainMapList.get(position).getTitle());
        // Html.fromHtml turns the content markup into styled text. The view is hidden on the next
        // line, so the text is set but not shown.
        info.setText(Html.fromHtml(mainMapList.get(position).getContent()));
        info.setVisibility(View.GONE);

        return convertView;
    }


}
