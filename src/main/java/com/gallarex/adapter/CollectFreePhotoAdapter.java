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
import com.gallarex.R;
import com.gallarex.bean.FreephotoBean;

import java.util.List;

/**
 * List adapter for collected photos (the second tab of the collection screen); each row shows the
 * picture, the company logo and name, the text and the like and comment counts. The rows only
 * show; liking and commenting happen on the photo screen.
 */
public class CollectFreePhotoAdapter extends BaseAdapter {
    Context context;
    //要绑定的数据
    List<FreephotoBean.DataBean> mainMapList;

    /**
     * The list is raw, so its entries must be FreephotoBean.DataBean or getView fails when it
     * casts them.
     */
    public CollectFreePhotoAdapter(Context context, List mainMapList) {
        this.context = context;
        this.mainMapList = mainMapList;
    }

    /**
     * A null list (no collected photos sent) counts as empty.
     */
    @Override
    public int getCount() {
        return mainMapList == null ? 0 : mainMapList.size();
    }

    @Override
    public Object getItem(int position) {
        return mainMapList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.good_free_photo_item, null);
        }
        TextView tvName = convertView.findViewById(R.id.tv_name);
        TextView tvContent = convertView.findViewById(R.id.tv_content);
        ImageView imLogo = convertView.findViewById(R.id.im_logo);
        ImageView imHead = convertView.findViewById(R.id.im_head);
        ImageView imZan = convertView.findViewById(R.id.im_zan);
        TextView tvZan = convertView.findViewById(R.id.tv_zan);
        TextView tvPing = convertView.findViewById(R.id.tv_ping);
        FreephotoBean.DataBean bean = mainMapList.get(position);

        // The post picture goes into im_logo. The company logo and name come from funEnter, and
        // the logo goes into im_head.
        Glide.with(context)
                .load(bean.getPicture())
                .error(R.drawable.logo)
                .dontAnimate()
                .into(imLogo);
        // Every field is set on each call, so a recycled row never keeps the previous company.
        if (bean.getFunEnter() != null) {
            Glide.with(context)
                    .load(bean.getFunEnter().getCorporateLogo())
                    .error(R.drawable.logo)
                    .dontAnimate()
                    .into(imHead);
            tvName.setText(bean.getFunEnter().getCorporateName());
        } else {
            imHead.setImageResource(R.drawable.logo);
            tvName.setText("");
        }
        // The content is HTML and is shown as styled text; null shows nothing.
        tvContent.setText(bean.getContent() == null ? "" : Html.fromHtml(bean.getContent()));
        // Counts are turned into text, since a number passed to setText is taken as a string
        // resource id.
        tvZan.setText(bean.getFabulous() + "");
        tvPing.setText(bean.getComment() + "");
        // "0" 未点赞，其他为已点赞
        if ("0".equals(bean.getIsFabulous())) {
            imZan.setImageResource(R.drawable.baiwujiaoxing);
        } else {
            imZan.setImageResource(R.drawable.wujiaoxin);
        }
        return convertView;
    }
}
