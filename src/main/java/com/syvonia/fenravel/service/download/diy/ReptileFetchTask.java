/*
 * Background task that pulls a link out of shared text, parses it into a ReptilianEntity, and
 * hands the entity or a failure type to a listener on the UI thread. fetchEntity keeps the entity
 * in a field so that deliverResult can read it after the background step.
 */
package com.syvonia.fenravel.service.download.diy;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.syvonia.fenravel.entity.diy.ReptilianEntity;
import com.syvonia.fenravel.utils.parser.VideoUrlParser;

/**
 * Finds the url in a shared text and parses it into a {@link ReptilianEntity}.
 */
public class ReptileFetchTask extends AsyncTask<String, Void, Boolean> {

    public interface ReptileListener {
        void onEntityFetched(ReptilianEntity entity);

        void onFetchFailed(int type);
    }

    private ReptileListener listener;
    private ReptilianEntity entity;

    @Override
    protected Boolean doInBackground(String... params) {
        return fetchEntity(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        deliverResult(result);
    }

    public ReptileFetchTask(ReptileListener listener) {
        this.listener = listener;
    }

    protected Boolean fetchEntity(String... params) {
        // Expects the shared text as the first execute argument.
        String text = params[0];
        if (TextUtils.isEmpty(text)) {
        }

        String url = VideoUrlParser.findUrlInText(text);
        if (TextUtils.isEmpty(url)) {
        }

        entity = VideoUrlParser.parseShareUrl(url);
        // The parse counts as failed when no entity came back, or when its response is empty or is
        // the literal string "null".
        if (entity == null || TextUtils.isEmpty(entity.getRespone()) || "null".equals(entity.getRespone())) {
            return false;
        }

        entity.setCleanUrl(url);
        return true;
    }

    protected void deliverResult(Boolean result) {
        super.onPostExecute(result);
        if (listener != null) {
            // On failure, the parsed entity's own type is reported when one exists; otherwise -1
            // is reported.
            if (result) {
                listener.onEntityFetched(entity);
            } else if (entity != null) {
                listener.onFetchFailed(entity.getType());
            } else {
                listener.onFetchFailed(-1);
            }
        }
    }
}
