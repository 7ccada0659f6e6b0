/*
 * Holds one Rows constant per table, each pairing the column names with a lambda that casts the
 * entity and returns its values in that same order. IssueWriter and IssueDeleter pick a constant
 * by variant, and Rows turns it into INSERT, UPDATE or DELETE SQL and its bindings. The value
 * array must match the column array in count and position, because placeholders follow the column
 * list and values are bound by array index. Every key must also appear among the columns, since
 * keys are bound by looking up their column position.
 */
package app.db.writer;

import app.article2.AddOn;
import app.article2.ArticleTilesGroup;
import app.article2.ArticleTilesItem;
import app.article2.AudioTag;
import app.article2.Block;
import app.article2.IssueDetail;
import app.article2.NewsItem;
import app.article2.SubIssue;
import app.article2.Issue;
import app.content.ContentGroup;
import app.content.LoadableItem;
import app.db.Converters;
import app.model.api.AboSettings;
import app.model.api.ApplicationFeatures;
import app.model.api.ApplicationSettings;
import app.model.api.ClientMessage;
import app.model.api.ClientUpdateInfo;
import app.model.api.Device;
import app.model.api.CalvitraRowConfig;
import app.model.api.DashboardWidgetConfig;
import app.model.api.Region;
import app.model.api.RegionGroup;
import app.push.BookmarkItem;
import at.apa.pdfwlclient.data.model.CacheObject;
import at.apa.pdfwlclient.data.model.PodcastProgress;
import java.util.List;

/**
 * The rows that the insert and update adapters of the app's DAOs write, one per table, with the
 * columns in the order of the tables in app.db.Tables.
 */
final class EntityRows {

    /**
     * Only static constants live here, so no instance is ever made.
     */
    private EntityRows() {
    }

    /**
     * Keyed on id alone. Both AddOn insert variants write the first column as nullif(?, 0), so id
     * must stay first in this list: an AddOn whose id is 0 is stored with a NULL id.
     */
    static final Rows ADD_ON = new Rows("AddOn",
            new String[]{"id", "addonId", "owningIssueId", "type", "iconType", "filename", "customKey",
                    "isOffline", "url", "bytesOfAddon", "directory", "isExternal", "blockId", "blockPageId",
                    "newsItemId", "newItemOwnerId", "focusPointX", "focusPointY"},
            new String[]{"id"},
            entity -> {
                // The cast throws ClassCastException if an adapter's variant pairs this table with
                // another entity type; the same holds for every lambda below.
                AddOn a = (AddOn) entity;
                return new Object[]{a.getId(), a.getAddonId(), a.getOwningIssueId(), a.getType(), a.getIconType(),
                        a.getFilename(), a.getCustomKey(), a.isOffline(), a.getUrl(), a.getBytesOfAddon(),
                        a.getDirectory(), a.isExternal(), a.getBlockId(), a.getBlockPageId(), a.getNewsItemId(),
                        a.getNewItemOwnerId(), a.getFocusPointX(), a.getFocusPointY()};
            });

    /**
     * One row per guid, so an upsert for a known guid overwrites its progress.
     */
    static final Rows PODCAST_PROGRESS = new Rows("PodcastProgress",
            new String[]{"guid", "progress"},
            new String[]{"guid"},
            entity -> {
                PodcastProgress p = (PodcastProgress) entity;
                return new Object[]{p.getGuid(), p.getProgress()};
            });

    /**
     * The only table with both a delete variant (IssueDeleter 1) and an update variant
     * (IssueDeleter 2), and both match on aboSettingsId.
     */
    static final Rows ABO_SETTINGS = new Rows("AboSettings",
            new String[]{"aboSettingsId", "authUrl", "authRefreshUrl", "authClientId", "authClientSecret",
                    "authType", "authLoginUrl", "authLogoutUrl", "redirectUrl", "appAuthEnabled", "grantType",
                    "scopes", "oidcConfigUrl", "clientAuthMethod"},
            new String[]{"aboSettingsId"},
            entity -> {
                AboSettings s = (AboSettings) entity;
                return new Object[]{s.getAboSettingsId(), s.getAuthUrl(), s.getAuthRefreshUrl(), s.getAuthClientId(),
                        s.getAuthClientSecret(), s.getAuthType(), s.getAuthLoginUrl(), s.getAuthLogoutUrl(),
                        s.getRedirectUrl(), s.isAppAuthEnabled(), s.getGrantType(), s.getScopes(),
                        s.getOidcConfigUrl(), s.getClientAuthMethod()};
            });

    /**
     * parentId is both the first column and the sole key, so an update also sets parentId to the
     * very value it matches on.
     */
    static final Rows APPLICATION_FEATURES = new Rows("ApplicationFeatures",
            new String[]{"parentId", "powerSearchEnabled", "shareLinkEnabled", "voucherEnabled", "nativeIAPEnabled",
                    "nativeAuthViewEnabled", "pdfAdContent", "semanticSearch"},
            new String[]{"parentId"},
            entity -> {
                ApplicationFeatures f = (ApplicationFeatures) entity;
                return new Object[]{f.getParentId(), f.isPowerSearchEnabled(), f.isShareLinkEnabled(), f.isVoucherEnabled(),
                        f.isNativeIAPEnabled(), f.isNativeAuthViewEnabled(), f.getPdfAdContent(), f.getSemanticSearch()};
            });

    static final Rows APPLICATION_SETTINGS = new Rows("ApplicationSettings",
            new String[]{"id", "availablePeriod", "deviceLogUrl", "deviceLogUsername", "deviceLogPassword",
                    "emergencyStatusUrl", "emergencyStatusUsername", "emergencyStatusPassword",
                    "powerSearchAvailableSince", "serverVersion", "publicationInterval", "appShortcut",
                    "semanticSearchPeriod"},
            new String[]{"id"},
            entity -> {
                ApplicationSettings s = (ApplicationSettings) entity;
                // The id column is filled from getSettingsId(). powerSearchAvailableSince goes
                // through Converters.toEpochMillis because Rows.bind throws on any value that is
                // not null, String, Boolean or Number.
                return new Object[]{s.getSettingsId(), s.getAvailablePeriod(), s.getDeviceLogUrl(), s.getDeviceLogUsername(),
                        s.getDeviceLogPassword(), s.getEmergencyStatusUrl(), s.getEmergencyStatusUsername(),
                        s.getEmergencyStatusPassword(), Converters.toEpochMillis(s.getPowerSearchAvailableSince()),
                        s.getServerVersion(), s.getPublicationInterval(), s.getAppShortcut(), s.getSemanticSearchPeriod()};
            });

    /**
     * Two key columns, so an UPDATE binds the four SET values at indexes 1 to 4, then name and
     * owningIssueId again at 5 and 6.
     */
    static final Rows ARTICLE_TILES_GROUP = new Rows("ArticleTilesGroup",
            new String[]{"name", "owningIssueId", "subIssueId", "position"},
            new String[]{"name", "owningIssueId"},
            entity -> {
                ArticleTilesGroup g = (ArticleTilesGroup) entity;
                return new Object[]{g.getName(), g.getOwningIssueId(), g.getSubIssueId(), g.getPosition()};
            });

    /**
     * The keys newsItemId and owningIssueId sit at positions 0 and 1. An update binds the nine
     * columns at 1 to 9, then row[0] and row[1] at 10 and 11.
     */
    static final Rows ARTICLE_TILES_ITEM = new Rows("ArticleTilesItem",
            new String[]{"newsItemId", "owningIssueId", "name", "textChars", "hasTitle", "imageCount", "videoCount",
                    "webLinkCount", "position"},
            new String[]{"newsItemId", "owningIssueId"},
            entity -> {
                ArticleTilesItem i = (ArticleTilesItem) entity;
                return new Object[]{i.getNewsItemId(), i.getOwningIssueId(), i.getName(), i.getTextChars(), i.getHasTitle(),
                        i.getImageCount(), i.getVideoCount(), i.getWebLinkCount(), i.getPosition()};
            });

    /**
     * Only IssueWriter variant 14 uses this table, as a plain INSERT OR ABORT with no update half.
     * A clash with an existing newsItemId makes the insert fail rather than update.
     */
    static final Rows BOOKMARK = new Rows("Bookmark",
            new String[]{"newsItemId", "newsItemName", "newsItemLead", "issueId", "issueTitle", "issueDate", "serverId",
                    "pageId", "pageNumber", "pageThumbnailUrl", "chapterTitle", "addonCount", "addonLinkCount",
                    "addonSlideshowCount", "addonVideoCount"},
            new String[]{"newsItemId"},
            entity -> {
                BookmarkItem b = (BookmarkItem) entity;
                // Values land in columns by position, not by getter name. So newsItemId takes
                // getId(), newsItemName takes getNewsItemTitle(), and chapterTitle takes
                // getIssueRessort().
                return new Object[]{b.getId(), b.getNewsItemTitle(), b.getNewsItemLead(), b.getIssueId(),
                        b.getIssueTitle(), b.getIssueDate(), b.getServerId(), b.getPageId(), b.getPageNumber(),
                        b.getPageThumbnailUrl(), b.getIssueRessort(), b.getAddOnCount(), b.getLinkCount(),
                        b.getSlideshowCount(), b.getVideoCount()};
            });

    static final Rows CACHE_OBJECT = new Rows("CacheObject",
            new String[]{"url", "lastModified", "lastHeadRequest"},
            new String[]{"url"},
            entity -> {
                CacheObject c = (CacheObject) entity;
                // lastModified and lastHeadRequest are passed unconverted, so their getters must
                // already return a number, a string or null.
                return new Object[]{c.getUrl(), c.getLastModified(), c.getLastHeadRequest()};
            });

    static final Rows CLIENT_MESSAGE = new Rows("ClientMessage",
            new String[]{"id", "message", "startTime", "endTime", "adminPreview"},
            new String[]{"id"},
            entity -> {
                ClientMessage m = (ClientMessage) entity;
                // startTime and endTime are passed without conversion, unlike the date columns of
                // Issue and Device, so their getters must already return a bindable value.
                return new Object[]{m.getId(), m.getMessage(), m.getStartTime(), m.getEndTime(), m.getAdminPreview()};
            });

    static final Rows CONTENT_GROUP = new Rows("ContentGroup",
            new String[]{"groupId", "totalBytes", "pubDate", "mutation"},
            new String[]{"groupId"},
            entity -> {
                ContentGroup g = (ContentGroup) entity;
                // totalBytes and pubDate go to the statement as returned. Numbers are bound as
                // long unless they are Float or Double.
                return new Object[]{g.getGroupId(), g.getTotalBytes(), g.getPubDate(), g.getMutation()};
            });

    /**
     * IssueWriter variant 21 inserts or upserts this table. IssueDeleter variant 15 deletes by id
     * alone, binding only row[0] at index 1.
     */
    static final Rows ISSUE = new Rows("Issue",
            new String[]{"id", "bytesOfAllZips", "isFullyDownloaded", "isReadable", "saveDate", "markedForDeletion",
                    "bezugsArt", "banderoleUrl", "statsId", "width", "height", "newsItemCount", "pageCount",
                    "hasArticleTiles", "issueInfo", "logoUrl"},
            new String[]{"id"},
            entity -> {
                Issue i = (Issue) entity;
                // saveDate goes through Converters.fromDate, and issueInfo goes through
                // Converters.joinList so the list is bound as one column value.
                return new Object[]{i.getId(), i.getBytesOfAllZips(), i.isFullyDownloaded(), i.isReadable(),
                        Converters.fromDate(i.getSaveDate()), i.getMarkedForDeletion(), i.getBezugsArt(),
                        i.getBanderoleUrl(), i.getStatsId(), i.getWidth(), i.getHeight(), i.getNewsItemCount(),
                        i.getPageCount(), i.getHasArticleTiles(), Converters.joinList(i.getIssueInfo()), i.getLogoUrl()};
            });

    static final Rows DEVICE = new Rows("Device",
            new String[]{"id", "aboId", "isAdminDevice", "isAlwaysAuthorized", "clientVersion", "isDeviceLog",
                    "deviceType", "locale", "pushToken", "region", "registrationTime", "freedaysExpiredTime",
                    "osVersion", "deviceModel", "aboLoggedIn"},
            new String[]{"id"},
            entity -> {
                Device d = (Device) entity;
                // registrationTime and freedaysExpiredTime go through Converters.fromDate, the
                // same conversion Issue uses for saveDate.
                return new Object[]{d.getId(), d.getAboId(), d.isAdminDevice(), d.isAlwaysAuthorized(),
                        d.getClientVersion(), d.isDeviceLog(), d.getDeviceType(), d.getLocale(), d.getPushToken(),
                        d.getRegion(), Converters.fromDate(d.getRegistrationTime()),
                        Converters.fromDate(d.getFreedaysExpiredTime()), d.getOsVersion(), d.getDeviceModel(),
                        d.getAboLoggedIn()};
            });

    /**
     * KtxClientUpdateInfoDao_Impl reads these four column names back by name, so renaming one here
     * needs the same change there.
     */
    static final Rows CLIENT_UPDATE_INFO = new Rows("ClientUpdateInfo",
            new String[]{"updateInfoId", "infoText", "updateUrl", "version"},
            new String[]{"updateInfoId"},
            entity -> {
                ClientUpdateInfo u = (ClientUpdateInfo) entity;
                return new Object[]{u.getUpdateInfoId(), u.getInfoText(), u.getUpdateUrl(), u.getVersion()};
            });

    /**
     * The double cast through List<?> hands getIssueInfo()'s list to Converters.joinList as a
     * List<String>. It is unchecked, so its elements are not verified at the cast. isPaused,
     * groupPrio and contentLength are the same columns LoadableItemDao_Impl updates one at a time.
     */
    @SuppressWarnings("unchecked")
    static final Rows LOADABLE_ITEM = new Rows("LoadableItem",
            new String[]{"itemId", "url", "groupId", "isPaused", "groupPrio", "itemPrio", "type", "xmlFilePath",
                    "thumbnailUrl", "banderoleUrl", "contentLength", "width", "height", "isOpenFromBackgroundPush",
                    "bezugsArt", "statsId", "newsItemCount", "pageCount", "hasArticleTiles", "logoUrl", "issueInfo"},
            new String[]{"itemId"},
            entity -> {
                LoadableItem l = (LoadableItem) entity;
                return new Object[]{l.getItemId(), l.getUrl(), l.getGroupId(), l.isPaused(), l.getGroupPrio(),
                        l.getItemPrio(), l.getType(), l.getXmlFilePath(), l.getThumbnailUrl(), l.getBanderoleUrl(),
                        l.getContentLength(), l.getWidth(), l.getHeight(), l.isOpenFromBackgroundPush(),
                        l.getBezugsArt(), l.getStatsId(), l.getNewsItemCount(), l.getPageCount(),
                        l.getHasArticleTiles(), l.getLogoUrl(), Converters.joinList((List<String>) (List<?>) l.getIssueInfo())};
            });


    static final Rows REGION_GROUP = new Rows("RegionGroup",
            new String[]{"shortcut", "name"},
            new String[]{"shortcut"},
            entity -> {
                RegionGroup g = (RegionGroup) entity;
                // Keyed on shortcut, so an upsert for a known shortcut rewrites its name.
                return new Object[]{g.getShortcut(), g.getName()};
            });

    /**
     * The key column is spelled shortCut here but shortcut in RegionGroup. Names are quoted
     * verbatim into the SQL, so each must match its table's column exactly.
     */
    static final Rows REGION = new Rows("Region",
            new String[]{"shortCut", "name", "defaultRegion", "selected", "regionGroupShortcut"},
            new String[]{"shortCut"},
            entity -> {
                Region r = (Region) entity;
                return new Object[]{r.getShortCut(), r.getName(), r.isDefaultRegion(), r.isSelected(),
                        r.getRegionGroupShortcut()};
            });

    /**
     * Keyed on categoryId alone, so an upsert for a known category rewrites all seven columns. key
     * is an SQL keyword, usable only because Rows quotes every column in backticks.
     */
    static final Rows DASHBOARD_WIDGET_CONFIG = new Rows("DashboardWidgetConfig",
            new String[]{"categoryId", "key", "queryMode", "pageSize", "title", "showAllLabel", "showAll"},
            new String[]{"categoryId"},
            entity -> {
                DashboardWidgetConfig c = (DashboardWidgetConfig) entity;
                return new Object[]{c.getCategoryId(), c.getKey(), c.getQueryMode(), c.getPageSize(), c.getTitle(),
                        c.getShowAllLabel(), c.getShowAll()};
            });

    /**
     * order and key are SQL keywords. They work as column names only because Rows wraps every name
     * in backticks.
     */
    static final Rows CALVITRA_ROW_CONFIG = new Rows("CalvitraRowConfig",
            new String[]{"categoryId", "key", "order", "pageSize", "title", "showAllLabel", "showAll"},
            new String[]{"categoryId"},
            entity -> {
                CalvitraRowConfig c = (CalvitraRowConfig) entity;
                return new Object[]{c.getCategoryId(), c.getKey(), c.getOrder(), c.getPageSize(), c.getTitle(),
                        c.getShowAllLabel(), c.getShowAll()};
            });

    /**
     * issueDate goes through Converters.toEpochMillis, the conversion ApplicationSettings uses,
     * not the fromDate used for Issue and Device. The key is id together with owningIssueId.
     */
    static final Rows SUB_ISSUE = new Rows("SubIssue",
            new String[]{"id", "owningIssueId", "directory", "issueName", "mutationName", "mutationShortcut",
                    "contentType", "bytesOfAllZips", "issueDate", "thumbnailUrl", "pathOfIssueXml"},
            new String[]{"id", "owningIssueId"},
            entity -> {
                SubIssue s = (SubIssue) entity;
                return new Object[]{s.getId(), s.getOwningIssueId(), s.getDirectory(), s.getIssueName(),
                        s.getMutationName(), s.getMutationShortcut(), s.getContentType(), s.getBytesOfAllZips(),
                        Converters.toEpochMillis(s.getIssueDate()), s.getThumbnailUrl(), s.getPathOfIssueXml()};
            });

    /**
     * Rows come from IssueDetail entities. IssueDeleter variant 23 builds the UPDATE for this
     * list, and no IssueWriter variant maps to it.
     */
    static final Rows SECTION = new Rows("Section",
            new String[]{"id", "owningIssueId", "title", "sectionXml", "urlOfSectionZip", "bytesOfSectionZip",
                    "directory", "isComplete", "subIssueId"},
            new String[]{"id", "owningIssueId"},
            entity -> {
                IssueDetail s = (IssueDetail) entity;
                return new Object[]{s.getId(), s.getOwningIssueId(), s.getTitle(), s.getSectionXml(),
                        s.getUrlOfSectionZip(), s.getBytesOfSectionZip(), s.getDirectory(), s.isComplete(),
                        s.getSubIssueId()};
            });

    /**
     * Rows come from AudioTag entities. Writer variant 26 and update variant 19 both use this
     * list, keyed on id and owningIssueId.
     */
    static final Rows PAGE = new Rows("Page",
            new String[]{"id", "owningIssueId", "number", "chapter", "pageXml", "isAdPage", "isDoublePage",
                    "urlOfPageZip", "bytesOfPageZip", "thumbnail", "width", "height", "pdf", "popover", "directory",
                    "isComplete", "customKey", "subIssueId"},
            new String[]{"id", "owningIssueId"},
            entity -> {
                AudioTag p = (AudioTag) entity;
                return new Object[]{p.getId(), p.getOwningIssueId(), p.getNumber(), p.getChapter(), p.getPageXml(),
                        p.isAdPage(), p.isDoublePage(), p.getUrlOfPageZip(), p.getBytesOfPageZip(), p.getThumbnail(),
                        p.getWidth(), p.getHeight(), p.getPdf(), p.getPopover(), p.getDirectory(), p.isComplete(),
                        p.getCustomKey(), p.getSubIssueId()};
            });

    /**
     * Three key columns at positions 0 to 2. An update binds the 13 columns at 1 to 13, then id,
     * pageId and owningIssueId at 14, 15 and 16.
     */
    static final Rows BLOCK = new Rows("Block",
            new String[]{"id", "pageId", "owningIssueId", "type", "coords", "isFirstBlock", "assignedNewsItem",
                    "polygonSides", "blockHeight", "blockTopLeftX", "blockTopLeftY", "blockBottomRightX",
                    "blockBottomRightY"},
            new String[]{"id", "pageId", "owningIssueId"},
            entity -> {
                Block b = (Block) entity;
                return new Object[]{b.getId(), b.getPageId(), b.getOwningIssueId(), b.getType(), b.getCoords(),
                        b.isFirstBlock(), b.getAssignedNewsItem(), b.getPolygonSides(), b.getBlockHeight(),
                        b.getBlockTopLeftX(), b.getBlockTopLeftY(), b.getBlockBottomRightX(), b.getBlockBottomRightY()};
            });

    /**
     * Insert variants 24 and 25 both use this list, and the update matches id, owningIssueId and
     * ownerId together. isBookmarked is also set alone by NewsItemBookmarkQuery, and a NewsItem
     * upsert overwrites it from the entity like every other column.
     */
    static final Rows NEWS_ITEM = new Rows("NewsItem",
            new String[]{"id", "owningIssueId", "ownerId", "toolbartag", "customKey", "html", "mail", "text", "title",
                    "sharinglink", "pageNumber", "lead", "level", "directory", "isBookmarked", "textChars", "sectionId",
                    "pageId", "isParsedFromSectionXml"},
            new String[]{"id", "owningIssueId", "ownerId"},
            entity -> {
                NewsItem n = (NewsItem) entity;
                return new Object[]{n.getId(), n.getOwningIssueId(), n.getOwnerId(), n.getToolbartag(), n.getCustomKey(),
                        n.getHtml(), n.getMail(), n.getText(), n.getTitle(), n.getSharinglink(), n.getPageNumber(),
                        n.getLead(), n.getLevel(), n.getDirectory(), n.isBookmarked(), n.getTextChars(),
                        n.getSectionId(), n.getPageId(), n.isParsedFromSectionXml()};
            });
}
