package com.baidu.mobad.feeds;

/** Stand-in for Baidu's native-ad request parameters. */
public class RequestParameters {
    public final int width, height, confirmPolicy;

    RequestParameters(Builder b) {
        width = b.width;
        height = b.height;
        confirmPolicy = b.confirmPolicy;
    }

    public static class Builder {
        int width, height, confirmPolicy;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder downloadAppConfirmPolicy(int policy) {
            this.confirmPolicy = policy;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
