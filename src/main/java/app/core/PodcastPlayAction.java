/*
 * Client action for the podcast play semantic action type, holding only that type string.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.action.PODCAST.PLAY
 */
public class PodcastPlayAction extends PluginBase.Action2 {

    public PodcastPlayAction() {
        super("com.torsazo.semantic.action.PODCAST.PLAY");
    }
}
