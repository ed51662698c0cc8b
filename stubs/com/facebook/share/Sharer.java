// Stand-in for Facebook's Sharer.
package com.facebook.share;

public interface Sharer {
    /**
     * No post id, unlike the real Result.
     */
    class Result {
    }
}
