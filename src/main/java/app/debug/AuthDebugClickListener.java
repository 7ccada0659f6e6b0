/*
 * Click handler for an authentication debug screen that deliberately spoils stored login values.
 * The action number given at construction picks what happens. It writes a placeholder access or
 * refresh token, writes a zero access token expiry, or blanks one of the two tokens. Each write
 * goes through the activity's preferences helper, and the activity then redisplays the affected
 * field.
 */
package app.debug;

import android.view.View;

import at.apa.pdfwlclient.util.dev.AuthenticationDebugActivity;

public final class AuthDebugClickListener implements View.OnClickListener {
    /**
     * Values 0 to 3 each have their own case, and every other value, negatives included, reaches
     * the default case, which blanks the refresh token.
     */
    public final int action;
    public final AuthenticationDebugActivity activity;

    /**
     * Both fields are final, so one listener always performs the same action on the same activity.
     */
    public AuthDebugClickListener(AuthenticationDebugActivity authenticationDebugActivity, int action) {
        this.action = action;
        this.activity = authenticationDebugActivity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        AuthenticationDebugActivity authenticationDebugActivity = this.activity;
        // Each action overwrites one stored token value and refreshes its display
        switch (action) {
            case 0: {
                int initialState = AuthenticationDebugActivity.INITIAL_STATE;
                authenticationDebugActivity.getPreferencesHelper().setOauthAccessToken("this is not a valid accesstoken");
                authenticationDebugActivity.showAccessToken();
                return;
            }
            case 1: {
                int initialState = AuthenticationDebugActivity.INITIAL_STATE;
                authenticationDebugActivity.getPreferencesHelper().setRefreshToken("this is not a valid refreshtoken");
                authenticationDebugActivity.showRefreshToken();
                return;
            }
            case 2: {
                int initialState = AuthenticationDebugActivity.INITIAL_STATE;
                // The expiry is written as 0L before showAccessTokenExpiry reads it back, so the
                // display reflects the new value.
                authenticationDebugActivity.getPreferencesHelper().setAccessTokenExpiry(0L);
                authenticationDebugActivity.showAccessTokenExpiry();
                return;
            }
            case 3: {
                int initialState = AuthenticationDebugActivity.INITIAL_STATE;
                authenticationDebugActivity.getPreferencesHelper().setOauthAccessToken("");
                authenticationDebugActivity.showAccessToken();
                return;
            }
            // Reached for any action other than 0 to 3.
            default: {
                int initialState = AuthenticationDebugActivity.INITIAL_STATE;
                authenticationDebugActivity.getPreferencesHelper().setRefreshToken("");
                authenticationDebugActivity.showRefreshToken();
                return;
            }
        }
    }
}
