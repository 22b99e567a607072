package app.core;

/**
 * Action name: com.torsazo.semantic.action.CALENDAR.BROWSE
 */
public class CalendarBrowseAction extends PluginBase.Action2 {

    public CalendarBrowseAction() {
        super("com.torsazo.semantic.action.CALENDAR.BROWSE");
    }
}
