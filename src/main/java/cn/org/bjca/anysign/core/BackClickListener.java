/*
 * Handles backspace: deletes one character image and removes its bitmap and point record at the
 * same slot.
 */
package cn.org.bjca.anysign.core;

import android.view.View;

import cn.org.bjca.anysign.core.UI.BJCAAnySignCustomizedEditText;

public final class BackClickListener implements View.OnClickListener {

    public BJCAAnySignAbsSingleInputApi inputApi;

    public BackClickListener(BJCAAnySignAbsSingleInputApi inputApi) {
        this.inputApi = inputApi;
    }

    @Override
    public final void onClick(View v) {

        if (BJCAAnySignAbsSingleInputApi.getInputEditText(inputApi).delete()) {
            // The cursor offset is read after delete succeeds and divided by the span length 4, so
            // offset 8 removes index 2 from both lists.
            int selStartWithoutNewLine = BJCAAnySignAbsSingleInputApi.getInputEditText(inputApi).getSelectionStartWithoutLineBreak();
            int delTag = selStartWithoutNewLine / BJCAAnySignCustomizedEditText.SEGMENT_LENGTH;
            BJCAAnySignAbsSingleInputApi.getTouchView(inputApi).clearDrawing();
            BJCAAnySignAbsSingleInputApi.getBitmapList(inputApi).remove(delTag);
            BJCAAnySignAbsSingleInputApi.getPointRecords(inputApi).remove(delTag);
            // Deleting the slot held in maxOcrPosition resets it to -1 and clears the static
            // isMaxOCR flag.
            if (BJCAAnySignAbsSingleInputApi.getMaxOcrPosition(inputApi) == delTag) {
                BJCAAnySignAbsSingleInputApi.setMaxOcrPosition(inputApi, -1);
                BJCAAnySignAbsSingleInputApi.isMaxOCR = false;
            }
        }
    }
}
