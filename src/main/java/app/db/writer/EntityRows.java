package app.db.writer;

import app.article2.AddOn;
import app.model.api.AboSettings;
import at.apa.pdfwlclient.data.model.PodcastProgress;

/**
 * The rows that the insert and update adapters of the app's DAOs write, one per table, with the
 * columns in the order of the tables in app.db.Tables.
 */
final class EntityRows {

    private EntityRows() {
    }

    static final Rows ADD_ON = new Rows("AddOn",
            new String[]{"id", "addonId", "owningIssueId", "type", "iconType", "filename", "customKey",
                    "isOffline", "url", "bytesOfAddon", "directory", "isExternal", "blockId", "blockPageId",
                    "newsItemId", "newItemOwnerId", "focusPointX", "focusPointY"},
            new String[]{"id"},
            entity -> {
                AddOn a = (AddOn) entity;
                return new Object[]{a.getId(), a.getAddonId(), a.getOwningIssueId(), a.getType(), a.getIconType(),
                        a.getFilename(), a.getCustomKey(), a.isOffline(), a.getUrl(), a.getBytesOfAddon(),
                        a.getDirectory(), a.isExternal(), a.getBlockId(), a.getBlockPageId(), a.getNewsItemId(),
                        a.getNewItemOwnerId(), a.getFocusPointX(), a.getFocusPointY()};
            });

    static final Rows PODCAST_PROGRESS = new Rows("PodcastProgress",
            new String[]{"guid", "progress"},
            new String[]{"guid"},
            entity -> {
                PodcastProgress p = (PodcastProgress) entity;
                return new Object[]{p.getGuid(), p.getProgress()};
            });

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
}
