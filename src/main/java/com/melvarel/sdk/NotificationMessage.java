package com.melvarel.sdk;

import android.os.Bundle;
import android.util.Base64;

import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A push message, read from the notification's payload: "id", "title", "text", "type", "body", "mediaUrl", "data" (a
 * JSON object), "buttons" and "notificationButtons" (JSON arrays of buttons). With "NeedsDecryption" the title, text
 * and body are encrypted with the platform's key (fetched by {@link SMManager#fetchDecryptionKey}).
 */
public class NotificationMessage extends BaseMessage {
    public String title;
    public String text;
    public String mediaUrl;
    /** The buttons shown in the notification; {@link #buttons} are shown in the message's screen. */
    public SMNotificationButton[] notificationButtons;

    public NotificationMessage(Bundle extras) {
        logicalType = LogicalType.Push;
        if (extras == null)
            return;
        boolean encrypted = extras.getBoolean("NeedsDecryption");
        id = extras.getString("id");
        title = read(extras, "title", encrypted);
        text = read(extras, "text", encrypted);
        mediaUrl = extras.getString("mediaUrl");
        try {
            type = SMMessageType.valueOf(extras.getString("type", SMMessageType.Text.name()));
        } catch (IllegalArgumentException e) {
            SMLog.d("SM_SDK", "Unknown message type " + extras.getString("type"));
        }
        String content = read(extras, "body", encrypted);
        body = type == SMMessageType.Map && content != null ? SMManager.GSON.fromJson(content, SMMapMarker[].class) : content;
        data = SMManager.GSON.fromJson(extras.getString("data"), new TypeToken<Hashtable<String, String>>() {}.getType());
        buttons = SMManager.GSON.fromJson(extras.getString("buttons"), SMNotificationButton[].class);
        notificationButtons = SMManager.GSON.fromJson(extras.getString("notificationButtons"), SMNotificationButton[].class);
    }

    private static String read(Bundle extras, String key, boolean encrypted) {
        String value = extras.getString(key);
        return encrypted && value != null ? decrypt(value, SMManager.getInstance().decryptionKey) : value;
    }

    /** value: base64 of a 12-byte IV and the AES-GCM cipher text; null when it can't be read. */
    static String decrypt(String value, String key) {
        try {
            byte[] in = Base64.decode(value, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decode(key, Base64.DEFAULT), "AES"), new GCMParameterSpec(128, in, 0, 12));
            return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
        } catch (Exception e) {
            SMLog.e("SM_SDK", "Unable to decrypt the notification", e);
            return null;
        }
    }
}
