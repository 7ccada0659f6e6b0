/*
 * Shows a podcast player screen for the AudioPlayerObject passed in the launch intent, with its
 * playlist and playback driven through a media browser connection to APAAudioService. onCreate
 * injects dependencies, builds the views and listeners, and then connects the browser, passing the
 * audio type and the object as extras. Once connected, a MediaControllerCompat is created, the
 * seekbar is bound to it, and the browser root is subscribed so that loaded items are handed to
 * the controller. Playback state changes come back through controllerCallback, which updates the
 * play button and playlist and reacts to skip, seek and custom actions. The current item's
 * progress is saved to the progress store when the user leaves that item, pauses, or the screen is
 * destroyed.
 */
package at.apa.pdfwlclient.ui.audiopodcast

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import at.apa.pdfwlclient.audio.APAAudioService
import at.apa.pdfwlclient.audio.player.PodcastPlayer
import at.apa.pdfwlclient.core.data.DataManager
import at.apa.pdfwlclient.data.local.LocalDataSource
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.statistics.AnalyticsEvent
import at.apa.pdfwlclient.statistics.AnalyticsTracker
import at.apa.pdfwlclient.statistics.TimedStatisticEvent
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.util.AppPreferences
import at.apa.pdfwlclient.util.ConnectivityChecker
import at.apa.pdfwlclient.whitelabel.R

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_audiopodcastplayer.*

class AudioPodcastActivity : BaseActivity() {

    @Inject
    lateinit var mViewUtil: ConnectivityChecker

    @Inject
    lateinit var mDateUtil: AppPreferences

    @Inject
    lateinit var localDataSource: LocalDataSource

    @Inject
    lateinit var mStatisticManager: AnalyticsTracker

    @Inject
    lateinit var mDataManager: DataManager

    // Assigned in initMediaBrowser, which onCreate always reaches, so onDestroy can use it without
    // a check.
    private lateinit var mediaBrowser: MediaBrowserCompat
    // Stays null until the browser connects; every use goes through a safe call, so button clicks
    // made before the connection do nothing.
    private var mediaController: MediaControllerCompat? = null
    // Mirrors the most recent playback state. The play button and the item-click listener use it
    // to choose their transport call.
    private var playing = false
    // Makes the reveal and setup in the first-start branch run at most once per activity instance.
    private var firstStartHandled = false
    private var audioPlayerObject: AudioPlayerObject? = null
    // Stays null when the intent carried no AudioPlayerObject. All adapter calls are then no-ops,
    // and saveProgressOfItem and reportTimedStatistic return early.
    private var playlistAdapter: PlaylistAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must come before setupViews and the tablet layout code, because both read the
        // injected utilities.
        getActivityComponent().inject(this)

        setContentView(R.layout.activity_audiopodcastplayer)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = ""

        // The key matches the one written by start(). A missing extra or one of another type gives
        // null, and setupViews then skips all view setup.
        audioPlayerObject = intent.getSerializableExtra("audioPlayerObject") as? AudioPlayerObject
        k.a.a.a("Audio -> audioPlayerOLOLbject=" + audioPlayerObject)

        tryRestoreSavedInstance()

        // The content stays hidden until the first-start custom action arrives in
        // controllerCallback, which makes it visible.
        audio_root.visibility = View.INVISIBLE

        if(resources.getBoolean(R.bool.isTablet)){
            // On tablets the content is centred with side margins. The top margin adds the toolbar
            // height so the card sits below the toolbar, and the bottom margin is zero.
            val contentPadding = calculateContentPadding()
            (audio_root.layoutParams as FrameLayout.LayoutParams)
                .setMargins(contentPadding[0],contentPadding[1] + mViewUtil.getToolbarHeight(),contentPadding[2],0)
            audio_root.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            audio_root.elevation = mViewUtil.dpToPx(2f).toFloat()
        }

        setupViews()

        initMediaBrowser()

        mStatisticManager.trackEvent(AnalyticsEvent.OpenAudioPlayerPodcast, this)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Unbinds the seekbar and its progress callback, so position updates stop reaching this
        // activity's views.
        audio_seekbar.detachController()
        audio_seekbar.setProgressUICallback(null)

        // Progress is saved first, while the adapter and seekbar still hold the current item. The
        // controller field is then cleared so later code sees no controller.
        mediaController?.let {
            saveProgressOfItem()
            it.transportControls.i()
            it.i(controllerCallback)
            mediaController = null
        }

        mediaBrowser.b()

        // Passes false for the timed statistic; controllerCallback passes the flag it receives
        // from the service.
        reportTimedStatistic(false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    // Also sets an accessibility description built from a format string, so screen readers
    // announce the title.
    fun setCurrentTitle(title: String?) = with(audio_tv_current_title) {
        audio_tv_current_title.text = title
        contentDescription = String.format(getString(R.string.audio_contentdescription_currenttitle), title)
    }

    // Returns left, top and right padding in that order. Example: a screen width of 1600 and a
    // tablet width of 1000 give 300 on each side and a top of 32dp in pixels. On non-tablets all
    // three values are zero.
    private fun calculateContentPadding(): IntArray {
        val mScreenWidth: Int = mViewUtil.getScreenSize(this)[0]
        val mTabletWidth = resources.getDimension(R.dimen.audioplayer_tablet_content_width).toInt()
        var mRightPadding: Int = 0
        var mLeftPadding: Int = 0

        var mTopPadding: Int = 0
        if (resources.getBoolean(R.bool.isTablet)) {
            mLeftPadding = (mScreenWidth - mTabletWidth) / 2
            mTopPadding = mViewUtil.dpToPx(32f)
            mRightPadding = mLeftPadding
        }

        k.a.a.a("calculateContentPadding: mScreenWidth=%s, tabletWidth=%s, mLeftPadding=%s, mTopPadding=%s, mRightPadding=%s",
            mScreenWidth, mTabletWidth, mLeftPadding, mTopPadding, mRightPadding)

        return intArrayOf(mLeftPadding, mTopPadding, mRightPadding)
    }

    // The extras tell the service which audio type to use and which object to play; the
    // audioPlayerObject read in onCreate must already be set.
    private fun initMediaBrowser() {
        val extras = Bundle()
        extras.putSerializable("BUNDLE_AUDIO_TYPE", APAAudioService.AudioType.PODCAST)
        extras.putSerializable("audioPlayerObject", audioPlayerObject)
        mediaBrowser = MediaBrowserCompat(this,
            ComponentName(this, APAAudioService::class.java), object : MediaBrowserCompat.ConnectionCallback() {
            override fun onConnected() {
                super.onConnected()

                k.a.a.f("Audio -> MediaNotification, Connected to media browser")

                // The controller is built from the connected browser's session token, so it can
                // only exist after onConnected.
                mediaController = MediaControllerCompat(this@AudioPodcastActivity, mediaBrowser.sessionToken)
                mediaController?.f(controllerCallback)
                // The callback is invoked directly with the controller's current metadata and
                // state, so the title and play button match them at once.
                controllerCallback.onMetadataChanged(mediaController?.metadata)
                controllerCallback.onPlaybackStateChanged(mediaController?.playbackState)

                audio_seekbar.setMediaController(mediaController)
                audio_seekbar.setProgressUICallback(progressCallback)

                // Subscribing to the browser root starts loading the items that
                // subscriptionCallback hands to the controller.
                mediaBrowser.e(mediaBrowser.root, subscriptionCallback)
            }

            override fun onConnectionFailed() {
                super.onConnectionFailed()
                k.a.a.h("Audio -> MediaNotification, Connection to media browser failed")

            }

            override fun onConnectionSuspended() {
                super.onConnectionSuspended()
                k.a.a.h("Audio -> MediaNotification, Connection to media browser suspended")
            }

        }, extras)

        mediaBrowser.a()
    }

    /**
     * Receives callbacks from the MediaController and updates the current title, the play button
     * and the playlist, and reacts to the actions and custom actions of the PlaybackState.
     */
    private val controllerCallback = object : MediaControllerCompat.Callback() {

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            k.a.a.a("Audio -> Activity:  onMetadataChanged " + metadata?.f())

            metadata?.also {
                setCurrentTitle(it.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
            }
        }

        // The play/pause icon and playlist flag are always updated first. After that, the else-if
        // chain runs at most one branch per state: the c() value is compared with skip,
        // fast-forward, rewind and the numeric value 84323, and only when none match are the
        // custom actions searched.
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            k.a.a.f("Audio -> Activity: onPlaybackStateChanged " + state)
            playing = state != null && state.k() == PlaybackStateCompat.STATE_PLAYING
            if (!playing) {
                audio_btn_play.setImageResource(R.drawable.ic_audio_play_circle_filled)
                audio_btn_play.contentDescription = getString(R.string.audio_contentdescription_play)

                playlistAdapter?.setPlaying(false)
            } else {
                audio_btn_play.setImageResource(R.drawable.ic_audio_pause_circle_filled)
                audio_btn_play.contentDescription = getString(R.string.audio_contentdescription_pause)

                playlistAdapter?.setPlaying(true)
            }
            if (state != null && state.c() == PlaybackStateCompat.ACTION_SKIP_TO_NEXT) {
                k.a.a.a("Audio -> Activity: onPlaybackStateChanged ACTION_SKIP_TO_NEXT")

                playlistAdapter?.playNext()
            } else if (state != null && state.c() == PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) {
                k.a.a.a("Audio -> Activity: onPlaybackStateChanged ACTION_SKIP_TO_PREVIOUS")

                playlistAdapter?.playPrevious()
            } else if (state != null && state.c() == PlaybackStateCompat.ACTION_FAST_FORWARD) {
                k.a.a.a("Audio -> Activity: onPlaybackStateChanged ACTION_FAST_FORWARD")

                // Fast-forward and rewind reuse the button click handlers, so they send the same
                // custom seek actions as a user tap.
                audio_btn_forward_10.performClick()
            } else if (state != null && state.c() == PlaybackStateCompat.ACTION_REWIND) {
                k.a.a.a("Audio -> Activity: onPlaybackStateChanged ACTION_REWIND")

                audio_btn_replay_10.performClick()
            } else if (state != null && state.c() == 84323L) {
                k.a.a.a("Audio -> Activity: onPlaybackStateChanged CUSTOMACTION_COMPLETE")

                audio_btn_skip_next.performClick()
            } else if (state?.customActions?.find { it.c() == "CUSTOMACTION_TRIGGERTIMEDSTATISTICEVENT" } != null) {
                k.a.a.a("Audio -> Activity: onPlaybackStateChanged CUSTOMACTION_TRIGGERTIMEDSTATISTICEVENT")
                state.customActions.find { it.c() == "CUSTOMACTION_TRIGGERTIMEDSTATISTICEVENT" }?.extras?.also {
                    reportTimedStatistic(it.getBoolean("CUSTOMACTION_TRIGGERTIMEDSTATISTICEVENT"))
                }
            } else if (state?.customActions?.find { it.c() == "CUSTOMACTION_FIRST_START_OF_ITEM" } != null) {
                k.a.a.a("Audio -> Activity: onPlaybackStateChanged CUSTOMACTION_FIRST_START_OF_ITEM")

                // Needs a current playlist item. A stored positive progress is passed to d()
                // before anything else, and the first occurrence additionally calls a(), shows the
                // content and calls setupContent().
                val lastPlayed = playlistAdapter?.getCurrentItem()
                if(lastPlayed != null){
                    if(lastPlayed.currentProgress > 0){
                        k.a.a.a("Audio -> Activity: onPlaybackStateChanged currentProgress=" + lastPlayed.currentProgress)
                        mediaController?.transportControls?.d(lastPlayed.currentProgress.toLong())
                    }
                    if(!firstStartHandled){
                        firstStartHandled = true
                        mediaController?.transportControls?.a()
                        audio_root.visibility = View.VISIBLE
                        setupContent()
                    }
                }

            }
        }

    }


    /**
     * Adds the media items loaded from the media browser service to the controller's queue
     * and hands over to the transport controls.
     */
    private val subscriptionCallback = object : MediaBrowserCompat.SubscriptionCallback() {
        // Each loaded child's d() value is passed to the controller in list order. Only after all
        // of them does it call c() and then b(), the same b() the play button uses when nothing is
        // playing.
        override fun onChildrenLoaded(parentId: String, children: MutableList<MediaBrowserCompat.MediaItem>) {
            k.a.a.f("Audio -> Activity:  onChildrenLoaded 1 parentId=" + parentId + ", children=" + children)

            super.onChildrenLoaded(parentId, children)
            children.forEach {
                mediaController?.a(it.d())
            }

            mediaController?.transportControls?.c()
            mediaController?.transportControls?.b()
        }

        override fun onChildrenLoaded(parentId: String, children: MutableList<MediaBrowserCompat.MediaItem>, options: Bundle) {
            k.a.a.f("Audio -> Activity:  onChildrenLoaded 2 parentId=$parentId, children=$children")
            super.onChildrenLoaded(parentId, children, options)
        }
    }

    // Skips saving when there is no current item or the seekbar is at zero. Example: progress
    // 125000 with duration 125 gives 125000 / 1000 == 125, so the item counts as finished and 0 is
    // stored instead of the position.
    private fun saveProgressOfItem() {
        val currentItem = playlistAdapter?.getCurrentItem() ?: return
        k.a.a.a("Audio -> saveProgressOfItem " + currentItem.id)

        if (audio_seekbar.progress > 0) {
            if (audio_seekbar.progress / 1000 == currentItem.duration!!.toInt()) {
                k.a.a.a("Audio -> saveProgressOfItem (Item complete, set progress to 0): " + currentItem.id)
                currentItem.currentProgress = 0
            } else {
                currentItem.currentProgress = audio_seekbar.progress
            }
            mDataManager.getProgressStore()
                .saveProgress(currentItem.id, currentItem.currentProgress)
        }
    }

    fun setupViews() {

        if(audioPlayerObject != null){
            audio_tv_current_mutation.setText(audioPlayerObject?.title)
            audio_tv_current_date.setText(audioPlayerObject?.subtitle)

            playlistAdapter = PlaylistAdapter(this, mDateUtil)
            audio_recyclerview.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = playlistAdapter
            }

            if(audioPlayerObject?.playListItems != null) {
                // The first item flagged selectedItem supplies the initial title; if none is
                // flagged, the title is set to null.
                val selectedItem = audioPlayerObject?.playListItems?.find { it.selectedItem }
                setCurrentTitle(selectedItem?.title)
                playlistAdapter?.updateItems(audioPlayerObject?.playListItems!!, audio_recyclerview)
            }

            // Clicking another item saves the old item's progress before changing the selection,
            // then passes the adapter position minus one to h(). For example, position 3 sends 2.
            // Clicking the current item only calls b() when not playing. With no current item, the
            // click does nothing.
            playlistAdapter?.setOnItemClickListener { item, position ->
                k.a.a.f("Audio -> onItemClick " + item)

                playlistAdapter?.getCurrentItem()?.also {
                    if (it.id != item.id) {
                        saveProgressOfItem()
                        playlistAdapter?.selectItem(item.id)
                        mediaController?.transportControls?.h(position.toLong() - 1)
                    } else if (!playing) {
                        mediaController?.transportControls?.b()
                    }
                }
            }
            playlistAdapter?.setOnItemSelectedListener {
                k.a.a.a("Audio -> onItemSelected " + it)
            }

            audio_btn_skip_next.setOnClickListener {
                k.a.a.a("Audio -> audio_btn_skip_next click")

                // Progress must be saved before the adapter moves on, because saveProgressOfItem
                // reads the adapter's current item.
                saveProgressOfItem()
                playlistAdapter?.playNext()
                mediaController?.transportControls?.f()
            }

            audio_btn_skip_previous.setOnClickListener {
                k.a.a.a("Audio -> audio_btn_skip_previous click")

                saveProgressOfItem()
                playlistAdapter?.playPrevious()
                mediaController?.transportControls?.g()
            }

            audio_btn_play.setOnClickListener {
                k.a.a.a("Audio -> audio_btn_play/pause")
                // Progress is saved only when pausing, not when starting playback.
                if (playing) {
                    saveProgressOfItem()
                    mediaController?.transportControls?.a()
                } else {
                    mediaController?.transportControls?.b()
                }
            }
            audio_btn_forward_10.setOnClickListener {
                k.a.a.a("Audio -> audio_btn_forward_10 click")

                mediaController?.transportControls?.e(PodcastPlayer.forwardAction(), null)
            }
            audio_btn_replay_10.setOnClickListener {
                k.a.a.a("Audio -> audio_btn_replay_10 click")

                mediaController?.transportControls?.e(PodcastPlayer.replayAction(), null)
            }
        }
    }

    // Does nothing without a current item. The event carries the podcast's title and URL together
    // with the item's id, title, text and duration.
    fun reportTimedStatistic(start: Boolean) {
        val currentItem = playlistAdapter?.getCurrentItem() ?: return

        mStatisticManager.trackTimedEvent(
            TimedStatisticEvent(
                AnalyticsEvent.TimedAudioPlayerPodcast,
                audioPlayerObject?.title,
                audioPlayerObject?.podcastUrl,
                currentItem.id,
                currentItem.title,
                currentItem.text,
                currentItem.duration
            ),
            start
        )
    }

    // Shows the elapsed position and the time left as a minus-prefixed value. Example: duration
    // 300 and position 120 give remaining 180, shown as minus followed by formatTime(180). Without
    // a current item's duration, only the elapsed text is updated.
    private val progressCallback = object : MediaSeekBar.ProgressCallback {

        override fun onPositionChanged(position: Long) {
            audio_currenttime.text = mDateUtil.formatTime(position)

            val currentDuration = playlistAdapter?.getCurrentItem()?.duration?.toLong() ?: return
            val remainingTime = currentDuration - position
            val timeRemaining = mDateUtil.formatTime(remainingTime)
            audio_duration.text = "-$timeRemaining"
        }


    }

    companion object {

        /**
         * Puts the object under the same extra key that onCreate reads back.
         */
        fun start(context: Context, audioPlayerObject: AudioPlayerObject) {

            val intent = Intent(context, AudioPodcastActivity::class.java).apply {
                putExtra("audioPlayerObject", audioPlayerObject)
            }
            context.startActivity(intent)
        }
    }
}
