package com.quanenix.social.model;

/**
 * What to share: a web page with a title, a text and an icon ("drawable://<resId>", a file path or a URL).
 */
public class ShareContent {
    public final String targetUrl;
    public final String title;
    public final String text;
    public final String icon;

    /**
     * Copies the builder's fields, so later setter calls do not change content that is already
     * built. Unset fields stay null.
     */
    private ShareContent(Builder builder) {
        targetUrl = builder.targetUrl;
        title = builder.title;
        text = builder.text;
        icon = builder.icon;
    }

    /**
     * Setters return the builder for chaining. Each build() call gives a new, separate snapshot.
     */
    public static class Builder {
        private String targetUrl, title, text, icon;

        public Builder setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setIcon(String icon) {
            this.icon = icon;
            return this;
        }

        public ShareContent build() {
            return new ShareContent(this);
        }
    }
}
