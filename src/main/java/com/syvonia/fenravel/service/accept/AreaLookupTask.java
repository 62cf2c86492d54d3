package com.syvonia.fenravel.service.accept;

import android.os.AsyncTask;

import com.syvonia.call.bean.DiscernTelInfo;
import com.syvonia.fenravel.utils.ContactsHelper;

/**
 * 查询号码归属地的任务
 */
public class AreaLookupTask extends AsyncTask<String, Void, DiscernTelInfo> {
    private AreaCallback listener;

    public interface AreaCallback {
        void onAreaResult(DiscernTelInfo info);
    }

    public AreaLookupTask(AreaCallback listener) {
        super();
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected DiscernTelInfo doInBackground(String... params) {
        // lookupArea reads only the first element, so at least one number must be passed to
        // execute.
        return lookupArea(params);
    }

    @Override
    protected void onPostExecute(DiscernTelInfo o) {
        notifyResult(o);
    }

    /**
     * 查询号码的归属地
     */
    protected DiscernTelInfo lookupArea(String... info) {
        DiscernTelInfo telInfo = new DiscernTelInfo();
        String area = ContactsHelper.getMobileLocation(info[0]);
        telInfo.setArea(area);
        return telInfo;
    }

    /**
     * 通知结果
     */
    protected void notifyResult(DiscernTelInfo result) {
        // A null result or a missing listener is ignored. This runs on the UI thread through
        // onPostExecute.
        if (result != null && listener != null) {
            listener.onAreaResult(result);
        }
        super.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
