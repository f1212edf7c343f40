/*
 * Holds the current language code as a mutable setting, starting at "ru" until setCurrentLanguage
 * replaces it.
 */
package com.alee.acaf.settings;

public class AcafConfiguration
{
    private String currentLanguage;

    public AcafConfiguration()
    {
        // Filling in default values
        this.currentLanguage = "ru";
    }

    public String getCurrentLanguage()
    {
        return currentLanguage;
    }

    public void setCurrentLanguage(String currentLanguage)
    {
        // Stored as given, with no check, so null or an unknown code is kept.
        this.currentLanguage = currentLanguage;
    }
}
