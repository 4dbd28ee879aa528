/*
 * Base activity that passes its lifecycle events and permission answers to one TakePhoto, built on
 * first use, and receives that object's outcomes through three empty callbacks that subclasses
 * override. Each call on TakePhoto first goes through invoke, which checks the needed permissions.
 * When a call must wait for the user's answer, invoke stores it in invokeParam, and
 * onRequestPermissionsResult later hands it to PermissionManager.
 */
package com.cylalia.view.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cylalia.view.base.BaseAppcompatActivity;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;

/**
 * Base for screens that pick photos: holds one TakePhoto, hands the lifecycle calls on to it and
 * passes its results to takeSuccess/takeFail/takeCancel, which subclasses override.
 */
public class TakePhotoActivity extends BaseAppcompatActivity implements TakePhoto.TakeResultListener, InvokeListener {
    private TakePhoto takePhoto;
    /**
     * The call held back by the last WAIT result. It stays null until invoke stores one, and is
     * passed to PermissionManager when the user answers the permission request.
     */
    private InvokeParam invokeParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TakePhoto is built and restores its own saved state before the base class's onCreate
        // runs.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // TakePhoto writes its state into the same bundle the base class saves to, so onCreate can
        // read it back.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto sees the result of the camera or picker it started, and the base class still
        // receives every result afterwards.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Turns the user's answer into a permission type. handlePermissionsResult then uses that
        // type with the held invokeParam, with this activity as the result listener.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * Created on first use; every call goes through TakePhotoInvocationHandler, which asks invoke
     * for the permissions first.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // TakePhotoImpl reports to this activity. The object that bind returns is cast to
            // TakePhoto, so every method call on it passes through invoke first.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    /**
     * Empty here, so a screen that does not override it ignores a successful pick.
     */
    @Override
    public void takeSuccess(TResult result) {
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // The check is made for the method being called, so each TakePhoto method can need
        // different permissions.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // A call waiting for permission is kept so onRequestPermissionsResult can run it.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }
}
