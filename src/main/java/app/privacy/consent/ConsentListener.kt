package app.privacy.consent

/**
 * The screen that hosts the consent fragment and takes the consent the CMP collected: only a
 * ConsentListener host has the vendors' consent stored and applied when the notice is hidden.
 */
interface ConsentListener
