/*
 * Function0 supplier of a string-array resource read through the repository's application: mode 0
 * yields the old SSO URLs, and any other mode yields the old SSO names.
 */
package app.util;

import at.apa.pdfwlclient.R;

import core.ResourceReader;

import Oc.Function0;

public final class ConfigProvider implements Function0 {
    public final int mode;
    public final ConfigRepository application;

    public ConfigProvider(ConfigRepository application, int mode) {
        this.mode = mode;
        this.application = application;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return ResourceReader.readArray(this.application.application, R.array.old_sso_urls);
            default:
                return ResourceReader.readArray(this.application.application, R.array.old_sso_names);
        }
    }
}
