package com.alee.acaf.settings.shortcuts;

/**
 * Keyboard shortcuts settings manager. AcafSettingsManager only names this type: nothing creates or
 * calls it yet.
 */
public class AcafShortcutManager {
}
