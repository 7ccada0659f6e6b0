package app.di

import at.apa.pdfwlclient.APAWlApp

/**
 * A new config-persistent component (ActivityComponentHolder: the presenters) on the app
 * component; the base screens keep one per screen id across configuration changes.
 */
fun APAWlApp.configPersistentComponent(): ActivityComponentHolder = ActivityComponentHolder(appComponent)
