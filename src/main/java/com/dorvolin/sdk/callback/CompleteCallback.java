/*
 * Single-method listener that the caller invokes when an operation completes.
 */
package com.dorvolin.sdk.callback;

public interface CompleteCallback {
	void onComplete();
}
