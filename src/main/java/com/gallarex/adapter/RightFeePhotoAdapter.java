/*
 * Binds a list of FreephotoBean.DataBean posts to rows of good_free_photo_item and opens two
 * dialogs from a row. getView fills in each row: the picture, the company logo and name, the HTML
 * content, two counts and a star drawable. It also forwards clicks on the ll_zan and ll_pinglun
 * areas, with the row position, to two callback interfaces. Tapping the picture opens a full-width
 * dialog whose image can be dragged with one finger and pinch-zoomed with two. That gesture code
 * uses matrix, mode and point fields shared by every dialog this adapter opens. The dialog's share
 * icon opens a bottom dialog whose two entries send the picture URL to WeChat as a web page,
 * either to a chat or to the timeline.
 */
package com.gallarex.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.gallarex.R;
import com.gallarex.bean.FreephotoBean;
import com.gallarex.utils.BitmapUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class RightFeePhotoAdapter extends BaseAdapter {
    Context context;
    private int nowSelectedIndex = 0;

    public int getNowSelectedIndex() {
        return nowSelectedIndex;
    }

    /**
     * Storing the index also calls notifyDataSetChanged, so every visible row is bound again.
     */
    public void setNowSelectedIndex(int nowSelectedIndex) {
        this.nowSelectedIndex = nowSelectedIndex;
        notifyDataSetChanged();
    }

    /**
     * Kept by reference, so later changes the caller makes to this list appear after
     * notifyDataSetChanged. Every position used below indexes into it.
     */
    List<FreephotoBean.DataBean> mainMapList;

    /**
     * The raw List is assigned without a type check, so an element of another type fails only when
     * getView or a share method reads it.
     */
    public RightFeePhotoAdapter(Context context, List mainMapList) {
        super();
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
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Only a null convertView is inflated. A recycled row keeps its old views, so every image,
        // text and listener below is overwritten on each bind.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.good_free_photo_item, null);
        }
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvContent = view.findViewById(R.id.tv_content);
        LinearLayout llPinglun = view.findViewById(R.id.ll_pinglun);
        LinearLayout llZan = view.findViewById(R.id.ll_zan);
        ImageView im_logo = view.findViewById(R.id.im_logo);
        ImageView imHead = view.findViewById(R.id.im_head);
        ImageView imZan = view.findViewById(R.id.im_zan);
        ImageView imPinglun = view.findViewById(R.id.im_pinglun);
        TextView tvZan = view.findViewById(R.id.tv_zan);
        TextView tvPing = view.findViewById(R.id.tv_ping);
        // A failed or missing picture URL falls back to the logo drawable.
        Glide.with(context).load(mainMapList.get(position).getPicture())
                .error(R.drawable.logo).dontAnimate()
                .into(im_logo);
        // When getFunEnter is null the default logo and no name are shown, so a recycled row keeps
        // nothing of the previous post's company.
        if (mainMapList.get(position).getFunEnter() != null) {
            Glide.with(context).load(mainMapList.get(position).getFunEnter().getCorporateLogo())
                    .error(R.drawable.logo).dontAnimate()
                    .into(imHead);
            tvName.setText(mainMapList.get(position).getFunEnter().getCorporateName());
        } else {
            // Loading an empty string with an error drawable shows the logo through Glide. It also
            // replaces any request still attached to imHead from the row's previous item.
            Glide.with(context).load("").error(R.drawable.logo).dontAnimate().into(imHead);
            tvName.setText("");
        }
        // The post content is parsed as HTML, so its markup is rendered rather than shown as text.
        tvContent.setText(Html.fromHtml(mainMapList.get(position).getContent()));
        tvZan.setText(mainMapList.get(position).getFabulous() + "");
        tvPing.setText(mainMapList.get(position).getComment() + "");
        // Only the exact string "0" selects baiwujiaoxing, and any other value selects wujiaoxin.
        // A null flag throws here.
        if (mainMapList.get(position).getIsFabulous().equals("0")) {
            Glide.with(context).load("")
                    .error(R.drawable.baiwujiaoxing).dontAnimate()
                    .into(imZan);
        } else {
            Glide.with(context).load("")
                    .error(R.drawable.wujiaoxin).dontAnimate()
                    .into(imZan);
        }
        // A new listener is set on each bind, so a recycled row reports its current position.
        // setOnClickMyTextView must be called before any click, or this call throws
        // NullPointerException.
        llZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMyTextView.myTextViewClick(position);
            }
        });
        //评论
        llPinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMyPinlun.myPinglunClick(position);
            }
        });
        im_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the viewer for this row's picture. The counts are read from the same
                // position.
                showDialog(im_logo, mainMapList.get(position).getPicture(), position);
            }
        });
        return view;
    }

    /**
     * Inflates a new dialog on every call. The counts are copied into it once, so they do not
     * follow later changes to the item.
     */
    private void showDialog(ImageView view, String picture, final int position) {
        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.dialog_show_image_two, null);
        final Dialog toastDialog;
        toastDialog = new Dialog(context,
                R.style.dialog);
        toastDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView im_img = dialogView.findViewById(R.id.im_img);
        ImageView im_share = dialogView.findViewById(R.id.im_share);
        TextView tvZan = dialogView.findViewById(R.id.tv_zan);
        TextView tvPing = dialogView.findViewById(R.id.tv_ping);
        tvZan.setText(mainMapList.get(position).getFabulous() + "");
        tvPing.setText(mainMapList.get(position).getComment() + "");
        Glide.with(context).load(picture)
                .error(R.drawable.logo).dontAnimate()
                .into(im_img);
        im_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog(position);
            }
        });
        // Each gesture starts from the view's current image matrix. It is saved on finger down,
        // and every move rebuilds matrix from savedMatrix, so translations and scales do not pile
        // up event by event.
        im_img.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView view = (ImageView) v;
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    // 主点按下
                    case MotionEvent.ACTION_DOWN:
                        // Reloading from the touched view means a dialog opened earlier cannot
                        // leave its zoom in the shared matrix.
                        matrix.set(view.getImageMatrix());
                        savedMatrix.set(matrix);
                        startPoint.set(event.getX(), event.getY());
                        mode = DRAG;
                        break;
                    // 副点按下
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // A second finger that lands 10 px or closer leaves mode as DRAG. This
                        // keeps the later division by oriDis away from near-zero values.
                        oriDis = distance(event);
                        if (oriDis > 10f) {
                            savedMatrix.set(matrix);
                            midPoint = middle(event);
                            mode = ZOOM;
                        }
                        break;
                    // 手指放开，快速连击时保持当前状态
                    case MotionEvent.ACTION_UP:
                        // A release within 200 ms of the last counted release returns early and
                        // leaves mode unchanged, so a quick tap sequence does not end the current
                        // drag or zoom.
                        if (isFastDoubleThreeClick()) {
                            break;
                        }
                        mode = NONE;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        mode = NONE;
                        break;
                    // 手指滑动
                    case MotionEvent.ACTION_MOVE:
                        if (mode == DRAG) {
                            matrix.set(savedMatrix);
                            // Example: finger down at (100,100) and moved to (130,90) translates
                            // the saved matrix by (30,-10).
                            matrix.postTranslate(event.getX() - startPoint.x, event.getY()
                                    - startPoint.y);
                        } else if (mode == ZOOM) {
                            float newDist = distance(event);
                            if (newDist > 10f) {
                                matrix.set(savedMatrix);
                                // Example: fingers 50 px apart at the second touch and 100 px
                                // apart now give a scale of 2. It is applied around the midpoint
                                // fixed at that second touch.
                                float scale = newDist / oriDis;
                                matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                        }
                        break;
                }
                // The matrix is applied after every event, even one that changed nothing.
                // Returning true keeps the rest of the gesture coming to this listener.
                view.setImageMatrix(matrix);
                return true;
            }
        });
        // show() runs before the cast to Activity. If the context is not an Activity, the
        // exception is caught below after the dialog is already visible, and the width and content
        // are never set.
        try {
            toastDialog.show();
            Display display = ((Activity) context).getWindowManager()
                    .getDefaultDisplay();
            WindowManager.LayoutParams params = toastDialog.getWindow()
                    .getAttributes();
            params.gravity = Gravity.CENTER;
            // Sets the dialog width to the full display width.
            params.width = display.getWidth();
            toastDialog.getWindow().setAttributes(params);
            // Cancelable is switched off around setContentView and back on afterwards, so in the
            // end back and outside taps close the viewer.
            toastDialog.setCancelable(false);
            toastDialog.getWindow().setContentView(dialogView);
            toastDialog.setCanceledOnTouchOutside(true);
            toastDialog.setCancelable(true);
        } catch (Exception e) {
        }
    }

    /**
     * The working matrix and the copy saved at the start of a drag or zoom. Both are instance
     * fields shared by every viewer dialog from this adapter.
     */
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();

    // 不同状态的表示：
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Switched to DRAG on the first finger and to ZOOM on a far enough second finger. Reset to
     * NONE when a finger lifts.
     */
    private int mode = NONE;

    // 第一个按下的手指的点
    private PointF startPoint = new PointF();

    // 两个按下的手指的触摸点的中点
    private PointF midPoint = new PointF();

    // 初始的两个手指按下的触摸点的距离
    private float oriDis = 1f;

    // 触碰两点间距离
    private float distance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Needs at least two pointers in the event. It returns the straight-line distance between
        // pointers 0 and 1, passing the double through a String to get a float. Example: fingers
        // at (0,0) and (30,40) give 50.
        return Float.valueOf(String.valueOf(Math.sqrt(x * x + y * y)));
    }

    // 取手势中心点
    private PointF middle(MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        // Example: pointers at (0,0) and (30,40) give a midpoint of (15,20).
        return new PointF(x / 2, y / 2);
    }

    /**
     * Static, so one timestamp is shared by every instance of this adapter.
     */
    private static long lastClickTime;

    /**
     * Returns true when called within 200 ms of the last call that returned false. Only false
     * results update lastClickTime, so a burst is measured from its first release. Example: last
     * 1000, now 1150 gives true; now 1250 gives false and stores 1250. A zero or negative gap
     * counts as slow.
     */
    private static boolean isFastDoubleThreeClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 200) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Null until setOnClickMyTextView is called. The ll_zan click uses it without a null check.
     */
    private onClickMyTextView onClickMyTextView;

    public void setOnClickMyTextView(
            onClickMyTextView onClickMyTextView) {
        this.onClickMyTextView = onClickMyTextView;
    }

    public interface onClickMyTextView {
        void myTextViewClick(int position);
    }

    /**
     * Null until setOnClickMyPinlun is called. The ll_pinglun click uses it without a null check.
     */
    private onClickMyPinlun onClickMyPinlun;

    public void setOnClickMyPinlun(onClickMyPinlun onClickMyPinlun) {
        this.onClickMyPinlun = onClickMyPinlun;
    }

    public interface onClickMyPinlun {
        void myPinglunClick(int position);
    }

    /**
     * Builds a new share dialog on each tap of the viewer's share icon. The position is passed
     * through to the chosen send method.
     */
    private void showShareDialog(final int position) {
        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.dialog_share, null);
        final Dialog toastDialog;
        toastDialog = new Dialog(context,
                R.style.dialog);
        toastDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout ll_one = dialogView.findViewById(R.id.ll_one);
        LinearLayout ll_two = dialogView.findViewById(R.id.ll_two);
        ll_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before sending, so it is closed even if the send returns
                // early.
                toastDialog.dismiss();
                ShowWx(position);
            }
        });
        ll_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toastDialog.dismiss();
                ShowWxPyq(position);
            }
        });

        try {
            toastDialog.show();
            Display display = ((Activity) context).getWindowManager()
                    .getDefaultDisplay();
            WindowManager.LayoutParams params = toastDialog.getWindow()
                    .getAttributes();
            // Pinned to the bottom edge at full display width. As in the viewer, a context that is
            // not an Activity throws after show() and the exception is caught below.
            params.gravity = Gravity.BOTTOM;
            params.width = display.getWidth();
            toastDialog.getWindow().setAttributes(params);
            toastDialog.setCancelable(false);
            toastDialog.getWindow().setContentView(dialogView);
            toastDialog.setCanceledOnTouchOutside(true);
        } catch (Exception e) {
        }
    }

    // 微信开放平台申请得到的应用 APP_ID
    private static String WX_APP_ID = "YOUR_WX_APP_ID";//微信的key
    /**
     * Creates and registers a new API object on every share. If WeChat is not installed, it only
     * shows a toast and returns before any message is built.
     */
    private void ShowWx(int position) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context,
                WX_APP_ID, false);
        iwxapi.registerApp(WX_APP_ID);
        if (!iwxapi.isWXAppInstalled()) {
            Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_LONG).show();
            return;
        }
        // 初始化WXWebpageObject对象
        WXWebpageObject textObj = new WXWebpageObject();


        // The shared link is the post's picture URL, not a page built from the post.
        textObj.webpageUrl = mainMapList.get(position).getPicture();
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(textObj);
        // Like getView, a post without company info gets no title and no thumbnail.
        Bitmap thumb = null;
        if (mainMapList.get(position).getFunEnter() != null) {
            msg.title = mainMapList.get(position).getFunEnter().getCorporateName();
            thumb = BitmapUtil.getBitmap(mainMapList.get(position).getFunEnter().getCorporateLogo());
        }
        if(thumb!=null){
            // A logo bitmap is scaled to 120 x 150 with filtering before it becomes the thumbnail.
            // A null from BitmapUtil.getBitmap skips the scaling.
            thumb = Bitmap.createScaledBitmap(thumb, 120, 150, true);
            msg.setThumbImage(thumb);
        }
        msg.setThumbImage(thumb);
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Every request from this adapter uses the same transaction string.
        req.transaction = "webpage";
        req.message = msg;
        // WXSceneSession targets a chat. This is the only difference from ShowWxPyq.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // 调用api接口，发送数据到微信
        iwxapi.sendReq(req);
    }

    /**
     * Same steps as ShowWx, with the same install check and thumbnail handling. The only
     * difference is the timeline scene.
     */
    private void ShowWxPyq(int position) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context,
                WX_APP_ID, false);
        iwxapi.registerApp(WX_APP_ID);
        if (!iwxapi.isWXAppInstalled()) {
            Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_LONG).show();
            return;
        }
        // 初始化WXWebpageObject对象
        WXWebpageObject textObj = new WXWebpageObject();
        textObj.webpageUrl = mainMapList.get(position).getPicture();
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(textObj);
        Bitmap thumb = null;
        if (mainMapList.get(position).getFunEnter() != null) {
            msg.title =  mainMapList.get(position).getFunEnter().getCorporateName();
            thumb = BitmapUtil.getBitmap(mainMapList.get(position).getFunEnter().getCorporateLogo());
        }
        if(thumb!=null){
            thumb = Bitmap.createScaledBitmap(thumb, 120, 150, true);
            msg.setThumbImage(thumb);
        }
         msg.setThumbImage(thumb);
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        // WXSceneTimeline posts to the timeline instead of a chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        // 调用api接口，发送数据到微信
        iwxapi.sendReq(req);
    }


}
