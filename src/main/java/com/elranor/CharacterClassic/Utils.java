package com.elranor.CharacterClassic;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class Utils {
    /**
     * On Android O and above, this returns the serial only when READ_PHONE_STATE is granted and the
     * system lets the app read it, and "" otherwise.
     */
    public static String getMacAddress() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ContextCompat.checkSelfPermission(MyApplication.getApp().getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                try {
                    return Build.getSerial();
                } catch (SecurityException e) {
                    // From Android 10 only privileged apps may read the serial.
                    return "";
                }
            }
            return "";
        } else {
            return Build.SERIAL;
        }
    }
}
