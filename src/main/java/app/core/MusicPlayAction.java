/*
 * Binds the music-play semantic action name to a PluginBase.Action2 by passing it to super.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.action.MUSIC.PLAY
 */
public class MusicPlayAction extends PluginBase.Action2 {

    public MusicPlayAction() {
        super("com.torsazo.semantic.action.MUSIC.PLAY");
    }
}
