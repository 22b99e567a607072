/*
 * Callbacks for a flow's cancel, error code, finish, notices, results and updates.
 */
package app.core;

public interface FlowListener {
    void onCancel();

    void onError(int errorCode);

    void onFinish();

    void onNotice(String notice);

    void onResult(String result);

    void onUpdate(String update);
}
