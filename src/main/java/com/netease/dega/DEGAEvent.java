/*
 * Records custom game events. Every public onEvent overload turns its values into a JSON string
 * and ends in the private onEvent. That method checks that DataEaseGA is initialized and the event
 * id is non-empty, wraps the data with DEGARole.role in a CustomEventLog, and posts it to
 * MainHandler as a CUSTOM_EVENT message.
 */
package com.netease.dega;

import android.content.Context;
import android.text.TextUtils;

import com.netease.dega.info.SDKInfo;
import com.netease.dega.log.BaseLog;
import com.netease.dega.log.CustomEventLog;
import com.netease.dega.usual.Logger;
import com.netease.dega.usual.MainHandler;
import com.netease.dega.usual.Utils;

import java.util.Map;

import org.json.JSONObject;

public final class DEGAEvent {
    public static void onEvent(final String eventID) {
        // An event with no values is sent with an empty string, which the String overload accepts
        // without the JSON check.
        onEvent(eventID, "");
    }

    private static void onEvent(Context context, String eventID, String values) {
        try {
            if (!DataEaseGA.isSDKInitialized()) {
                Logger.e("DEGAEvent.onEvent() Exception: SDK not initialized.");
                return ;
            }

            if (TextUtils.isEmpty(eventID)) {
                Logger.e("DEGAEvent.onEvent() Exception: event id is empty.");
                return ;
            }
            final CustomEventLog  eventLog = new CustomEventLog(DEGARole.role, eventID, values);

            DataEaseGA.appContext = context.getApplicationContext();

            logEvent(eventLog);
        } catch (Exception e) {
            Logger.e("DEGAEvent.onEvent() Exception: ", e.toString());
        }
    }

    public static void onEvent(final String eventID, final Map<String, Object> values) {
        // The map is serialized through JSONObject, so {level=3} becomes {"level":3}; this path
        // skips the JSON validation the String overload applies.
        onEvent(DataEaseGA.appContext, eventID , new JSONObject(values).toString());
    }

    public static void onEvent(final String eventID, final String values) {
        if (!values.equals("") && !Utils.isJson(values)) {
            Logger.e("DEGAEvent.onEvent() Exception: values should be a json string.");
            return;
        }
        onEvent(DataEaseGA.appContext, eventID , values);
    }

    private static final void logEvent(final BaseLog log) {
        MainHandler.sendMessage(log, SDKInfo.MessageType.CUSTOM_EVENT.index());
    }
}
