/*
 * Lists the custom password and token modes and three OAuth2 modes; getEntries returns a list
 * built once in declaration order.
 */
package at.apa.pdfwlclient.data.model.api;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AboDevMode {
	CUSTOM_PASSWORD,
	CUSTOM_TOKEN,
	OAUTH2_PASSWORD,
	OAUTH2_CODE,
	OAUTH2_OIDC;

	private static final EnumEntries<AboDevMode> $ENTRIES = EnumEntriesKt.enumEntries(values());

	public static EnumEntries<AboDevMode> getEntries() {
		return $ENTRIES;
	}
}
