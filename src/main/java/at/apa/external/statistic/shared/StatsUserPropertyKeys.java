/*
 * Collects the string keys for user properties such as login state, region and push permission as
 * compile-time constants on one shared instance.
 */
package at.apa.external.statistic.shared;

public final class StatsUserPropertyKeys {
	public static final String ABO_NUMBER_USER_PROPERTY_KEY = "aboNumber";
	public static final StatsUserPropertyKeys INSTANCE;
	public static final String FREE_DAYS_ACTIVE_USER_PROPERTY_KEY = "freedaysActive";
	public static final String LOGGED_IN_USER_PROPERTY_KEY = "userLoggedIn";
	public static final String PUSH_PERMISSION_USER_PROPERTY_KEY = "pushPermission";
	public static final String REGION_USER_PROPERTY_KEY = "region";

	static {
		StatsUserPropertyKeys statsUserPropertyKeys = new StatsUserPropertyKeys();
		INSTANCE = statsUserPropertyKeys;
	}

	/**
	 * Private, so INSTANCE, which the static block creates, is the only object of this class.
	 */
	private StatsUserPropertyKeys() {
	}
}
