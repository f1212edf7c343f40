package com.alee.acaf.app;

import com.alee.acaf.AcafApplication;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Class used for catching and handling unexpected exceptions.
 */
public class AcafErrorHandler {
   
    public static AcafApplication defaultApp;
    
    public void handle(Throwable t) {
        // When the system property com.alee.acaf.errhandler equals "console", ignoring case, every
        // throwable goes only to standard error and no message is shown.
        if ("console".equalsIgnoreCase(System.getProperty(AcafApplication.ACAF_ERRHANDLER_PROPERTY))) {
            t.printStackTrace();
        } else if (isNonHiddenException(t)) {
            // defaultApp must be set before the first throwable that reaches this line.
            defaultApp.showMessage(t);
        }
    }

    /**
     * Check the validity of Exception: If the exception occurs in acaf code, jide UI utilities, standard or jide UI look and feel
     * or BoxLayout, then return false; If the exception occurs during other methods, return true. Always returns true if the
     * look and feel catcher is disabled.
     * 
     * @param e
     *            Exception
     * @return boolean
     */
    public static boolean isNonHiddenException(Throwable e) {
        if (System.getProperty(AcafApplication.ACAF_LAFCATCHER_PROPERTY) != null) {
            return true;
        }
        // Matching runs over the whole printed trace, causes included, so one hidden frame
        // anywhere suppresses the message.
        String st = stringifyStackTrace(e);
        if (st.contains("com.alee")) {
            return false;
        }
        if (st.indexOf("JideSwingUtilities") >= 0) {
            return false;
        }
        if (st.indexOf("javax.swing.plaf") >= 0) {
            return false;
        }
        if (st.indexOf("com.jidesoft.plaf") >= 0) {
            return false;
        }

        if (st.indexOf("BoxLayout") >= 0) {
            return false;
        }
        return true;
    }

    public static String stringifyStackTrace(Throwable aThrowable) {
        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        aThrowable.printStackTrace(printWriter);
        return result.toString();
    }

}
