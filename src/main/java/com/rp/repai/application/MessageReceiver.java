/*
 * Turns chat broadcasts from the Meiqia SDK into a system notification. MyApplication registers it
 * with LocalBroadcastManager for the new-message action, and unregisters it while a conversation
 * screen is started. On a new message it looks up the full message by its id, converts the text to
 * emoji spans and posts a notification that opens the conversation when tapped.
 */
package com.rp.repai.application;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meiqia.core.MQMessageManager;
import com.meiqia.core.bean.MQMessage;
import com.meiqia.meiqiasdk.util.MQEmotionUtil;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.repai.hulala.R;

public class MessageReceiver extends BroadcastReceiver {
    private RelativeLayout meiqia;
    private TextView tvName, tvContent;
    private View view;
    private WindowManager wm;
    private SpannableString content;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("new_msg_received_action".equals(action)) {
            // 根据 msgId,通过 MQMessageManager 查询到对应的 MQMessage 消息
            String msgId = intent.getStringExtra("msgId");
            MQMessageManager messageManager = MQMessageManager.getInstance(context);
            MQMessage message = messageManager.getMQMessage(msgId);
            Log.i("xiaoxi", message.getContent() + "");
            Log.i("xiaoxi", message.getAgent_nickname() + "");
            // Emotion codes in the text become image spans of size 20.
            content = MQEmotionUtil.getEmotionText(context,message.getContent(),20);
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            int icon = R.drawable.repai_meiqia;
            Drawable drawable =context.getResources().getDrawable(R.drawable.repai_meiqia);
            // The cast requires repai_meiqia to resolve to a BitmapDrawable; any other drawable
            // type throws ClassCastException.
            Bitmap bitm = ((BitmapDrawable)drawable).getBitmap();
            String ticker=message.getAgent_nickname()+":"+content;
            Intent intents = new MQIntentBuilder(context).build();
            builder.setLargeIcon(bitm)
                    .setSmallIcon(icon)
                    .setContentTitle(message.getAgent_nickname() + ":")
                    .setContentText(content)
                    .setTicker(ticker)
                    .setContentIntent(PendingIntent.getActivity(context, 0, intents, 0));
            // Notification id 0 is reused, so each new message replaces the previous notification
            // instead of stacking. FLAG_AUTO_CANCEL removes it once it is tapped.
            Notification n = builder.getNotification();
            n.flags |= Notification.FLAG_AUTO_CANCEL;
            nm.notify(0, n);
        } else if ("agent_inputting_action".equals(action)) {
            // 客服正在输入时不做处理
        } else if ("agent_change_action".equals(action)) {
            // The returned agent is not used.
            MQMessageManager.getInstance(context).getCurrentAgent();
        }
    }




}
