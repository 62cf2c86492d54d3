package com.syvonia.call.discern;

import android.os.AsyncTask;

import com.syvonia.call.bean.DiscernTelInfo;
import com.syvonia.fenravel.utils.ContactsHelper;

/**
 * Looks up the area of a phone number off the main thread and delivers the result on the main
 * thread.
 */
public class DiscernTelTask extends AsyncTask<String, Integer, DiscernTelInfo> {
    private DiscernCallback callback;

    @Override
    protected DiscernTelInfo doInBackground(String... params) {
        return discernTel(params);
    }

    @Override
    protected void onPostExecute(DiscernTelInfo discernTelInfo) {
        deliverResult(discernTelInfo);
    }

    public interface DiscernCallback {
        void onDiscerned(DiscernTelInfo info);
    }

    public DiscernTelTask(DiscernCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected DiscernTelInfo discernTel(String... params) {
        DiscernTelInfo info = new DiscernTelInfo();
        // Expects at least one argument. Only the first one is used.
        String phoneNumber = params[0];
        String area = ContactsHelper.getMobileLocation(phoneNumber);
        info.setArea(area);
        return info;
    }

    protected void deliverResult(DiscernTelInfo data) {
        // A null result or a null callback is dropped without any call.
        if (data == null || callback == null) {

        } else {
            callback.onDiscerned(data);
        }
        super.onPostExecute(data);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }


}
