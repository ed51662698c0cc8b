// Stand-in for Facebook's GameRequestContent.
package com.facebook.share.model;

/**
 * Keeps only the message, unlike the real content.
 */
public class GameRequestContent {
    public final String message;

    GameRequestContent(String message) {
        this.message = message;
    }

    public static class Builder {
        private String message;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(message);
        }
    }
}
