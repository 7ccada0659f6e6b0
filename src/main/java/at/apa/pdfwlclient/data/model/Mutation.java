/*
 * Holds the metadata of one issue variant as a serializable bean: identifiers, name, download and
 * purchase state, byte counts, page size, flags, and a Vector of nested Mutation objects, so one
 * Mutation can hold others as a tree. setPreviousIssueIDsAsString turns a comma-separated string
 * into the previous-ID list. hasSubmutations decides whether the nested Vector counts as holding
 * sub-entries. toString prints every field and descends into each nested Mutation.
 */
package at.apa.pdfwlclient.data.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class Mutation implements Serializable {

    /**
     * Fixes the serialization stream version, so serialized Mutation objects and their nested
     * sub-mutations stay readable while this value is unchanged; changing it makes earlier
     * serialized data fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 288221130379352489L;
    private static final String TAG = Mutation.class.getName();
    private boolean alreadyDownloaded;
    private boolean alreadyPurchased;
    private String banderoleUrl;
    private long bytesLoaded;
    private long bytesOfAllZips;
    private long bytesOfAllZipsForIssueWithoutSubissues;
    private Date date;



    /**
     * firstPageThumbnailUrl and name start as empty strings rather than null, so toString shows ''
     * until they are set, though their setters still accept null.
     */
    private String firstPageThumbnailUrl = "";
    private String issueId;
    private boolean mutationAvailable;
    private String name = "";
    private String shortcut;
    private String type;
    /**
     * Starts as an empty Vector, so getSubMutations returns null only after setSubMutations(null).
     * The getter hands out this same Vector, so a caller that adds to it changes this object.
     */
    private Vector<Mutation> subMutations = new Vector<>();

    /**
     * Has no initial value and stays null until one of the previous-ID setters runs;
     * setPreviousIssueIDsAsString leaves it null for blank input.
     */
    private List<String> previousIssueIDs;
    private boolean updateFlag = false;
    private String flags;
    private float width;
    private float height;

    private boolean hasSubIssuesFlagForMyIssues = false;

    public String getBanderoleUrl() {
        return banderoleUrl;
    }

    public long getBytesLoaded() {
        return bytesLoaded;
    }

    public long getBytesOfAllZips() {
        return bytesOfAllZips;
    }

    public long getBytesOfAllZipsForIssueWithoutSubissues() {
        return bytesOfAllZipsForIssueWithoutSubissues;
    }

    public Date getDate() {
        return date;
    }

    public String getFirstPageThumbnailUrl() {
        return firstPageThumbnailUrl;
    }

    public String getFlags() {
        return flags;
    }

    public float getHeight() {
        return height;
    }

    public String getIssueId() {
        return issueId;
    }

    public String getName() {
        return name;
    }

    public List<String> getPreviousIssuIDs() {
        return previousIssueIDs;
    }

    public String getShortcut() {
        return shortcut;
    }

    public Vector<Mutation> getSubMutations() {
        return subMutations;
    }

    public String getType() {
        return type;
    }

    public float getWidth() {
        return width;
    }

    /**
     * True only for two or more entries. A null or empty Vector gives false, and so does a Vector
     * with exactly one entry, which counts the same as having no sub-mutations.
     */
    public boolean hasSubmutations() {
        return subMutations != null && !subMutations.isEmpty() && subMutations.size() > 1;
    }

    public boolean isAlreadyDownloaded() {
        return alreadyDownloaded;
    }

    public boolean isAlreadyPurchased() {
        return alreadyPurchased;
    }

    public boolean isHasSubIssuesFlagForMyIssues() {
        return hasSubIssuesFlagForMyIssues;
    }

    public boolean isMutationAvailable() {
        return mutationAvailable;
    }

    public boolean isUpdateFlag() {
        return updateFlag;
    }

    public void setAlreadyDownloaded(boolean alreadyDownloaded) {
        this.alreadyDownloaded = alreadyDownloaded;
    }

    public void setAlreadyPurchased(boolean alreadyPurchased) {
        this.alreadyPurchased = alreadyPurchased;
    }

    public void setBanderoleUrl(String banderoleUrl) {
        this.banderoleUrl = banderoleUrl;
    }

    public void setBytesLoaded(long bytesLoaded) {
        this.bytesLoaded = bytesLoaded;
    }

    public void setBytesOfAllZips(long bytesOfAllZips) {
        this.bytesOfAllZips = bytesOfAllZips;
    }

    public void setBytesOfAllZipsForIssueWithoutSubissues(long bytesOfAllZipsForIssueWithoutSubissues) {
        this.bytesOfAllZipsForIssueWithoutSubissues = bytesOfAllZipsForIssueWithoutSubissues;
    }

    public void setDate(String date) {
    }

    public void setFirstPageThumbnailUrl(String firstPageThumbnailUrl) {
        this.firstPageThumbnailUrl = firstPageThumbnailUrl;
    }

    public void setFlags(String flags) {
        this.flags = flags;
    }

    public void setHasSubIssuesFlagForMyIssues(boolean hasSubIssuesFlagForMyIssues) {
        this.hasSubIssuesFlagForMyIssues = hasSubIssuesFlagForMyIssues;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public void setMutationAvailable(boolean mutationAvailable) {
        this.mutationAvailable = mutationAvailable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreviousIssuIDs(List<String> previousIssueIDs) {
        this.previousIssueIDs = previousIssueIDs;
    }

    /**
     * @param previousIssueIds String in the following form "123456778,765489345,34746876,..."
     */
    public void setPreviousIssueIDsAsString(final String previousIssueIds) {
        // Null, empty or whitespace-only input returns without touching the current list.
        // Otherwise the string is split on commas with no trimming: '111,222' gives ['111', '222']
        // and '111, 222' gives ['111', ' 222']. String.split drops trailing empty parts, so
        // '111,222,' also gives two entries. Arrays.asList gives a fixed-size list, so add or
        // remove on the stored list throws UnsupportedOperationException.
        if (previousIssueIds != null && previousIssueIds.trim().length() > 0) {
            setPreviousIssuIDs(Arrays.asList(previousIssueIds.split(",")));
        }
    }

    public void setShortcut(String shortcut) {
        this.shortcut = shortcut;
    }

    public void setSubMutations(Vector<Mutation> subMutations) {
        this.subMutations = subMutations;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdateFlag(boolean updateFlag) {
        this.updateFlag = updateFlag;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Prints every field on its own line. subMutations is printed through the Vector's
        // toString, which calls toString on each nested Mutation, so a deep tree gives long
        // output.
        return "\nMutation {" +
                "\nissueId='" + issueId + '\'' +
                ",\ndate=" + date +
                ",\nname='" + name + '\'' +
                ",\nalreadyPurchased=" + alreadyPurchased +
                ",\nbanderoleUrl='" + banderoleUrl + '\'' +
                ",\nbytesOfAllZips=" + bytesOfAllZips +
                ",\nbytesOfAllZipsForIssueWithoutSubissues=" + bytesOfAllZipsForIssueWithoutSubissues +
                ",\nbytesLoaded=" + bytesLoaded +
                ",\nalreadyDownloaded=" + alreadyDownloaded +
                ",\nfirstPageThumbnailUrl='" + firstPageThumbnailUrl + '\'' +
                ",\nmutationAvailable=" + mutationAvailable +
                ",\nshortcut='" + shortcut + '\'' +
                ",\ntype='" + type + '\'' +
                ",\nsubMutations=" + subMutations +
                ",\npreviousIssueIDs=" + previousIssueIDs +
                ",\nupdateFlag=" + updateFlag +
                ",\nflags='" + flags + '\'' +
                ",\nwidth='" + width + '\'' +
                ",\nheight='" + height + '\'' +
                ",\nhasSubIssuesFlagForMyIssues=" + hasSubIssuesFlagForMyIssues +
                ",\n}";
    }
}
