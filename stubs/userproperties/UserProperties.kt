// Stand-in for the QuadaNo statistics SDK's user properties (package userproperties), which are
// not served here: the three kinds the app sets (MpsAnalyticsTracker.setUserProperty).
package userproperties

sealed class UserProperty

data class RegionProperty(val region: String) : UserProperty()

data class FreeDaysActiveProperty(val freeDaysActive: Boolean) : UserProperty()

data class LoggedInProperty(val loggedIn: Boolean) : UserProperty()
