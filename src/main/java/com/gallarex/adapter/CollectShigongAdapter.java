package com.gallarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallarex.R;
import com.gallarex.bean.MyCollectBean;

import java.util.List;

/**
 * List adapter for collected items; each row shows a picture, a company logo and name, a title,
 * and like and collection counts.
 */
public class CollectShigongAdapter extends BaseAdapter{
    Context context;
    //要绑定的数据
    List<MyCollectBean.DataBean.IntroductionTextListBean> mainMapList;
    /**
     * Stored and handed back to callers, but getView never reads it, so changing it only triggers
     * a redraw.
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
     * 构造方法
     * @param context
     * @param mainMapList
     */
    public CollectShigongAdapter(Context context, List mainMapList) {
        this.context =context;
        this.mainMapList =mainMapList;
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
        return position;
    }
    /**
     * 获取每个子项的view并返回
     * @param position 子项的位置 从0开始
     * @param convertView 可复用的旧view，为空时才重新加载
     * @param parent 父视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // A recycled row keeps its old views, so every field below is set again on each call to
        // clear values left from a previous position.
        if(convertView==null) {
            //自定义一个xml文件并加载
            convertView = LayoutInflater.from(context).inflate(R.layout.good_free_photo_item, null);
        }
        /*
         *   将子项中的控件绑定
         *   从当前的position值中从mainMapList数组集合中取出数据绑定到控件上
         */
        TextView name = convertView.findViewById(R.id.tv_name);
        TextView number = convertView.findViewById(R.id.tv_content);
        LinearLayout ll_pinglun =convertView.findViewById(R.id.ll_pinglun);
        LinearLayout ll_zan =convertView.findViewById(R.id.ll_zan);
        ImageView im_img = convertView.findViewById(R.id.im_logo) ;
        ImageView im_head = convertView.findViewById(R.id.im_head) ;
        ImageView im_zan = convertView.findViewById(R.id.im_zan) ;
        ImageView im_pinglun = convertView.findViewById(R.id.im_pinglun) ;
        TextView tv_zan =convertView.findViewById(R.id.tv_zan);
        TextView tv_ping =convertView.findViewById(R.id.tv_ping);

        Glide.with(context)
                .load(mainMapList.get(position).getPicture())
                .error(R.drawable.logo)//异常时候显示的图片
                .dontAnimate()
                .into(im_img);

        // getFunEnter() is used without a null check, so an item with no company data throws here.
        Glide.with(context)
                .load(mainMapList.get(position).getFunEnter().getCorporateLogo())
                .error(R.drawable.logo)//异常时候显示的图片
                .dontAnimate()
                .into(im_head);

        number.setText(mainMapList.get(position).getTitle());
        name.setText(mainMapList.get(position).getFunEnter().getCorporateName());
        // Appending an empty string turns the numeric count into text; passing a bare int to
        // setText would be treated as a string resource id.
        tv_zan.setText(mainMapList.get(position).getFabulousNumber()+"");
        tv_ping.setText(mainMapList.get(position).getCollectionNumber()+"");
        // equals is called on getIsFabulous(), so a null flag throws; any value other than "0"
        // shows the second star.
        if (mainMapList.get(position).getIsFabulous().equals("0"))//0 未点赞，1点赞
            Glide.with(context)
                    .load("")
                    .error(R.drawable.baiwujiaoxing)//异常时候显示的图片
                    .dontAnimate()
                    .into(im_zan);
        else
            Glide.with(context)
                    .load("")
                    .error(R.drawable.wujiaoxin)//异常时候显示的图片
                    .dontAnimate()
                    .into(im_zan);

        //返回的 convertView就是我们最终的效果
        return convertView;
    }


}
