package tv.app.http.request;

/**
 * The request builder handed out by HttpRequests.createListener, for callers that listen for the
 * result through {@link #enqueue}.
 */
public class Listener<T> extends RequestBuilder<T> {

    public Listener(String url) {
        super(url);
    }
}
