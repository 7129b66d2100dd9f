/*
 * Handles the confirm button: an empty field, or a confirm-clicked flag that is already set, shows
 * a prompt. Too few characters posts message 5 to the camera handler. Otherwise it sets the flag,
 * raises isConfirmed and calls confirm.
 */
package cn.org.bjca.anysign.core;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.org.bjca.anysign.core.UI.BJCAAnySignCustomizedEditText;

public final class ConfirmClickListener implements View.OnClickListener {

    public BJCAAnySignAbsSingleInputApi inputApi;

    public ConfirmClickListener(BJCAAnySignAbsSingleInputApi inputApi) {
        this.inputApi = inputApi;
    }

    @Override
    public final void onClick(View v) {
        if (BJCAAnySignAbsSingleInputApi.getInputEditText(inputApi).length() == 0 || BJCAAnySignAbsSingleInputApi.isConfirmClicked(inputApi)) {
            Toast.makeText(BJCAAnySignAbsSingleInputApi.getContext(inputApi), "请输入签名信息", Toast.LENGTH_SHORT).show();
        }else {
            // Each character takes four characters of text, so 12 characters count as 3, and with
            // a name length of 4 this posts message 5.
            if(BJCAAnySignAbsSingleInputApi.getInputEditText(inputApi).getEditableText().length() / BJCAAnySignCustomizedEditText.SEGMENT_LENGTH < BJCAAnySignAbsSingleInputApi.getNameLength(inputApi)){
                Message message = BJCAAnySignAbsSingleInputApi.getCameraHandler(inputApi).obtainMessage();
                message.what = 5;
                BJCAAnySignAbsSingleInputApi.getCameraHandler(inputApi).sendMessage(message);
            }else {
                BJCAAnySignAbsSingleInputApi.setConfirmClicked(inputApi, true);
                inputApi.isConfirmed = true;
                inputApi.confirm();
            }
        }
    }
}
