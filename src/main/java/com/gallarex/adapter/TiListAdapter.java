/*
 * Shows a list of answered quiz questions, one TiListBean.DataBean per row. subTask fills a row
 * with the question number, the question body, options A to D and the analysis text, and marks
 * whether the user's answer matches the correct one. Answers are coded as the strings "1" to "4"
 * for options A to D. That same code drives both the result line and which option is highlighted.
 * The question body is HTML rendered by HtmlText, and fromText gives it an image loader that
 * decodes embedded images from Base64 instead of fetching them.
 */
package com.gallarex.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.gallarex.R;
import com.gallarex.base.BaseHolder;
import com.gallarex.base.BaseRecyclerViewAdapter;
import com.gallarex.bean.TiListBean;

import java.util.List;

import me.wcy.htmltext.HtmlImageLoader;
import me.wcy.htmltext.HtmlText;
import me.wcy.htmltext.OnTagClickListener;

public class TiListAdapter  extends BaseRecyclerViewAdapter<TiListBean.DataBean> {

    /**
     * context supplies resources, Glide requests and the HTML image loader. data is the same list
     * object handed to the base class, so both see the same items.
     */
    private Context context;
    private List<TiListBean.DataBean> data;


    public TiListAdapter(Context context, int layoutId, List<TiListBean.DataBean> data) {
        super(context, layoutId, data);
        this.context=context;
        this.data=data;
    }

    /**
     * The count is read straight from data, so the list must be non-null.
     */
    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void subTask(final BaseHolder holder, int i) {

        TextView tvType=holder.getView().findViewById(R.id.tv_type);
        final TextView tvTi=holder.getView().findViewById(R.id.tv_content);
        TextView tvAn=holder.getView().findViewById(R.id.tv_cuo);
        TextView tvJi=holder.getView().findViewById(R.id.tv_jiexi);
        ImageView imCuo=holder.getView().findViewById(R.id.im_cuo);

        TextView tvA=holder.getView().findViewById(R.id.tv_a);
        TextView tvB=holder.getView().findViewById(R.id.tv_b);
        TextView tvC=holder.getView().findViewById(R.id.tv_c);
        TextView tvD=holder.getView().findViewById(R.id.tv_d);


        // Numbering is 1-based: position 0 shows the label followed by 1.
        tvType.setText("题"+(i+1));
        tvJi.setText(data.get(i).getExamBankAnalysis());
        fromText(data.get(i).getExamBankContent(),tvTi);
        tvA.setText("A."+data.get(i).getOptionA());
        tvB.setText("B."+data.get(i).getOptionB());
        tvC.setText("C."+data.get(i).getOptionC());
        // Option D is optional. It is shown only when its text is non-null and non-empty and is
        // hidden otherwise, so a three-option question shows only A to C.
        if (data.get(i).getOptionD()!=null&&!data.get(i).getOptionD().equals("")){
            tvD.setText("D."+data.get(i).getOptionD());
            tvD.setVisibility(View.VISIBLE);
        }else {
            tvD.setVisibility(View.GONE);
        }
        // Both answers must be non-null, because equals is called on them. On a match, the result
        // label is set and imCuo gets the bg_dui placeholder. On a mismatch, imCuo gets bg_cuo and
        // the label names the correct letter.
        if (data.get(i).getUserAnswer().equals(data.get(i).getExamBankAnswer())){
            tvAn.setText( "正确");
            Glide.with(context)
                    .load("")
                    .placeholder(R.drawable.bg_dui)
                    .dontAnimate()
                    .into(imCuo);
        }else {
            Glide.with(context)
                    .load("")
                    .placeholder(R.drawable.bg_cuo)
                    .dontAnimate()
                    .into(imCuo);
            // The correct answer's code maps to a letter, for example "3" gives C. Any other code
            // leaves tvAn with whatever text the reused row already had.
            if (data.get(i).getExamBankAnswer().equals("1")){
                tvAn.setText("错误     正确是：A");
            }else if (data.get(i).getExamBankAnswer().equals("2")){
                tvAn.setText("错误     正确是：B");
            }else if (data.get(i).getExamBankAnswer().equals("3")){
                tvAn.setText("错误     正确是：C");
            }else if (data.get(i).getExamBankAnswer().equals("4")){
                tvAn.setText("错误     正确是：D");
            }
        }

        // The chosen option gets bg_ti_select with white text, and the other three get
        // bg_ti_noselect with black. All four are reset on every bind because rows are reused. For
        // example, user answer "1" against correct answer "3" highlights A while tvAn names C. A
        // user answer outside "1" to "4" leaves the previous styles in place.
        if (data.get(i).getUserAnswer().equals("1")){
            tvA.setBackground(context.getResources().getDrawable(R.drawable.bg_ti_select));
            tvB.setBackground(context.getResources().getDrawable(R.drawable.bg_ti_noselect));
            tvC.setBackground(context.getResources().getDrawable(R.drawable.bg_ti_noselect));
            tvD.setBackground(context.getResources().getDrawable(R.drawable.bg_ti_noselect));
            tvA.setTextColor(context.getResources().getColor(R.color.white));
            tvB.setTextColor(context.getResources().getColor(R.color.black));
            tvC.setTextColor(context.getResources().getColor(R.color.black));
            tvD.setTextColor(context.getResources().getColor(R.color.black));
        }else if (data.get(i).getUserAnswer().equals("2")){
            tvB.setBackground(context.getResources().getDrawable(R.drawable.bg_ti_select));
            tvA.setBackground(context.getResources().getDrawable(R.drawable.bg_ti_noselect));
            tvC.setBackground(context.getResources().getDrawable(R.drawable.bg_ti_noselect));
            tvD.setBackground(context.getResources().getDrawable(R.drawable.bg_ti_noselect));
            tvB.setTextColor(context.getResources().getColor(R.color.white));
            tvA.setTextColor(context.getResources().getColor(R.color.black));
            tvC.setTextColor(context.getResources().getColor(R.color.black));
            tvD.setTextColor(context.getResources().getColor(R.color.black));
        }else if (data.get(i).getUserAnswer().equals("3")){
            tvC.setBackground(context.getResources().getDrawable(R.drawable.bg_ti_select));
            tvA.setBackground(context.getResources().getDrawable(R.drawable.bg_ti_noselect));
            tvB.setBackground(context.getResources().getDrawable(R.drawable.bg_ti_noselect));
            tvD.setBackground(context.getResources().getDrawable(R.drawable.bg_ti_noselect));
            tvC.setTextColor(context.getResources().getColor(R.color.white));
            tvA.setTextColor(context.getResources().getColor(R.color.black));
            tvB.setTextColor(context.getResources().getColor(R.color.black));
            tvD.setTextColor(context.getResources().getColor(R.color.black));
        }else if (data.get(i).getUserAnswer().equals("4")){
            tvD.setBackground(context.getResources().getDrawable(R.drawable.bg_ti_select));
            tvA.setBackground(context.getResources().getDrawable(R.drawable.bg_ti_noselect));
            tvB.setBackground(context.getResources().getDrawable(R.drawable.bg_ti_noselect));
            tvC.setBackground(context.getResources().getDrawable(R.drawable.bg_ti_noselect));
            tvD.setTextColor(context.getResources().getColor(R.color.white));
            tvA.setTextColor(context.getResources().getColor(R.color.black));
            tvB.setTextColor(context.getResources().getColor(R.color.black));
            tvC.setTextColor(context.getResources().getColor(R.color.black));
        }
    }
    /**
     * 设置text，内嵌图片为Base64数据
     *
     * @param text
     * @param textView
     */
    private void fromText(String text, final TextView textView) {
        // HtmlText parses the markup into textView. Images inside it are passed to the loader
        // below rather than fetched by URL.
        HtmlText
                .from(text)
                .setImageLoader(new HtmlImageLoader() {
                    @Override
                    public void loadImage(String url, Callback callback) {
                        // A source such as "data:image/png;base64,AAAA" is cut to the part after
                        // its single comma, here "AAAA". A source with more than one comma is
                        // decoded whole, and one with no comma is treated as bare Base64.
                        if (url.contains(",")){
                            String[] split = url.split(",");
                            if (split.length==2){
                                url=split[1];
                            }
                        }
                        // Base64.decode throws IllegalArgumentException on malformed input.
                        // decodeByteArray returns null when the bytes are not a decodable image,
                        // and that result is passed to the callback as is.
                        byte[] decode = Base64.decode(url, Base64.DEFAULT);
                        callback.onLoadComplete( BitmapFactory.decodeByteArray(decode, 0, decode.length));
                    }

                    @Override
                    public Drawable getDefaultDrawable() {
                        // The same logo is used as the placeholder and, below, as the error image.
                        return ContextCompat.getDrawable(context, R.drawable.logo);
                    }

                    @Override
                    public Drawable getErrorDrawable() {
                        return ContextCompat.getDrawable(context, R.drawable.logo);
                    }

                    @Override
                    public int getMaxWidth() {
                        // The width is read when HtmlText asks for it, and a TextView reports 0
                        // before it has been laid out.
                        return textView.getWidth();
                    }

                    @Override
                    public boolean fitWidth() {
                        return false;
                    }
                })
                .setOnTagClickListener(new OnTagClickListener() {
                    // Taps on embedded images and links are received but trigger no action.
                    @Override
                    public void onImageClick(Context context, List<String> imageUrls, int position) {
                      }

                    @Override
                    public void onLinkClick(Context context, String url) {
                   }
                })
                .into(textView);
    }
}
