package com.alee.acaf;

/**
 * This interface contains icon values used in ACAF.
 * Its mainly used for icons storage and standard appeareance.
 */

public interface AcafConstants {
    // Common icons
    String ICONS_LANG_DIRECTORY = "icons/lang/";

    // StatusBar icons
    String ICON_STATUSBAR_GC = "icons/statusbar_gc.png";

    // Task Manager icons
    String ICON_TASK_MANAGER_FRAME = "icons/taskmanager/task_manager_frame.png";
    /**
     * All values are relative paths with forward slashes. ICONS_LANG_DIRECTORY ends with a slash
     * so that a file name can be appended to it directly.
     */
    String ICON_TASK_MANAGER_KILL_BTN = "icons/taskmanager/kill.png";
    String ICON_TASK_MANAGER_LOGS_BTN = "icons/taskmanager/logs.png";
    String ICON_TASK_MANAGER_INFO_BTN = "icons/taskmanager/info.png";
    String ICON_TASK_MANAGER_CLEAR_BTN = "icons/taskmanager/clear.png";

    // Main menu icons
    String ICON_MAIN_MENU_SETTINGS = "icons/mainmenu/settings.png";
    String ICON_MAIN_MENU_TOGGLE_AUTO_HIDE_ALL = "icons/mainmenu/toggle_auto_hide_all.png";
    String ICON_MAIN_MENU_HELP_TOPICS = "icons/mainmenu/help_topics.png";

    //Icons that ships with ACAF and are not provided by plug-ins
    String ICON_SHORTCUT_MANAGER = "icons/shortcut_manager.png";
    String ICON_LANGUAGE_MANAGER = "icons/language_manager.png";

    // ReportSender icons
    String ICON_REPORTSENDER_DESCRIPTION = "icons/reportsender/description.png";
    String ICON_REPORTSENDER_DEBUG_INFO = "icons/reportsender/debug_info.png";
    String ICON_REPORTSENDER_CONFIDENTIAL = "icons/reportsender/confidential.png";

    // Message banner icon
    String ICON_MESSAGE_BANNER = "icons/AleeArchiveBanner.png";
}
