/*
 * Client action for the podcast semantic action type, holding only that type string.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.action.PODCAST
 */
public class PodcastAction extends PluginBase.Action2 {

    public PodcastAction() {
        super("com.torsazo.semantic.action.PODCAST");
    }
}
