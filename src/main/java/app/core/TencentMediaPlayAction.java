/*
 * Passes the media-play action string to PluginBase.Action2 and adds no behaviour of its own.
 */
package app.core;

/**
 * Action name: com.torsazo.semantic.action.TENCENT.MEDIA.PLAY
 */
public class TencentMediaPlayAction extends PluginBase.Action2 {

    public TencentMediaPlayAction() {
        super("com.torsazo.semantic.action.TENCENT.MEDIA.PLAY");
    }
}
