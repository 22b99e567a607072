package com.torsazo.companion.aw.ticpod.assistant;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import app.core.AssistantDevice;
import app.core.AssistantEngine;
import app.core.AssistantListenerApi;
import app.core.AssistantSession;
import app.core.DataStream;

/**
 * The earbuds voice-assistant service: joins the earbuds' link, the assistant engine and the session
 * controller, and passes what they report to the message handler as (what, arg1, obj): (0, 1, ivor
 * state) from the earbuds, (1, 0, assistant state) from the engine, (3, 0, session state) from the
 * controller.
 */
public class VoiceAssistantService extends Service implements AssistantDevice.Listener,
        AssistantEngine.Listener, AssistantListenerApi.SessionListener {

    public class ServiceBinder extends Binder {
        public VoiceAssistantService getService() {
            return VoiceAssistantService.this;
        }
    }

    private final ServiceBinder binder = new ServiceBinder();
    private Handler messageHandler;
    private AssistantSession sessionController;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setMessageHandler(Handler handler) {
        messageHandler = handler;
    }

    @Override
    public void onDestroy() {
        AssistantEngine.getInstance().setListener(null);
        AssistantDevice.getInstance().setSession(null);
        sessionController = null;
        messageHandler = null;
        super.onDestroy();
    }

    public void initDevice() {
        AssistantDevice.getInstance().init(this);
    }

    public void initAssistant() {
        AssistantEngine.getInstance().setListener(this);
    }

    /** The controller writes the earbuds' voice into the queue that the caller's session sink reads. */
    public void startSession(DataStream queue, AssistantSession.SessionCallback callback) {
        sessionController = new AssistantSession(this, queue, callback);
        sessionController.init();
        AssistantDevice.getInstance().setSession(sessionController);
    }

    public AssistantSession getSessionController() {
        return sessionController;
    }

    /** Ends the voice stream from the phone's side (source 2), so the earbuds are told to stop. */
    public void stopRecording() {
        if (sessionController != null) {
            sessionController.endDataStream(2);
        }
    }

    @Override
    public void onIvorState(int state) {
        send(0, 1, state);
    }

    @Override
    public void onAssistantState(int state) {
        send(1, 0, state);
    }

    @Override
    public void onStateChanged(int state, int previous) {
        send(3, 0, state);
    }

    @Override
    public void onStart() {
        AssistantDevice.getInstance().startStreaming();
        AssistantEngine.getInstance().startStreaming();
    }

    @Override
    public void onReject() {
        AssistantDevice.getInstance().rejectSession();
    }

    @Override
    public void onStreamEnded() {
        AssistantDevice.getInstance().stopStreaming();
        AssistantEngine.getInstance().stopStreaming();
    }

    private void send(int what, int arg1, int state) {
        if (messageHandler != null) {
            messageHandler.obtainMessage(what, arg1, 0, state).sendToTarget();
        }
    }
}
