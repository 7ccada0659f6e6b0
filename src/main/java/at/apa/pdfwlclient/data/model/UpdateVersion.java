/*
 * Records what kind of update took place and the previous version string. The kind is one int
 * level, set through five marker setters and tested with the matching is-methods. Each setter
 * overwrites the level, so only the last call counts.
 */
package at.apa.pdfwlclient.data.model;

/**
 * POJO having some interpretation information on compatibility updates
 */
public class UpdateVersion {

    private static int LEVEL_NONE = 0;
    private static int LEVEL_FIRST = 1;
    private static int LEVEL_BUGFIX = 2;
    private static int LEVEL_MINOR = 3;
    private static int LEVEL_MAJOR = 4;

    /**
     * Starts at -1, which matches none of the levels 0 to 4, so every is-method returns false
     * until a setter runs and getLevel reports -1.
     */
    private int level = -1;
    private String oldVersion = "";

    public int getLevel() {
        return level;
    }

    public String getOldVersion() {
        return oldVersion;
    }

    /**
     * Returns a boxed Boolean, which here is never null.
     */
    public Boolean isBugfix() {
        return level ==  LEVEL_BUGFIX;
    }

    public Boolean isFirstInstallation() {
        return level ==  LEVEL_FIRST;
    }

    public Boolean isMajor() {
        return level == LEVEL_MAJOR;
    }

    public Boolean isMinor() {
        return level == LEVEL_MINOR;
    }

    public Boolean isNoUpdate() {
        return level == LEVEL_NONE;
    }

    public void setBugfix() {
        this.level = LEVEL_BUGFIX;
    }

    public void setFirstInstallation() {
        this.level = LEVEL_FIRST;
    }

    public void setMajor() {
        this.level = LEVEL_MAJOR;
    }

    public void setMinor() {
        this.level = LEVEL_MINOR;
    }

    public void setNoUpdate() {
        this.level = LEVEL_NONE;
    }

    public void setOldVersion(String oldVersion) {
        this.oldVersion = oldVersion;
    }

    @Override
    public String toString() {
        return "UpdateVersion {" +
                "level=" + level +
                ", oldVersion=" + oldVersion +
                '}';
    }
}
