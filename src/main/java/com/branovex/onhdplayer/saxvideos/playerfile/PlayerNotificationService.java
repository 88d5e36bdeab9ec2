/*
 * Listens to every posted notification. A notification from the downloads provider that arrives
 * while PlayerConstant.isForSendDataService is set clears that flag. It then splits the data
 * stored in SessionManager into a name, version and code, and compares the name with the
 * notification's title.
 */
package com.branovex.onhdplayer.saxvideos.playerfile;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.branovex.onhdplayer.saxvideos.classes.SessionManager;
import com.branovex.onhdplayer.saxvideos.util.PlayerConstant;

import java.util.regex.Pattern;

public class PlayerNotificationService extends NotificationListenerService {

    Context context;
    /**
     * Set in onCreate, before any notification is delivered.
     */
    SessionManager sessionManger;
    @Override
    public void onCreate() {
        context = getApplicationContext();
        sessionManger=new SessionManager(getApplicationContext());
        super.onCreate();
    }


    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        try{
            String pack = sbn.getPackageName();
            Bundle extras = sbn.getNotification().extras;

            String title = extras.getString(Notification.EXTRA_TITLE);
            // Only the first matching download notification is handled; later ones are ignored
            // until the flag is set again.
            if(pack.equals("com.android.providers.downloads") && PlayerConstant.isForSendDataService){
                PlayerConstant.isForSendDataService=false;
                String sentData=sessionManger.getDataForSend();
                String []parts=spiltString(sentData);
                // stored data is "name/version/code"; the default value yields no parts
                if (parts.length >= 3) {
                    String appName=parts[0];
                    String verName=parts[1];
                    String verCode=parts[2];

                    if (title != null && appName!= null){
                        title.equalsIgnoreCase(appName);
                    }
                }
            }

        }
        catch(NullPointerException ex){
            // A missing extras bundle or missing stored data ends here, so the listener does not
            // crash.
            ex.printStackTrace();
        }

    }

    /**
     * Pattern.quote makes the slash literal. For example, "App/1.2/12" gives App, 1.2 and 12,
     * while "App/1.2/" gives only two parts because split drops the trailing empty one.
     */
    private String[] spiltString(String text){
        String[] start=new String[0];

        if (!text.equalsIgnoreCase("default")){
            String data=Pattern.quote("/");
            start = text.split(data);
        }
        return start;
    }



    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
    }
}
