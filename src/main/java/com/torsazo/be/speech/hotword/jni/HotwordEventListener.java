/*
 * Records the most recent hotword detection for callers to poll. The native callback stores the
 * frame index and sets a flag, ignoring the label. clearHotwordDetectorState resets both.
 */
package com.torsazo.be.speech.hotword.jni;

public class HotwordEventListener extends HotwordEventInterface {
	private boolean hasHotwordDetected;
	private int detectedFrame;
	
	public HotwordEventListener() {
		hasHotwordDetected = false;
		detectedFrame = 0;
	}
	
	@Override
	public void OnHotwordDetected(int frame_index, String label) {
		// A later detection overwrites the earlier frame, so only the latest one is kept until
		// cleared.
		detectedFrame = frame_index;
		hasHotwordDetected = true;
	}
	
	public void clearHotwordDetectorState() {
		hasHotwordDetected = false;
		detectedFrame = 0;
	}
	
	public int getDetectedFrame() {
		return detectedFrame;
	}
	
	public boolean hasHotwordDetected() {
		return hasHotwordDetected;
	}
	
}
