/*
 * Stand-in (stubs/) for the library's licence-notice helper: only the member this project calls.
 * It shows no notices, so the parent they would be shown over is not kept.
 */
package com.jidesoft.utils;

import java.awt.Component;

public class Lm
{
    public static void setParent ( Component parent )
    {
    }
}
