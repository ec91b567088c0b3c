/*
 * Single callback signalling that a progress operation was cancelled.
 */
package com.gallarex.utils.httputil;

public interface ProgressCancelListener {
    void onCancelProgress();
}
