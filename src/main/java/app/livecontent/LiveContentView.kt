/*
 * The contract the tab implements, so the view model can update it without knowing the fragment
 * class.
 */
package app.livecontent

import at.apa.pdfwlclient.data.livecontent.LiveContentChannel

/**
 * The live content tab as [LiveContentViewModel] sees it (declared nowhere else): the progress
 * view and messages of the base fragment, the loaded channels, and a jump to one channel.
 */
interface LiveContentView {
    fun showRootView()
    fun hideRootView()
    fun showMessageResource(messageResId: Int)
    fun showLiveContent(liveContent: MutableList<LiveContentChannel>)
    /**
     * Both arguments may be null, so an implementation must cope with a call that has neither.
     */
    fun showChannel(channelId: String?, url: String?)
}
