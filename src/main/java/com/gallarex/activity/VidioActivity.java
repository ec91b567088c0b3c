/*
 * Plays a video whose path comes from the "data" intent extra and lets the user share that same
 * path to WeChat. init wires the back button, starts playback in the VideoView with a
 * MediaController, and opens a bottom share dialog from the share icon. Each of the dialog's two
 * rows dismisses it and calls ShowWx or ShowWxPyq. Both build the same webpage message and differ
 * only in the target scene: a chat session or the timeline.
 */
package com.gallarex.activity;

import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.gallarex.R;
import com.gallarex.base.BaseActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class VidioActivity extends BaseActivity {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private ImageView back, im_share;
    private String urlString = "";
    private VideoView VideoView;

    @Override
    public void init() {
        back = findViewById(R.id.back);
        im_share = findViewById(R.id.im_share);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        VideoView = findViewById(R.id.VideoView);
        // urlString is reused later as the shared webpage URL, so a share sends whatever this
        // extra held, or null if the extra was absent.
        urlString = getIntent().getStringExtra("data");
        MediaController mc = new MediaController(this);
        // The controller is attached before the path is set, which gives the user play, pause and
        // seek controls for this video.
        VideoView.setMediaController(mc);
        VideoView.setVideoPath(urlString);
        VideoView.start();
        im_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
    }


    private void showShareDialog() {
        LayoutInflater factory = LayoutInflater.from(this);
        // The view is inflated with no parent and becomes the dialog window's content only after
        // show.
        final View view = factory.inflate(R.layout.dialog_share, null);
        final Dialog wordDialog = new Dialog(this,R.style.dialog);
        wordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout ll_one = view.findViewById(R.id.ll_one);
        LinearLayout ll_two = view.findViewById(R.id.ll_two);

        ll_one.setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        wordDialog.dismiss();
                        ShowWx();
                    }

                }
        );
        ll_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wordDialog.dismiss();
                ShowWxPyq();
            }
        });
        try {
            wordDialog.show();
            Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
            WindowManager.LayoutParams lp = wordDialog.getWindow().getAttributes();
            // The window exists only after show. Its gravity is set to bottom and its width to the
            // full display width, so the dialog sits along the bottom edge.
            lp.gravity = Gravity.BOTTOM;
            lp.width = d.getWidth(); // 宽度
            wordDialog.getWindow().setAttributes(lp);
            wordDialog.setCancelable(false);
            wordDialog.getWindow().setContentView(view);
            // Called after setCancelable(false), this call turns cancelling back on, so both the
            // back key and a touch outside close the dialog.
            wordDialog.setCanceledOnTouchOutside(true);
        } catch (Exception ex) {
        }
    }

    // 分享给微信好友
    private void ShowWx() {
        // The API client is created and registered on every share. If WeChat is not installed, the
        // user gets a toast and nothing is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        api.registerApp(APP_ID);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "您还没有安装微信", Toast.LENGTH_LONG).show();
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = urlString;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "施工攻略视频";
        msg.setThumbImage(null);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        // WXSceneSession targets a chat; this is the only line that differs from ShowWxPyq.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    // 分享到朋友圈
    private void ShowWxPyq() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        api.registerApp(APP_ID);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "您还没有安装微信", Toast.LENGTH_LONG).show();
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = urlString;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "施工攻略视频";
        msg.setThumbImage(null);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        // WXSceneTimeline posts to the user's Moments timeline instead of a chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }
    @Override
    public int getLayout() {
        return R.layout.activity_vidio;
    }

}
