/*
 * Declares the SQLite schema that Room builds and checks, as nested entity classes whose fields
 * are the columns. The issue tree hangs from Issue through composite foreign keys that all carry
 * owningIssueId: SubIssue under Issue; Section, Page and ArticleTilesGroup under SubIssue; Block
 * under Page; NewsItem under Page and Section; AddOn under NewsItem and Block; ArticleTilesItem
 * under ArticleTilesGroup. Every one of these keys cascades deletes, so removing an Issue row
 * removes its whole tree. The other tables stand alone, with no foreign keys.
 */
package app.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * The tables of the app's Room database (MpsRoomDb), one entity per table, as the migrations in
 * app.database.migrations leave them. The app's model classes carry no Room annotations any more,
 * and its DAO classes (app.db.dao) read and write the rows by SQL, so these classes only declare
 * the schema for Room: columns, types, keys, foreign keys and indices.
 */
public final class Tables {

    /**
     * Holder only; the nested classes are the entities.
     */
    private Tables() {
    }

    @Entity
    public static class Issue {
        /**
         * Initialised so the non-null key field is never null; this id reappears as owningIssueId
         * in every table of the issue's tree.
         */
        @PrimaryKey @NonNull public String id = "";
        public Long bytesOfAllZips;
        /**
         * Primitive fields become NOT NULL columns and boxed ones nullable, which is why
         * loadDownloadedIssues reads isReadable with getLong and no null check.
         */
        public boolean isFullyDownloaded;
        public boolean isReadable;
        /**
         * Read as epoch milliseconds by loadDownloadedIssues, which falls back to it when the main
         * sub issue has no issueDate.
         */
        public Long saveDate;
        /**
         * loadDownloadedIssues lists only the rows where this is 0.
         */
        public boolean markedForDeletion;
        public String bezugsArt;
        public String banderoleUrl;
        public String statsId;
        public Double width;
        public Double height;
        public Integer newsItemCount;
        public Integer pageCount;
        /**
         * Nullable: issueHasArticleTiles and loadDownloadedIssues count only the value 1, so null
         * reads as false.
         */
        public Boolean hasArticleTiles;
        public String issueInfo;
        public String logoUrl;
    }

    /**
     * The key pairs id with owningIssueId, so the same sub issue id may be stored under several
     * issues. The index on owningIssueId serves the foreign key's lookups when an Issue row is
     * deleted.
     */
    @Entity(primaryKeys = {"id", "owningIssueId"},
            foreignKeys = @ForeignKey(entity = Issue.class, parentColumns = "id",
                    childColumns = "owningIssueId", onDelete = ForeignKey.CASCADE),
            indices = @Index("owningIssueId"))
    public static class SubIssue {
        // loadDownloadedIssues treats the sub issue whose id equals its owningIssueId as the
        // issue's main one.
        @NonNull public String id = "";
        @NonNull public String owningIssueId = "";
        public String directory;
        public String issueName;
        public String mutationName;
        public String mutationShortcut;
        public String contentType;
        public Long bytesOfAllZips;
        // Epoch milliseconds, which loadDownloadedIssues turns into the issue date.
        public Long issueDate;
        public String thumbnailUrl;
        public String pathOfIssueXml;
    }

    /**
     * owningIssueId is part of both the primary key and the foreign key, so a section can only
     * hang under a sub issue of its own issue.
     */
    @Entity(primaryKeys = {"id", "owningIssueId"},
            foreignKeys = @ForeignKey(entity = SubIssue.class, parentColumns = {"id", "owningIssueId"},
                    childColumns = {"subIssueId", "owningIssueId"}, onDelete = ForeignKey.CASCADE),
            indices = @Index({"subIssueId", "owningIssueId"}))
    public static class Section {
        @NonNull public String id = "";
        @NonNull public String owningIssueId = "";
        public String title;
        public String sectionXml;
        public String urlOfSectionZip;
        public int bytesOfSectionZip;
        public String directory;
        // accessibleIssueFullyDownloaded treats null like 0, that is, as an incomplete section.
        public Boolean isComplete;
        // Non-null, so the foreign key is always checked: SQLite skips the check for a row when
        // any of its child columns is NULL.
        @NonNull public String subIssueId = "";
    }

    /**
     * Same shape as Section: keyed per issue and hung under a sub issue of that same issue.
     */
    @Entity(primaryKeys = {"id", "owningIssueId"},
            foreignKeys = @ForeignKey(entity = SubIssue.class, parentColumns = {"id", "owningIssueId"},
                    childColumns = {"subIssueId", "owningIssueId"}, onDelete = ForeignKey.CASCADE),
            indices = @Index({"subIssueId", "owningIssueId"}))
    public static class Page {
        @NonNull public String id = "";
        @NonNull public String owningIssueId = "";
        public String number;
        public String chapter;
        public String pageXml;
        public Boolean isAdPage;
        public Boolean isDoublePage;
        public String urlOfPageZip;
        public int bytesOfPageZip;
        public String thumbnail;
        public Double width;
        public Double height;
        public String pdf;
        public String popover;
        public String directory;
        // Primitive here, so NOT NULL, unlike Section's nullable isComplete.
        public boolean isComplete;
        public String customKey;
        @NonNull public String subIssueId = "";
    }

    /**
     * pageId is part of the key, so a block id only needs to be unique within one page of an
     * issue.
     */
    @Entity(primaryKeys = {"id", "pageId", "owningIssueId"},
            foreignKeys = @ForeignKey(entity = Page.class, parentColumns = {"id", "owningIssueId"},
                    childColumns = {"pageId", "owningIssueId"}, onDelete = ForeignKey.CASCADE),
            indices = @Index({"pageId", "owningIssueId"}))
    public static class Block {
        @NonNull public String id = "";
        @NonNull public String pageId = "";
        @NonNull public String owningIssueId = "";
        public String type;
        public String coords;
        public Boolean isFirstBlock;
        public String assignedNewsItem;
        public Integer polygonSides;
        public Float blockHeight;
        public Float blockTopLeftX;
        public Float blockTopLeftY;
        public Float blockBottomRightX;
        public Float blockBottomRightY;
    }

    /**
     * ownerId is part of the key, so one news item id may have several rows in an issue, one per
     * owner; loadNewsItemPositions merges them per id. pageId and sectionId are nullable, so each
     * foreign key binds a row only when its column is set, and deleting either parent removes the
     * rows that point to it.
     */
    @Entity(primaryKeys = {"id", "owningIssueId", "ownerId"},
            foreignKeys = {
                    @ForeignKey(entity = Page.class, parentColumns = {"id", "owningIssueId"},
                            childColumns = {"pageId", "owningIssueId"}, onDelete = ForeignKey.CASCADE),
                    @ForeignKey(entity = Section.class, parentColumns = {"id", "owningIssueId"},
                            childColumns = {"sectionId", "owningIssueId"}, onDelete = ForeignKey.CASCADE)},
            indices = {@Index({"pageId", "owningIssueId"}), @Index({"sectionId", "owningIssueId"})})
    public static class NewsItem {
        @NonNull public String id = "";
        @NonNull public String owningIssueId = "";
        @NonNull public String ownerId = "";
        public String toolbartag;
        public String customKey;
        public String html;
        public String mail;
        public String text;
        public String title;
        public String sharinglink;
        // Read together with pageId by loadNewsItemPositions as the position a bookmark is matched
        // on.
        public String pageNumber;
        public String lead;
        public Integer level;
        public String directory;
        public boolean isBookmarked;
        public Integer textChars;
        public String sectionId;
        public String pageId;
        public Boolean isParsedFromSectionXml;
    }

    @Entity(foreignKeys = {
                    @ForeignKey(entity = NewsItem.class, parentColumns = {"id", "owningIssueId", "ownerId"},
                            childColumns = {"newsItemId", "owningIssueId", "newItemOwnerId"}, onDelete = ForeignKey.CASCADE),
                    @ForeignKey(entity = Block.class, parentColumns = {"id", "pageId", "owningIssueId"},
                            childColumns = {"blockId", "blockPageId", "owningIssueId"}, onDelete = ForeignKey.CASCADE)},
            indices = {@Index({"newsItemId", "owningIssueId", "newItemOwnerId"}),
                    @Index({"blockId", "blockPageId", "owningIssueId"})})
    public static class AddOn {
        // Room treats 0 in this primitive key as unset on insert and lets SQLite assign the next
        // id.
        @PrimaryKey(autoGenerate = true) public int id;
        @NonNull public String addonId = "";
        @NonNull public String owningIssueId = "";
        public String type;
        public String iconType;
        public String filename;
        public String customKey;
        public Boolean isOffline;
        public String url;
        public Integer bytesOfAddon;
        public String directory;
        public Boolean isExternal;
        public String blockId;
        public String blockPageId;
        public String newsItemId;
        // Holds NewsItem's ownerId, the third column of that table's key.
        public String newItemOwnerId;
        public Float focusPointX;
        public Float focusPointY;
    }

    /**
     * The key is name with owningIssueId, so a group name is unique per issue, not per sub issue.
     */
    @Entity(primaryKeys = {"name", "owningIssueId"},
            foreignKeys = @ForeignKey(entity = SubIssue.class, parentColumns = {"id", "owningIssueId"},
                    childColumns = {"subIssueId", "owningIssueId"}, onDelete = ForeignKey.CASCADE),
            indices = @Index({"subIssueId", "owningIssueId"}))
    public static class ArticleTilesGroup {
        @NonNull public String name = "";
        @NonNull public String owningIssueId = "";
        @NonNull public String subIssueId = "";
        public int position;
    }

    /**
     * Keyed by news item and issue, so a news item sits in at most one tile group per issue. The
     * foreign key names the group's two key columns, and deleting the group deletes its items.
     */
    @Entity(primaryKeys = {"newsItemId", "owningIssueId"},
            foreignKeys = @ForeignKey(entity = ArticleTilesGroup.class, parentColumns = {"owningIssueId", "name"},
                    childColumns = {"owningIssueId", "name"}, onDelete = ForeignKey.CASCADE),
            indices = @Index({"owningIssueId", "name"}))
    public static class ArticleTilesItem {
        @NonNull public String newsItemId = "";
        @NonNull public String owningIssueId = "";
        @NonNull public String name = "";
        public Integer textChars;
        public Boolean hasTitle;
        public Integer imageCount;
        public Integer videoCount;
        public Integer webLinkCount;
        public int position;
    }

    @Entity
    public static class ContentGroup {
        /**
         * issueDeletable looks a group up by an issue id.
         */
        @PrimaryKey @NonNull public String groupId = "";
        public Long totalBytes;
        public String pubDate;
        public String mutation;
    }

    /**
     * groupId is indexed but has no foreign key, so the database does not remove these rows
     * together with their ContentGroup.
     */
    @Entity(indices = @Index("groupId"))
    public static class LoadableItem {
        @PrimaryKey @NonNull public String itemId = "";
        public String url;
        public String groupId;
        public boolean isPaused;
        public Integer groupPrio;
        public int itemPrio;
        public String type;
        public String xmlFilePath;
        public String thumbnailUrl;
        public String banderoleUrl;
        public Long contentLength;
        public Double width;
        public Double height;
        public boolean isOpenFromBackgroundPush;
        public String bezugsArt;
        public String statsId;
        public Integer newsItemCount;
        public Integer pageCount;
        public Boolean hasArticleTiles;
        public String logoUrl;
        public String issueInfo;
    }

    @Entity
    public static class Region {
        @PrimaryKey @NonNull public String shortCut = "";
        public String name;
        public boolean defaultRegion;
        public boolean selected;
        /**
         * Not a foreign key: a region may name a group that has no RegionGroup row.
         */
        public String regionGroupShortcut;
    }

    @Entity
    public static class RegionGroup {
        @PrimaryKey @NonNull public String shortcut = "";
        public String name;
    }

    @Entity
    public static class Device {
        @PrimaryKey @NonNull public String id = "";
        public String aboId;
        public Boolean isAdminDevice;
        public Boolean isAlwaysAuthorized;
        public String clientVersion;
        public Boolean isDeviceLog;
        public String deviceType;
        public String locale;
        public String pushToken;
        public String region;
        public Long registrationTime;
        public Long freedaysExpiredTime;
        public String osVersion;
        public String deviceModel;
        public Boolean aboLoggedIn;
    }

    @Entity
    public static class Bookmark {
        /**
         * One bookmark per news item id. copyBookmark writes a row under a new id with INSERT OR
         * REPLACE, which replaces any bookmark already stored there.
         */
        @PrimaryKey @NonNull public String newsItemId = "";
        public String newsItemName;
        public String newsItemLead;
        /**
         * loadBookmarkPositions selects rows by this column.
         */
        public String issueId;
        public String issueTitle;
        public String issueDate;
        public String serverId;
        public String pageId;
        public String pageNumber;
        public String pageThumbnailUrl;
        public String chapterTitle;
        public Integer addonCount;
        public Integer addonLinkCount;
        public Integer addonSlideshowCount;
        public Integer addonVideoCount;
    }

    @Entity
    public static class PodcastProgress {
        @PrimaryKey @NonNull public String guid = "";
        public int progress;
    }

    @Entity
    public static class CacheObject {
        @PrimaryKey @NonNull public String url = "";
        /**
         * Both times are NOT NULL longs, and no converter applies to them.
         */
        public long lastModified;
        public long lastHeadRequest;
    }

    @Entity
    public static class ApplicationSettings {
        @PrimaryKey public Long id;
        public Integer availablePeriod;
        public String deviceLogUrl;
        public String deviceLogUsername;
        public String deviceLogPassword;
        public String emergencyStatusUrl;
        public String emergencyStatusUsername;
        public String emergencyStatusPassword;
        public Long powerSearchAvailableSince;
        public Integer serverVersion;
        public Integer publicationInterval;
        public String appShortcut;
        public Integer semanticSearchPeriod;
    }

    @Entity
    public static class ApplicationFeatures {
        @PrimaryKey public Long parentId;
        public Boolean powerSearchEnabled;
        public Boolean shareLinkEnabled;
        public Boolean voucherEnabled;
        public Boolean nativeIAPEnabled;
        public Boolean nativeAuthViewEnabled;
        public Boolean pdfAdContent;
        public Boolean semanticSearch;
    }

    @Entity
    public static class AboSettings {
        @PrimaryKey public Long aboSettingsId;
        public String authUrl;
        public String authRefreshUrl;
        public String authClientId;
        public String authClientSecret;
        public String authType;
        public String authLoginUrl;
        public String authLogoutUrl;
        public String redirectUrl;
        public Boolean appAuthEnabled;
        public String grantType;
        public String scopes;
        public String oidcConfigUrl;
        public String clientAuthMethod;
    }

    @Entity
    public static class ClientUpdateInfo {
        @PrimaryKey public Long updateInfoId;
        public String infoText;
        public String updateUrl;
        public String version;
    }

    @Entity
    public static class CalvitraRowConfig {
        /**
         * Keyed by categoryId; key is a plain column and is not unique.
         */
        @PrimaryKey public Integer categoryId;
        public String key;
        /**
         * order is an SQL keyword: Room quotes column names in the SQL it generates, but
         * hand-written queries on this table must quote it too.
         */
        public Integer order;
        public Integer pageSize;
        public String title;
        public String showAllLabel;
        public Boolean showAll;
    }

    @Entity
    public static class DashboardWidgetConfig {
        @PrimaryKey public Integer categoryId;
        /**
         * Not unique, because the primary key is categoryId, yet getDashboardWidgetConfigByKey
         * looks rows up by this column.
         */
        public String key;
        public String queryMode;
        public Integer pageSize;
        public String title;
        public String showAllLabel;
        public Boolean showAll;
    }

    @Entity
    public static class ClientMessage {
        @PrimaryKey @NonNull public String id = "";
        @NonNull public String message = "";
        /**
         * The times are kept as non-null strings, not epoch milliseconds, so no converter applies.
         */
        @NonNull public String startTime = "";
        @NonNull public String endTime = "";
        public boolean adminPreview;
    }
}
