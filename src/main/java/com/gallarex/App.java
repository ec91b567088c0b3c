/*
 * Starts app-wide services when the Application is created: Baidu statistics first, then Umeng
 * push. Push setup installs a message handler that renders notifications and custom messages, then
 * a click handler for tapped notifications, and finally registers the device, broadcasting
 * UPDATE_STATUS_ACTION when registration ends either way. The handler field is created inside the
 * push setup and is read later by the custom-message callback, so it has to be assigned before
 * that callback can run.
 */
package com.gallarex;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class App extends Application {
    private static final String TAG = App.class.getName();

    /**
     * Action broadcast after push registration succeeds or fails; a receiver learns only that the
     * status may have changed, not which outcome occurred.
     */
    public static final String UPDATE_STATUS_ACTION = "com.umeng.message.example.action.UPDATE_STATUS";
    /**
     * Handler on the main looper, assigned in initUpush before any push handler is set, and used
     * to move custom-message work onto the UI thread.
     */
    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        // 百度统计：授权并开启自动埋点
        StatService.setAuthorizedState(this, true);
        // Statistics start only after authorization is granted; push setup follows, so both run
        // from process start.
        StatService.start(this);
        initUpush();
    }


    private void initUpush() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        handler = new Handler(getMainLooper());
        mPushAgent.setNotificationPlaySound(1);
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            /**
             * 通知的回调方法（通知送达时会回调）
             */
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                //调用super，会展示通知，不调用super，则不展示通知。
                super.dealWithNotificationMessage(context, msg);
            }

            /**
             * 自定义消息的回调方法
             */
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // Posts to the main looper so the click tracking and the toast run on the UI
                // thread, whatever thread delivers this callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Records the custom message as clicked before showing its custom payload
                        // as a long toast.
                        UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                        Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
                    }
                });
            }

            /**
             * 自定义通知栏样式的回调方法
             */
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                // Only builder id 1 gets the custom layout; for example, a message with builder_id
                // 0 or 2 falls through to the SDK's default style.
                switch (msg.builder_id) {
                    case 1:
                        Notification.Builder builder = new Notification.Builder(context);
                        RemoteViews myNotificationView = new RemoteViews(context.getPackageName(),
                                R.layout.notification_view);
                        myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                        myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                        // The large and small icons come from the inherited helpers, so the custom
                        // view shows the icons the handler resolves for this message.
                        myNotificationView.setImageViewBitmap(R.id.notification_large_icon,
                                getLargeIcon(context, msg));
                        myNotificationView.setImageViewResource(R.id.notification_small_icon,
                                getSmallIconId(context, msg));
                        // The same small icon id also becomes the status-bar icon, and auto-cancel
                        // removes the notification once it is tapped.
                        builder.setContent(myNotificationView)
                                .setSmallIcon(getSmallIconId(context, msg))
                                .setTicker(msg.ticker)
                                .setAutoCancel(true);

                        return builder.getNotification();
                    default:
                        //其他builder_id使用默认样式
                        return super.getNotification(context, msg);
                }
            }
        };
        mPushAgent.setMessageHandler(messageHandler);

        // Three of the four overrides only delegate to the defaults; custom actions are handled
        // here by toasting the message's custom text.
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage msg) {
                super.launchApp(context, msg);
            }

            @Override
            public void openUrl(Context context, UMessage msg) {
                super.openUrl(context, msg);
            }

            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);

        // Both outcomes log and send the same broadcast, so a listener cannot tell success from
        // failure by the intent alone.
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Log.i(TAG, "device token: " + deviceToken);
                sendBroadcast(new Intent(UPDATE_STATUS_ACTION));
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.i(TAG, "register failed: " + s + " " + s1);
                sendBroadcast(new Intent(UPDATE_STATUS_ACTION));
            }
        });
    }
}
