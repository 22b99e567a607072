/*
 * Receives string data, a completion signal or an integer error code.
 */
package app.core;

public interface StatusCallback {
	void onData(String data);
	void onComplete();
	void onError(int errorCode);
}
