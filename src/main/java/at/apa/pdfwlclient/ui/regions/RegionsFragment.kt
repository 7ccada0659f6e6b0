/*
 * Lets the user choose a region, and blocks both back navigation and the confirm button until one
 * is chosen. The presenter is attached in onCreate and detached in onDestroy, so it outlives view
 * recreation, while the binding lives only from onCreateView to onDestroyView. The list starts
 * invisible and loadRegions runs in lifecycleScope. After that, the RegionsView callbacks and the
 * connectivity callbacks toggle the list and the confirm button. selectedRegion, taken from the
 * loaded groups or from a user pick, decides whether the activity may finish.
 */
package at.apa.pdfwlclient.ui.regions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.api.Region
import at.apa.pdfwlclient.data.model.api.RegionGroupWithRegions
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.whitelabel.R
import regions.RegionsFragmentPresenter
import regions.RegionsView
import util.Illustrations
import kotlinx.coroutines.launch
import qd.a_2
import stats.StatsEventWithValue
import stats.StatsEventWrapper
import stats.StatsManager
import databinding.FragmentRegionsBinding
import javax.inject.Inject

class RegionsFragment : BaseFragment(), RegionsView {

    @Inject
    lateinit var regionsFragmentPresenter: RegionsFragmentPresenter

    @Inject
    lateinit var statsManager: StatsManager

    private var _binding: FragmentRegionsBinding? = null
    private val binding get() = _binding!!

    /**
     * Null until the loaded groups contain a flagged region or the user picks one; nothing in this
     * class resets it to null.
     */
    private var selectedRegion: Region? = null

    val hasSelectedRegion: Boolean
        get() = selectedRegion != null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        setHasOptionsMenu(false)
        // Attaching here rather than in onViewCreated keeps the presenter bound across view
        // destruction, until onDestroy.
        regionsFragmentPresenter.attachView(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRegionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        regionsFragmentPresenter.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        // Fires on every resume, so coming back to this screen tracks RegionSelect again.
        statsManager.trackEvent(
            StatsEventWrapper(
                StatsEvent.RegionSelect
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (hasSelectedRegion) {
                        requireActivity().finish()
                    } else {
                        showError(R.string.region_selection_needed)
                    }
                }
            })

        // Stays invisible until showRegionList, showRegionGroups while connected, or
        // onInternetConnected shows it. INVISIBLE keeps the layout space, unlike GONE.
        binding.regionRecyclerview.visibility = View.INVISIBLE
        lifecycleScope.launch { regionsFragmentPresenter.loadRegions() }
    }

    override fun onInternetConnected() {
        super.onInternetConnected()

        binding.noConnectionLayout.noconnection.visibility = View.GONE
        binding.regionRecyclerview.visibility = View.VISIBLE
        binding.confirmButton.visibility = View.VISIBLE
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        viewUtil.showIllustration(Illustrations.IllustrationType.NoConnection, binding.noConnectionLayout.noconnection)
        binding.noConnectionLayout.noconnection.visibility = View.VISIBLE
        binding.regionRecyclerview.visibility = View.INVISIBLE
        binding.confirmButton.visibility = View.INVISIBLE
    }

    override fun showRegionList() {
        hideProgress()
        binding.regionRecyclerview.visibility = View.VISIBLE
        binding.confirmButton.visibility = View.VISIBLE
    }

    override fun showRegionGroups(regionGroupsWithRegions: List<RegionGroupWithRegions>) {
        // Each flagged region overwrites the one before, so the last flagged region across all
        // groups wins. Example: groups [A, B*] and [C*] leave C selected. With no region flagged,
        // the earlier value stays.
        regionGroupsWithRegions
            .flatMap { regionGroup -> regionGroup.regions }
            .filter { it.isSelected }
            .forEach { selectedRegion = it }

        regionsFragmentPresenter.setupRegionList(
            binding.regionRecyclerview,
            regionGroupsWithRegions,
            selectedRegion?.shortCut
        )

        binding.confirmButton.setOnClickListener {
            if (selectedRegion != null) {
                requireActivity().finish()
            } else {
                showError(R.string.region_selection_needed)
            }
        }
        binding.confirmButton.requestFocus()

        // While offline the list stays hidden, and onInternetConnected shows it later.
        if (isConnected) {
            binding.regionRecyclerview.visibility = View.VISIBLE
        }
    }

    override fun hideRegionList() {
        binding.regionRecyclerview.visibility = View.INVISIBLE
    }

    override fun onRegionSelected(selectedRegion: Region) {
        this.selectedRegion = selectedRegion

        a_2.a("setSelectedRegion -> region: $selectedRegion")
        lifecycleScope.launch { regionsFragmentPresenter.saveSelectedRegion(selectedRegion) }
        // After a pick, the list and button are hidden. The save runs asynchronously in
        // lifecycleScope, and the event below is tracked with the region's shortCut right away,
        // without waiting for the save to finish.
        binding.regionRecyclerview.visibility = View.INVISIBLE
        binding.confirmButton.visibility = View.INVISIBLE

        statsManager.trackEvent(
            StatsEventWithValue(
                StatsEvent.RegionChange,
                selectedRegion.shortCut
            )
        )
    }

    companion object {
        fun newInstance() = RegionsFragment()
    }
}
