/*
 * Chooses where collected data is uploaded for an app. resolveSgtmRequest returns the default URL
 * with code 1 unless the feature flag, app support, stored configs and routing rules all allow a
 * server-side upload URL, which is returned with code 3. buildDefaultUrl gives the plain default
 * URL or a per-app host under it. buildConfigUrl builds the config fetch address from constants
 * and fixed query values.
 */
package app.measurement2;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.internal.measurement.K0_2;
import com.google.android.gms.internal.measurement.h4_2;

import java.util.HashMap;
import java.util.Map;

public final class SgtmRequestResolver extends BaseAnalyticsComponent
{
    public static String buildConfigUrl(UploadConfig uploadConfig)
    {
        Uri.Builder builder = new Uri.Builder();
        String primaryAppId = uploadConfig.getPrimaryAppId();
        // The primary id wins; the fallback id is used only when the primary is null or empty.
        String appId = TextUtils.isEmpty(primaryAppId) ? uploadConfig.getFallbackAppId() : primaryAppId;
        builder.scheme((String) Constants.CONFIG_URL_SCHEME.get(null))
            .encodedAuthority((String) Constants.CONFIG_URL_AUTHORITY.get(null))
            .path("config/app/" + appId)
            .appendQueryParameter("platform", "android")
            .appendQueryParameter("gmp_version", "106000")
            .appendQueryParameter("runtime_version", "0");
        return builder.build().toString();
    }

    public final UploadResponse resolveSgtmRequest(String appId)
    {
        h4_2.a();
        AppRuntime appRuntime = (AppRuntime) runtime;
        boolean shouldRouteToSgtm = appRuntime.flags.getBoolean(null, Constants.SGTM_FLAG);
        if (shouldRouteToSgtm)
        {
            getSgtmHelper();
            if (AppIdValidator.supportsSgtm(appId))
            {
                getLogger().info.log("sgtm feature flag enabled.");
                UploadConfig uploadConfig = getConfigStore().loadConfig(appId);
                // Without a stored config the default URL is returned at once.
                if (uploadConfig == null)
                { return new UploadResponse(buildDefaultUrl(appId), 1); }
                String identity = uploadConfig.getIdentity();
                K0_2 sgtmConfig = getSgtmStore().getSgtmConfig(appId);
                if (sgtmConfig != null)
                {
                    UploadConfig uploadConfig2 = getConfigStore().loadConfig(appId);
                    // Routing is on if F() holds and w().n() equals 100, if the helper allows the
                    // preview header, or if the identity hash bucket is below w().n(). Example:
                    // with the percent flag, a hash of 1,234,567 gives bucket 67, which routes
                    // only when w().n() is above 67. An empty identity never passes the bucket
                    // test.
                    boolean shouldRouteToSgtm2 = uploadConfig2 == null ? false
                        : (sgtmConfig.F() && sgtmConfig.w().n() == 100) || getSgtmHelper()
                            .isAllowed(appId, uploadConfig2.getPreviewHeader())
                            || (appRuntime.flags.getBoolean(null, Constants.SGTM_PERCENT_FLAG)
                            ? !TextUtils.isEmpty(identity) && Math.abs(identity.hashCode() % 100) < sgtmConfig
                                .w()
                                .n()
                            : !TextUtils.isEmpty(identity) && identity.hashCode()
                                % 100 < sgtmConfig.w().n());
                    if (shouldRouteToSgtm2)
                    {
                        if (uploadConfig.isUploadEnabled())
                        {
                            getLogger().info.log("sgtm upload enabled in manifest.");
                            K0_2 sgtmConfig2 = getSgtmStore()
                                .getSgtmConfig(uploadConfig.getManifestAppId());
                            // The config used for the URL is looked up by the manifest app id, not
                            // the appId passed in.
                            if (sgtmConfig2 != null && sgtmConfig2.F())
                            {
                                String str = sgtmConfig2.w().q();
                                if (!TextUtils.isEmpty(str))
                                {
                                    String str2 = sgtmConfig2
                                        .w()
                                        .p();
                                    getLogger().info.logArgs(
                                        "sgtm configured with upload_url, server_info",
                                        str,
                                        TextUtils.isEmpty(str2) ? "Y" : "N"
                                    );
                                    // Without server info the URL is returned with code 3 and no
                                    // headers, so headers stays null.
                                    if (TextUtils.isEmpty(str2))
                                    { return new UploadResponse(str, 3); }
                                    Map map = new HashMap();
                                    map.put("x-sgtm-server-info", str2
                                    );
                                    // The preview header is added only when it is non-empty; the
                                    // server-info header is always present on this path.
                                    if (!TextUtils
                                        .isEmpty(uploadConfig.getPreviewHeader()))
                                    {
                                        map.put(
                                            "x-gtm-server-preview",
                                            uploadConfig.getPreviewHeader()
                                        );
                                    }
                                    return new UploadResponse(3, str, map);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached whenever any check above fails, including a missing second config or an empty
        // upload URL.
        return new UploadResponse(buildDefaultUrl(appId), 1);
    }

    public final String buildDefaultUrl(String appId)
    {
        // With an sgtm host, the host and a dot are put before the default authority; scheme, path
        // and query stay the same.
        String sgtmHost = getSgtmStore().getSgtmHost(appId);
        if (!TextUtils.isEmpty(sgtmHost))
        {
            Uri uri = Uri.parse((String) Constants.DEFAULT_URL.get(null));
            Uri.Builder builder = uri.buildUpon();
            builder.authority(sgtmHost + "." + uri.getAuthority());
            return builder.build().toString();
        }
        return (String) Constants.DEFAULT_URL.get(null);
    }

    public SgtmRequestResolver(ComponentHolder holder)
    {
        super(holder);
    }
}
