package com.alveria.mobilize.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import com.google.android.gms.gcm.GcmListenerService;
import com.pixplicity.easyprefs.library.Prefs;
import com.alveria.mobilize.ChatsActivity;
import com.alveria.mobilize.R;
import com.alveria.mobilize.WelcomeActivity;
import com.alveria.mobilize.data.enums.NotificationType;
import com.alveria.mobilize.util.IntentParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobilizeGcmListenerService extends GcmListenerService {

    /**
     * Called when message is received.
     *
     * @param from Sender ID or topic the message came from.
     * @param data Data bundle containing message data as key/value pairs.
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Drops every push while no token is stored, so nothing is shown or buffered when the
        // token is missing or empty.
        if (Prefs.getString("token", "") == null || Prefs.getString("token", "").equals("")) return;
        if (from.startsWith("/topics/")) {
        }

        // Pushes arrive on a worker thread, and a dismissed notification clears on the main one.
        synchronized (Messaging.class) { sendNotification(data); }
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param data Data bundle received.
     */
    private void sendNotification(Bundle data) {
        // Every missing field becomes an empty string, so the span lengths and concatenations
        // below never see null.
        final String eventName = (data.getString("name") != null)
                ? data.getString("name")
                : "";
        final String senderName = (data.getString("senderFirstName") != null)
                ? data.getString("senderFirstName")
                : "";
        final String message = (data.getString("message") != null)
                ? data.getString("message")
                : "";
        final String key = (data.getString("id") != null)
                ? data.getString("id")
                : "";
        final String notificationType = (data.getString("type") != null)
                ? data.getString("type")
                : "";
        NotificationType notifType = NotificationType.fromNotificationType(notificationType);

        final String singleStringMessage = senderName + " " + message;
        Spannable strSingleMessage = new SpannableString(singleStringMessage);
        // Bolds only the sender part; with an empty sender the span is zero length.
        strSingleMessage.setSpan(new StyleSpan(Typeface.BOLD), 0, senderName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        final String multipleStringMessage = senderName + " @ " + eventName + " " + message;
        Spannable strMultipleMessage = new SpannableString(multipleStringMessage);
        // The bold range covers sender, the three characters " @ " and the event name. For sender
        // "Ann" and event "Hike" it ends at 3+4+3=10.
        strMultipleMessage.setSpan(new StyleSpan(Typeface.BOLD), 0, senderName.length() + eventName.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The thread tag joins key and event name with a five-tilde separator;
        // getThreadTitlesAsOneLine splits on it, so an event name containing it breaks that split.
        List<Spannable> messages = getAlertsForTag(key + "~~~~~" + eventName);
        List<Spannable> multipleMessages = getAllAlertsForTag();

        //adding messages
        messages.add(strSingleMessage);
        multipleMessages.add(strMultipleMessage);

        // Puts the list back because getAlertsForTag may have returned a new list that is not yet
        // in the map.
        Messaging.getInstance().getSingleNotificationTags().put(key + "~~~~~" + eventName, messages);
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();


        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this);

        int numOfMessagesForThisThread = messages.size();
        int numOfAllMessages = multipleMessages.size();
        Intent intent;
        // With more than one thread the summary lists every buffered message; otherwise only this
        // thread's messages are shown.
        if (getNumberOfThreads() > 1) {
            intent = new Intent(this, WelcomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mBuilder.setContentTitle(getTotalNotificationCountOfAllThreads() + " new messages");
            mBuilder.setContentText(getThreadTitlesAsOneLine());
            //noinspection ForLoopReplaceableByForEach
            for (int i = 0; i < numOfAllMessages; i++) {
                inboxStyle.addLine(multipleMessages.get(i));
            }
            mBuilder.setStyle(inboxStyle);
        } else {
            if (notifType == NotificationType.GROUP_INVITE) {
                intent = new Intent(this, WelcomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                intent = new Intent(this, ChatsActivity.class)
                        .putExtra(IntentParams.NOTIFICATION, true)
                        .putExtra(IntentParams.KEY, key)
                        .putExtra(IntentParams.NAME, eventName)
                        .putExtra(IntentParams.NOTIFICATION_TYPE, notifType.getNotificationType())
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            mBuilder.setContentTitle(eventName);
            if (numOfMessagesForThisThread == 1) {
                mBuilder.setContentText(strSingleMessage);
                mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(strSingleMessage));
            } else {
                //noinspection ForLoopReplaceableByForEach
                for (int i = 0; i < numOfMessagesForThisThread; i++) {
                    // Each pass overwrites the content text, so the last message in the thread
                    // ends up as the collapsed text.
                    mBuilder.setContentText(messages.get(i));
                    inboxStyle.addLine(messages.get(i));
                }
                mBuilder.setStyle(inboxStyle);
            }
        }
        // Request code 0 and notification id 1 are fixed, so each push replaces the previous
        // notification and its intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        PendingIntent pendingIntentDelete =
                PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(this, OnSwipeToDismissReceiver.class), 0);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder
                .setSmallIcon(R.drawable.advencha_icon_transparent)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.advencha_icon))
                .setTicker(singleStringMessage)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setLights(Color.CYAN, 300, 2000)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(pendingIntentDelete);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(1, mBuilder.build());
    }

    /**
     * Helper function to retrieve a list of pending alerts if there are any.
     * @param tag Thread tag made of the key and the event name.
     * @return List of pending alerts.
     */
    private List<Spannable> getAlertsForTag(String tag){
        List<Spannable> messages = Messaging.getInstance().getSingleNotificationTags().get(tag);
        if (messages == null){
            messages = new ArrayList<>();
        }
        return messages;
    }

    /**
     * Helper function to retrieve list of all pending alerts if there are any.
     * @return List of messages to be sent to the device.
     */
    private List<Spannable> getAllAlertsForTag(){
        List<Spannable> messages = Messaging.getInstance().getMultipleNotificationTags();
        if (messages == null){
            messages = new ArrayList<>();
        }
        return messages;
    }

    /**
     * Helper function to get the number of individual threads that the notification will be
     * posted to the user about.
     * @return Number of chat rooms the notification will refer to.
     */
    private int getNumberOfThreads() {
        Map<String, List<Spannable>> map = Messaging.getInstance().getSingleNotificationTags();
        return map.keySet().size();
    }

    /**
     * Helper function to retrieve the names of the chat threads that will be posted to the user.
     * @return String comprised of the names of the chats seperated by a comma.
     */
    private Spannable getThreadTitlesAsOneLine() {
        Map<String, List<Spannable>> map = Messaging.getInstance().getSingleNotificationTags();

        SpannableStringBuilder ssb = new SpannableStringBuilder();

        int i = 0;
        for (String key : map.keySet()) {
            // Keys without a separator are skipped.
            if (key == null) continue;
            String [] split = key.split("~~~~~");
            if (split.length <= 1) continue;
            // A comma goes before every title but the first; i counts the titles appended.
            if (i > 0) {
                ssb.append(", ");
            }
            ssb.append(split[1]);
            i++;
        }
        return ssb;
    }

    /** Helper function to get the combined number of notifications that are going to be posted.
     * @return Number of messages to be posted.
     */
    private int getTotalNotificationCountOfAllThreads() {
        int i = 0;
        Map<String, List<Spannable>> map = Messaging.getInstance().getSingleNotificationTags();
        // Sums message counts across all threads; the shared all-threads list is not used here.
        for (List<Spannable> value : map.values()){
            i += value.size();
        }
        return i;
    }
}
