package cn.org.bjca.anysign.android.api.plugin.PUI;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Background task that shows a spinner dialog with the given text while it runs; subclasses do the
 * work in doInBackground and call super.onPostExecute to close the dialog.
 */
public abstract class DialogProgressAsyncTask extends AsyncTask<Object, Object, Object> {
    public Context context;
    public String content;
    public ProgressDialog progressDialog;

    public DialogProgressAsyncTask(Context context, String content) {
        this.context = context;
        this.content = content;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(content);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Object result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
