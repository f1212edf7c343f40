/*
 * Stores configuration text as UTF-8 files named after an object name plus ".xml", in a
 * per-application local directory and a global directory chosen from the operating system. init
 * must run first, because every load, save and remove builds its file path from the two
 * directories it sets and creates. Saves go through save, which overwrites the whole file. Loads
 * go through load, which returns null when reading fails.
 */
package com.alee.acaf.confmanager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

/**
 * Default implementation of a storage handler.
 */
public class DefaultStorageHandler implements StorageHandler {
    private static final Logger LOG = Logger.getLogger(DefaultStorageHandler.class);
    /**
     * These values are matched as substrings of the os.name property, so any name that contains
     * them selects that branch.
     */
    private String OS_NAME_WINDOWS = "indows";
    private String OS_NAME_LINUX = "inux";
    private String XML = ".xml";
    private File localConfigurationDir;
    private File globalConfigurationDir;

    /**
     * @see com.alee.acaf.confmanager.StorageHandler#init(String)
     */
    public void init(String appName) {
        // Branch order matters: Windows is tested first, then a non-null mrj.version selects the
        // Library/Preferences layout, and only then Linux. Linux and all other systems share the
        // same home and /etc/ directories.
        String os = System.getProperty("os.name");
        if (os.indexOf(OS_NAME_WINDOWS) > -1) {
            localConfigurationDir = new File(System.getProperty("user.home"));
            // The global directory is the home directory's sibling "All Users", reached through a
            // relative ".." segment that stays unresolved in the path.
            globalConfigurationDir = new File(localConfigurationDir + "\\..\\All Users\\");
        } else if (System.getProperty("mrj.version") != null) {
            localConfigurationDir = new File(System.getProperty("user.home") + "/Library/Preferences");
            globalConfigurationDir = new File("/Library/Preferences");
        } else if (os.indexOf(OS_NAME_LINUX) > -1) {
            localConfigurationDir = new File(System.getProperty("user.home"));
            globalConfigurationDir = new File("/etc/");
        } else { // other Unix
            localConfigurationDir = new File(System.getProperty("user.home"));
            globalConfigurationDir = new File("/etc/");
        }

        // Both bases get an appName subdirectory. For example, appName "Demo" on Linux gives
        // user.home/Demo and /etc/Demo.
        localConfigurationDir = new File(localConfigurationDir, appName);
        globalConfigurationDir = new File(globalConfigurationDir, appName);

        // Creation is attempted separately for each directory, so an exception on one does not
        // stop the other; the exception is printed and init continues.
        try {
            if (!localConfigurationDir.exists()) {
                localConfigurationDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!globalConfigurationDir.exists()) {
                globalConfigurationDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @see com.alee.acaf.confmanager.StorageHandler#loadLocal(String)
     */
    public String loadLocal(String objectName) {
        // The object name maps straight to a file name: "Settings_main" becomes Settings_main.xml
        // in the local directory.
        File localConfigurationXMLfile = new File(localConfigurationDir, objectName + XML);
        return load(localConfigurationXMLfile);
    }

    /**
     * @see com.alee.acaf.confmanager.StorageHandler#loadGlobal(String)
     */
    public String loadGlobal(String objectName) {
        File globalConfigurationXMLfile = new File(globalConfigurationDir, objectName + XML);
        return load(globalConfigurationXMLfile);
    }

    /**
     * @see com.alee.acaf.confmanager.StorageHandler#saveLocal(String, String)
     */
    public boolean saveLocal(String objectName, String object) {
        File localConfigurationXMLfile = new File(localConfigurationDir, objectName + XML);
        // The file is created up front, so a creation failure is reported as false before any
        // write is tried.
        if (!localConfigurationXMLfile.exists()) {
            try {
                localConfigurationXMLfile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        return save(localConfigurationXMLfile, object);
    }

    /**
     * @see com.alee.acaf.confmanager.StorageHandler#saveGlogal(String, String)
     */
    public boolean saveGlogal(String objectName, String object) {
        File globalConfigurationXMLfile = new File(globalConfigurationDir, objectName + XML);
        if (!globalConfigurationXMLfile.exists()) {
            try {
                globalConfigurationXMLfile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        return save(globalConfigurationXMLfile, object);
    }

    public boolean removeLocal(String objectName) {
        File localConfigurationXMLfile = new File(localConfigurationDir, objectName + XML);
        // A missing file counts as already removed. Otherwise success is judged by whether the
        // file still exists after delete, rather than by delete's own result.
        if (!localConfigurationXMLfile.exists()) {
            return true;
        }
        localConfigurationXMLfile.delete();
        return !localConfigurationXMLfile.exists();
    }

    public boolean removeGlobal(String objectName) {
        File globalConfigurationXMLfile = new File(globalConfigurationDir, objectName + XML);
        if (!globalConfigurationXMLfile.exists()) {
            return true;
        }
        globalConfigurationXMLfile.delete();
        return !globalConfigurationXMLfile.exists();
    }

    private boolean save(File file, Object content) {
        // FileOutputStream truncates any previous content, and try-with-resources closes the
        // stream on both paths. Any exception, including one from a null content, yields false.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.toString().getBytes("utf-8"));
            out.flush();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private String load(File file) {
        // Read with the same encoding that save() writes
        try (InputStreamReader fr = new InputStreamReader(new FileInputStream(file), "utf-8")) {
            BufferedReader br = new BufferedReader(fr);

            String str = "";
            // The first pass appends the empty starting value, so the result begins with a newline
            // and every read line is followed by one. For example, a file with lines a and b
            // yields "\na\nb\n".
            for (String line = ""; line != null; line = br.readLine()) {
                str = str + line + "\n";
            }

            return str;

        } catch (Exception e) {
            // Every failure, not only a missing file, is logged at info level with the absolute
            // path and returned as null.
            LOG.info("File not found " + file.getAbsolutePath());
            return null;
        }
    }

    /**
     * Returns local configuration directory.
     *
     * @return local configuration directory
     */
    public File getLocalConfigurationDir() {
        return localConfigurationDir;
    }
}
