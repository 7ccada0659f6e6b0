/*
 * Base for list screens of audio items. It builds a header and a RecyclerView backed by
 * AudioListAdapter, seeds the adapter from uiState, and makes both close and back pop the parent
 * fragment manager's back stack. The lifecycle overrides are final, so subclasses hook in through
 * three methods: loadItems at view creation, refreshList on every resume and releaseResources when
 * the view is destroyed. onCreate must fill the helper fields before onCreateView builds the
 * adapter. binding exists only from onCreateView on.
 */
package ui.audio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ActivityBinding
import timber.log.Timber
import androidx.activity.OnBackPressedCallback as BackPressedHolder
import app.settings.PreferenceStore
import app.audio.playlist.AudioListAdapter
import app.audio.podcast.PodcastPlaylistFragment
import app.mvp.BaseFragment
import at.apa.pdfwlclient.data.model.AudioPlayerObject as ArticleInfo
import app.util.DateHelper
import app.util.DeviceHelper
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity

abstract class AudioListFragment : BaseFragment() {
    private lateinit var binding: ActivityBinding

    /**
     * Recolors the header, title, close icon and list for the article reader's dark or light mode.
     * In any other activity it returns early, so the layout's own colors stay. Calling it before
     * onCreateView throws, because binding is still unset.
     */
    fun onDarkModeChange(darkMode: Boolean) {
        Timber.d("Audio -> onDarkModeChange h}, darkMode=$darkMode")
        if (requireActivity() !is ArticleReaderActivity) return

        if (darkMode) {
            binding.headerView.setBackgroundColor(requireContext().getColor(R.color.grey_common_1b))
            binding.fileTitleTextView.setTextColor(requireContext().getColor(R.color.grey_common_cb))
            binding.closeButton.setColorFilter(requireContext().getColor(R.color.grey_common_b1))
            binding.audioList.setBackgroundColor(requireContext().getColor(R.color.grey_common_19))
        } else {
            binding.headerView.setBackgroundColor(requireContext().getColor(R.color.grey_common_1a))
            binding.fileTitleTextView.setTextColor(requireContext().getColor(R.color.grey_common_d2))
            binding.closeButton.setColorFilter(requireContext().getColor(R.color.grey_common_b4))
            binding.audioList.setBackgroundColor(requireContext().getColor(R.color.grey_common_18))
        }
        // Forces every row to rebind after the container colors change.
        adapter?.notifyDataSetChanged()
    }

    lateinit var dateUtil: DateHelper
    lateinit var deviceHelper: DeviceHelper
    lateinit var preferencesHelper: PreferenceStore
    var adapter: AudioListAdapter? = null
    /**
     * Set in onViewCreated and kept so onDestroyView can detach it from the activity's dispatcher.
     */
    var backCallback: BackPressedHolder? = null

    /**
     * Supplies the header title and the first playlist rows. A null value gives no title and an
     * empty list.
     */
    abstract val uiState: ArticleInfo?

    abstract fun loadItems()

    abstract fun refreshList()

    abstract fun releaseResources()

    /**
     * Runs before onCreateView, which needs dateUtil and deviceHelper to build the adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewUtil = fragmentComponent.appComponent.viewHelperProvider.get()
        dateUtil = fragmentComponent.appComponent.dateHelperProvider.get()
        deviceHelper = fragmentComponent.appComponent.deviceHelperProvider.get()
        preferencesHelper = fragmentComponent.appComponent.preferenceStoreProvider.get()
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ActivityBinding.inflate(inflater, container, false)

        binding.fileTitleTextView.text = uiState?.title

        // The adapter's podcast mode follows the concrete subclass type, not anything in uiState.
        val isPodcast = this is PodcastPlaylistFragment
        adapter = AudioListAdapter(isPodcast, requireActivity(), dateUtil, deviceHelper)
        binding.audioList.isNestedScrollingEnabled = true
        binding.audioList.layoutManager = LinearLayoutManager(binding.audioList.context)
        binding.audioList.adapter = adapter
        // orEmpty turns a null state or a null list into an empty list, so the adapter always gets
        // a list.
        adapter?.setData(uiState?.playListItems.orEmpty(), binding.audioList)

        // Runs after the adapter holds the first rows, so a subclass loads against a ready
        // adapter.
        loadItems()
        return binding.root
    }

    final override fun onDestroyView() {
        super.onDestroyView()
        releaseResources()
        backCallback?.remove()
    }

    final override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first after view creation, so refreshList always
        // follows loadItems.
        refreshList()
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The close button and back both take the list off its holder's back stack (the R8 merges
        // ClickDispatcher and DispatchLambda held these two handlers as their kinds 9 and 10).
        binding.closeButton.setOnClickListener { parentFragmentManager.popBackStack() }

        // Bound to viewLifecycleOwner, so back is intercepted only while this view exists.
        backCallback = requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            parentFragmentManager.popBackStack()
        }

        onDarkModeChange(preferencesHelper.isArticleReaderDarkMode())

    }

}
