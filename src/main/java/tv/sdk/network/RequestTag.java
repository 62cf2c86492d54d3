package tv.sdk.network;

import android.text.TextUtils;

/**
 * Tag of a request: its client mode and request id. Two tags are equal when both match, which is
 * how HttpRequests.cancelByTag finds the calls to cancel.
 */
public class RequestTag {
    private final int mode;
    private String reqId;

    private RequestTag(Builder builder) {
        mode = builder.mode;
        reqId = builder.reqId;
    }

    public int getMode() {
        return mode;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RequestTag)) {
            return false;
        }
        RequestTag other = (RequestTag) o;
        return mode == other.mode && TextUtils.equals(reqId, other.reqId);
    }

    @Override
    public int hashCode() {
        return 31 * mode + (reqId != null ? reqId.hashCode() : 0);
    }

    public static class Builder {
        private int mode;
        private String reqId;

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setReqId(String reqId) {
            this.reqId = reqId;
            return this;
        }

        public RequestTag build() {
            return new RequestTag(this);
        }
    }
}
