/*
 * Shows the camera preview in a floating, half-transparent system overlay window and hands its
 * surface to the static CameraRecorder. onCreate inflates the preview layout, picks a SurfaceView
 * from it, and shows it in a Dialog built on the application context. It then sets
 * CameraRecorder's holder, context and surface callback in that order, because the callback is
 * registered on the holder just assigned. onDestroy dismisses the overlay.
 */
package sk.selrera.riderecordertest;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import sk.selrera.riderecorder.R;
import sk.selrera.riderecorder.camera.CameraRecorder;

public class PreviewActivity extends Activity
{

    SurfaceView previewSurface;

    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        CameraRecorder.previewEnabled = true;
        // Inflated against a throwaway LinearLayout parent without attaching, so the root keeps
        // the layout params from its XML, which addContentView then reuses.
        LinearLayout windowLayout =
            (LinearLayout) LayoutInflater.from(getBaseContext()).inflate(R.layout.cam_preview_layout, new LinearLayout(getApplicationContext()),
            false);
        if (CameraRecorder.previewEnabled)
            previewSurface = (SurfaceView) windowLayout.getChildAt(0);
        else
            previewSurface = (SurfaceView) windowLayout.getChildAt(1);

        dialog = new Dialog(getApplicationContext(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY);
        dialog.addContentView(windowLayout, windowLayout.getLayoutParams());

        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        // The window is anchored bottom-right. x and y are pixel offsets from that corner, while
        // the margins are fractions of the screen size.
        windowParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        windowParams.alpha = 0.5F;
        windowParams.horizontalMargin = 20.0F;
        windowParams.verticalMargin = 20.0F;
        windowParams.x = 100;
        windowParams.y = 100;

        dialog.getWindow().setAttributes(windowParams);
        dialog.show();
        CameraRecorder.surfaceHolder = previewSurface.getHolder();
        CameraRecorder.setContext(getApplicationContext());
        CameraRecorder.surfaceHolder.addCallback(CameraRecorder.surfaceCallback);

        // push-buffer surface type for the camera preview
        CameraRecorder.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    protected void onDestroy()
    {
        // The floating window goes with the activity; a recreated activity shows its own.
        dialog.dismiss();
        super.onDestroy();
    }

}
