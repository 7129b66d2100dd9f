/*
 * Runs face detection on the api's captured frame in the background behind a progress dialog, then
 * acts on the outcome when the task finishes. If a face is found, the frame goes as JPEG bytes to
 * the confirm listener, the captured bitmap is recycled, and then the signature is either
 * confirmed or handwriting recognition starts, depending on the signature settings. If no face is
 * found, a centred toast shows the configured prompt and the capture is kept.
 */
package cn.org.bjca.anysign.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.FaceDetector;
import android.view.Gravity;
import android.widget.Toast;

import cn.org.bjca.anysign.android.api.plugin.PUI.DialogProgressAsyncTask;
import cn.org.bjca.anysign.android.api.plugin.putils.BitmapUtil;

public final class FaceDetectTask extends DialogProgressAsyncTask {
	public FaceCheckState state;
	
	public FaceDetectTask(final FaceCheckState state, final Context context, final String content) {
		super(context, content);
		this.state = state;
	}
	
	@Override
	public final Object doInBackground(final Object[] objects) {

		// FaceDetector works only on RGB_565 bitmaps, so the capture is copied into that format;
		// the original bitmap stays as it is for the JPEG step.
		final Bitmap curBitmap = BJCAAnySignAbsSingleInputApi.getCaptureBitmap(state.inputApi).copy(Bitmap.Config.RGB_565, true);
		// Room for at most two faces, so findFaces returns a count from 0 to 2.
		final FaceDetector.Face[] faces = new FaceDetector.Face[2];

		final FaceDetector detector = new FaceDetector(curBitmap.getWidth(),
				curBitmap.getHeight(), 2);
		final int count = detector.findFaces(curBitmap, faces);

		// The face count is stored through setFaceCount and read back; any count above zero counts
		// as success.
		BJCAAnySignAbsSingleInputApi.setFaceCount(state.inputApi, count);

		if (BJCAAnySignAbsSingleInputApi.getFaceCount(state.inputApi) > 0) {
			return "success";
		}
		return null;
	}

	@Override
	public final void onPostExecute(final Object result) {
		super.onPostExecute(result);

		if (result != null){
			final byte[] jpeg = BitmapUtil.getByteJpg(BJCAAnySignAbsSingleInputApi.JPEG_QUALITY, BJCAAnySignAbsSingleInputApi.getCaptureBitmap(state.inputApi));

			if (BJCAAnySignAbsSingleInputApi.getConfirmListener(state.inputApi) != null) {
				BJCAAnySignAbsSingleInputApi.getConfirmListener(state.inputApi).onCameraConfirm(jpeg);
			}

			BJCAAnySignAbsSingleInputApi.getCaptureBitmap(state.inputApi).recycle();

			if (BJCAAnySignAbsSingleInputApi.getSignatureObjOf(state.inputApi).isdistinguish) {
				// The retry cap applies only when ocrErrorTime is positive: with ocrErrorTime 3
				// and a retry count of 3, isMaxOCR is set and the signature is confirmed without
				// recognition; with ocrErrorTime 0, recognition always runs.
				if (BJCAAnySignAbsSingleInputApi.getSignatureObjOf(state.inputApi).ocrErrorTime > 0
						&& BJCAAnySignAbsSingleInputApi.getRetryCount(state.inputApi) >= BJCAAnySignAbsSingleInputApi.getSignatureObjOf(state.inputApi).ocrErrorTime) {
					BJCAAnySignAbsSingleInputApi.isMaxOCR = true;
					state.inputApi.confirm();
				} else {
					state.inputApi.touchDistinguish();
				}
			} else {
				state.inputApi.confirm();
			}
		} else {
			final Toast toast = Toast.makeText(
					BJCAAnySignAbsSingleInputApi.getContext(state.inputApi),
					BJCAAnySignAbsSingleInputApi.getSignatureObjOf(state.inputApi).checkfaceMarkedwords, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
}
