package com.alee.acaf.gui.reportsender;

/**
 * Bug report written as XML into the report package; the field names become the element names.
 */
public class Report
{
    private String name;
    private String mail;
    private String company;
    private String description;
    private String debugInfo;

    public void setName ( String name )
    {
        this.name = name;
    }

    public void setMail ( String mail )
    {
        this.mail = mail;
    }

    public void setCompany ( String company )
    {
        this.company = company;
    }

    public void setDescription ( String description )
    {
        this.description = description;
    }

    public void setDebugInfo ( String debugInfo )
    {
        this.debugInfo = debugInfo;
    }
}
