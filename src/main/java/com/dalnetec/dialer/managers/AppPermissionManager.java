/*
 * Reports whether the app currently holds each of four runtime permissions: phone state, external
 * storage write, camera and contact read. It checks them against the Context given to the
 * constructor. Each method compares ContextCompat.checkSelfPermission with PERMISSION_GRANTED, so
 * it only reads the status and never asks the user for anything.
 */
package com.dalnetec.dialer.managers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class AppPermissionManager {

    public static final String PERMISSION_ACCESS_PHONE = Manifest.permission.READ_PHONE_STATE;
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String PERMISSION_CAMERA = Manifest.permission.CAMERA;
    public static final String PERMISSION_READ_CONTACTS = Manifest.permission.READ_CONTACTS;
    private Context mContext;

    public AppPermissionManager(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Returns false both when the permission was refused and when it has not been asked for yet,
     * since checkSelfPermission reports either case as PERMISSION_DENIED.
     */
    public boolean hasWriteExternalStoragePermission() {

        return (ContextCompat.checkSelfPermission(mContext, PERMISSION_WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    public boolean hasCameraPermission() {
        return (ContextCompat.checkSelfPermission(mContext, PERMISSION_CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

    public boolean hasContactReadPermission() {
        return (ContextCompat.checkSelfPermission(mContext, PERMISSION_READ_CONTACTS) == PackageManager.PERMISSION_GRANTED);
    }

    public boolean hasPhoneAccessPermission() {
        return (ContextCompat.checkSelfPermission(mContext, PERMISSION_ACCESS_PHONE) == PackageManager.PERMISSION_GRANTED);
    }

}
