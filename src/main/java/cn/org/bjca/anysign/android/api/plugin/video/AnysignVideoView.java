package cn.org.bjca.anysign.android.api.plugin.video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.Base64;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Preview;
import cn.org.bjca.anysign.core.AnySignLogUtil;

/**
 * Video evidence recorder. Not a View itself: getView() hands out a layout with the front camera
 * preview and the prompt text. Recording starts when the preview surface exists and writes an MP4
 * of at most videoTime seconds (0 = no limit) to the app's cache; when the time is up a dialog
 * offers to keep it (onSave) or record again (onRerecording). stopVideo and ReadFile may be called
 * from any thread; ReadFile returns the video file's bytes in Base64, "" when there is none.
 */
public class AnysignVideoView implements SurfaceHolder.Callback, MediaRecorder.OnInfoListener, DialogInterface.OnClickListener {
    public Context context;
    public String videoMsg;
    public int videoTime;
    public File videoFile;
    public FrameLayout layout;
    public SurfaceView surfaceView;
    public Camera camera;
    public MediaRecorder recorder;
    public boolean recording = false;
    public BJCAVideoDialogLinstener dialogListener;

    public AnysignVideoView(Context context, String videoMsg, int videoTime) {
        this.context = context;
        this.videoMsg = videoMsg;
        this.videoTime = videoTime;
        // A file left by an earlier session must not be handed out as this one's video.
        this.videoFile = new File(context.getCacheDir(), "AnySignVideo.mp4");
        this.videoFile.delete();
        this.layout = new FrameLayout(context);
        this.surfaceView = new SurfaceView(context);
        this.surfaceView.getHolder().addCallback(this);
        layout.addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        TextView msgView = new TextView(context);
        msgView.setText(videoMsg);
        msgView.setTextColor(Color.WHITE);
        layout.addView(msgView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public View getView() {
        return layout;
    }

    public void setOnDialogListener(BJCAVideoDialogLinstener dialogListener) {
        this.dialogListener = dialogListener;
    }

    /**
     * Opens the front camera and records it with sound into videoFile, previewing on the holder.
     */
    public synchronized void startVideo(SurfaceHolder holder) {
        try {
            int cameraId = Preview.findCameraId(true);
            camera = Camera.open(cameraId);
            camera.setDisplayOrientation(Preview.getDisplayOrientation(context, cameraId));
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)) {
                recorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P));
            } else {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            recorder.setMaxDuration(videoTime * 1000);
            recorder.setOutputFile(videoFile.getAbsolutePath());
            recorder.setPreviewDisplay(holder.getSurface());
            recorder.setOnInfoListener(this);
            recorder.prepare();
            recorder.start();
            recording = true;
        } catch (Exception e) {
            AnySignLogUtil.logThrowable(e);
            stopVideo();
        }
    }

    /**
     * Stops the recording (the file keeps what was recorded) and frees recorder and camera.
     */
    public synchronized void stopVideo() {
        if (recorder != null) {
            if (recording) {
                try {
                    recorder.stop();
                } catch (RuntimeException e) {
                    // Stopped right after starting: nothing valid was recorded.
                    AnySignLogUtil.logThrowable(e);
                }
            }
            recorder.release();
            recorder = null;
        }
        recording = false;
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public synchronized String ReadFile() {
        if (!videoFile.isFile()) {
            return "";
        }
        byte[] data = new byte[(int) videoFile.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(videoFile))) {
            in.readFully(data);
        } catch (IOException e) {
            AnySignLogUtil.logThrowable(e);
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            stopVideo();
            new AlertDialog.Builder(context)
                    .setTitle(videoMsg)
                    .setMessage("录像已完成")
                    .setCancelable(false)
                    .setPositiveButton("保存", this)
                    .setNegativeButton("重录", this)
                    .show();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (dialogListener != null) {
                dialogListener.onSave();
            }
        } else {
            if (dialogListener != null) {
                dialogListener.onRerecording();
            }
            startVideo(surfaceView.getHolder());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startVideo(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A surface that could not record when it was created gets another try once its size is
        // set; a finished video is not overwritten.
        if (!recording && !videoFile.isFile()) {
            startVideo(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopVideo();
    }
}
