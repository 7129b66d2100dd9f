/*
 * Turns numbered messages from the single-input signing flow into UI changes on the wrapped
 * BJCAAnySignAbsSingleInputApi. Message 1 inserts a captured stroke image as a tagged span in the
 * input field, keeping span tags and the bitmap list aligned by slot. Messages 3, 4 and 5 clear
 * the drawing or show prompts. Message 6 completes the drawn trace and starts OCR on a separate
 * thread for the expected character. Each character occupies four characters of text, so a text
 * offset divided by 4 gives its slot index.
 */
package cn.org.bjca.anysign.core;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.Toast;

import cn.org.bjca.anysign.core.UI.BJCAAnySignCustomizedEditText;
import cn.org.bjca.anysign.core.UI.BJCAAnySignTaggedImageSpan;

import java.util.ArrayList;
import java.util.List;

public final class CameraHandler extends Handler {

    public final BJCAAnySignAbsSingleInputApi inputApi;

    /**
     * The no-argument super() binds this handler to the Looper of the thread that constructs it.
     */
    public CameraHandler(BJCAAnySignAbsSingleInputApi singleInputApi) {
        super();
        this.inputApi = singleInputApi;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public final void handleMessage(Message msg) {
        // Drops every message once the api has lost its context or touch view.
        if (msg == null || BJCAAnySignAbsSingleInputApi.getContext(inputApi) == null || BJCAAnySignAbsSingleInputApi.getTouchView(inputApi) == null)
            return;
        Editable editable;
        BJCAAnySignTaggedImageSpan[] spans;
        int i;
        switch (msg.what) {
            case 1:                                                      // message.obj是一个ArrayList:get(0)用于显示的图片,get(1)存入图片列表

                String pointsRecordString = BJCAAnySignAbsSingleInputApi.getTouchView(inputApi).getPointsRecordString();

                List<Bitmap> bitmapList = (ArrayList<Bitmap>) msg.obj;

                final BJCAAnySignTaggedImageSpan span = new BJCAAnySignTaggedImageSpan(BJCAAnySignAbsSingleInputApi.getContext(inputApi).getApplicationContext(), bitmapList.get(0));
                // The placeholder "face" is four characters long, which is why offsets are divided
                // by 4 to get slot indexes.
                SpannableString spannableString = new SpannableString("face");

                int selStartWithoutNewLine = BJCAAnySignAbsSingleInputApi.getInputEditText(inputApi).getSelectionStartWithoutLineBreak();
                int selectionStart = BJCAAnySignAbsSingleInputApi.getInputEditText(inputApi).getSelectionStart();
                editable = BJCAAnySignAbsSingleInputApi.getInputEditText(inputApi).getEditableText();
                int intoSpanTag = 0;
                if (selectionStart >= 0 && selectionStart < BJCAAnySignAbsSingleInputApi.getInputEditText(inputApi).length()) {//光标在已有内容中间时插入,并将其后span的tag后移
                    // With the cursor at break-free offset 8, the new image becomes slot 2, and
                    // spans with tag 2 or more have their tags raised by one before the insert
                    // (getSpans gives them in insertion order).
                    intoSpanTag = selStartWithoutNewLine / BJCAAnySignCustomizedEditText.SEGMENT_LENGTH;
                    span.tag = intoSpanTag;
                    spans = editable.getSpans(0, editable.length(), BJCAAnySignTaggedImageSpan.class);
                    for (BJCAAnySignTaggedImageSpan each : spans) {
                        if (each.tag >= intoSpanTag) {
                            each.tag += 1;
                        }
                    }

                    spannableString.setSpan(span, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The image is inserted at the break-free offset and its bitmap and point record
                    // at the same list index, so list index and span tag stay matched.
                    BJCAAnySignAbsSingleInputApi.getInputEditText(inputApi).insert(selStartWithoutNewLine, spannableString);

                    BJCAAnySignAbsSingleInputApi.getBitmapList(inputApi).add(intoSpanTag, bitmapList.get(1));
                    BJCAAnySignAbsSingleInputApi.getPointRecords(inputApi).add(intoSpanTag, pointsRecordString);

                    inputApi.updateHintText();
                } else {
                    intoSpanTag = selStartWithoutNewLine / BJCAAnySignCustomizedEditText.SEGMENT_LENGTH;// selStartWithoutNewLine是字符位置,每个span的长度是spannableString.length
                    span.tag = intoSpanTag;
                    spannableString.setSpan(span, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // At the end of the text, the span is appended and the bitmap and point record go
                    // to the end of their lists; no tags need shifting.
                    BJCAAnySignAbsSingleInputApi.getInputEditText(inputApi).appendSpan(spannableString);
                    BJCAAnySignAbsSingleInputApi.getBitmapList(inputApi).add(bitmapList.get(1));
                    BJCAAnySignAbsSingleInputApi.getPointRecords(inputApi).add(pointsRecordString);
                }
                // Wipes the strokes so the touch view is ready for the next character.
                BJCAAnySignAbsSingleInputApi.getTouchView(inputApi).clearDrawing();
                break;
            case 2:
                editable = BJCAAnySignAbsSingleInputApi.getInputEditText(inputApi).getEditableText();
                // Orders the fetched span array by ascending tag, swapping whenever a later entry
                // has a smaller tag than the one at position i.
                spans = editable.getSpans(0, editable.length(), BJCAAnySignTaggedImageSpan.class);
                for (i = 0; i < spans.length; i++) {
                    for (int j = i; j < spans.length; j++) {
                        if (spans[j].tag < spans[i].tag) {
                            BJCAAnySignTaggedImageSpan temp = spans[i];
                            spans[i] = spans[j];
                            spans[j] = temp;
                        }

                    }
                }

                break;
            case 3:
                // Wipes the strokes and asks the user to write inside the input box.
                BJCAAnySignAbsSingleInputApi.getTouchView(inputApi).clearDrawing();
                Toast.makeText(BJCAAnySignAbsSingleInputApi.getContext(inputApi), "请在输入框内输入", Toast.LENGTH_SHORT).show();
                break;

            case 4:
                // Tells the user input is finished, wipes the strokes and empties the hint.
                Toast.makeText(BJCAAnySignAbsSingleInputApi.getContext(inputApi), "您已输入完毕", Toast.LENGTH_SHORT).show();
                BJCAAnySignAbsSingleInputApi.getTouchView(inputApi).clearDrawing();
                BJCAAnySignAbsSingleInputApi.getHintView(inputApi).setText("");
                break;

            case 5:
                // Sent by ConfirmClickListener when fewer characters than the name length have
                // been entered.
                Toast.makeText(BJCAAnySignAbsSingleInputApi.getContext(inputApi), "请您将确认信息输入完毕", Toast.LENGTH_SHORT).show();
                break;

            case 6:

                // Slot index of the character at the cursor, used below to pick the expected
                // character from the sign name.
                int id = BJCAAnySignAbsSingleInputApi.getInputEditText(inputApi).getSelectionStartWithoutLineBreak() / BJCAAnySignCustomizedEditText.SEGMENT_LENGTH;
                StringBuilder trace = BJCAAnySignAbsSingleInputApi.getTouchView(inputApi).getStrings();                 //得到轨迹数据
                if (trace.length() < 10) {
                    inputApi.messageHandler.sendEmptyMessage(3);
                    break;
                }
                trace.append("-1,0,");
                trace.append("-1,");
                trace.append("-1");

                // Without a network connection, OCR is not attempted and code 2 goes to the api's
                // messageHandler.
                if (!BJCAAnySignOCRObj.getSingleton().isNetworkAvailable(BJCAAnySignAbsSingleInputApi.getContext(inputApi))) {
                    inputApi.messageHandler.sendEmptyMessage(2);
                } else {
                    // Takes the single expected character at slot id, so id 1 of a three-character
                    // name picks its second character.
                    String expected = BJCAAnySignAbsSingleInputApi.getSignName(inputApi).subSequence(id, id + 1).toString();
                    // A character that BJCAAnySignGenUtil.format reduces to an empty string is not
                    // sent to OCR; code 1 is sent instead.
                    if (BJCAAnySignGenUtil.format(expected).equals("")) {
                        inputApi.messageHandler.sendEmptyMessage(1);
                        break;
                    }
                    // OCR runs on its own thread and receives this handler along with the trace
                    // and the character.
                    new OcrRecognizeThread(this, trace, expected).start();
                }
                break;

        }
        // Every message, handled or not, is passed on to Handler's default handling after the
        // switch.
        super.handleMessage(msg);
    }

}
