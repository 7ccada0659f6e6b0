/*
 * Gathers many unrelated callbacks behind one Function1 type: each instance holds a case number
 * and one captured value, and invoke casts both that value and its argument to the types the
 * chosen case expects before running it. The cases cover module loading at startup, layout and
 * graphics-layer helpers, screen navigation from audio lists, binding and mapping for database
 * statements, a purchase launch, and state changes under a lock. Two table reads are moved into
 * the private helpers loadDevice and loadIssues, which the matching cases call with the argument
 * unchanged. Any switchId without its own branch runs the final else branch, and a captured value
 * or argument of the wrong type fails with ClassCastException at the first cast.
 */
package app.dispatch4

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.collection.ArrayMap
import app.article2.Issue
import app.articles.AddFavouriteEvent
import app.articles.ArticleTilesEvent
import app.articles.BookmarkDismissEvent
import app.articles.CloseEvent
import app.articles.OnSectionPinsListChanged
import app.articles.OpenArticleEvent
import app.articles.OpenLinkEvent
import app.articles.OpenPdfEvent
import app.articles.OpenSearchEvent
import app.articles.ReadyState
import app.articles.RemoveFavouriteEvent
import app.push.PlaylistItem
import app.audio.podcast.PodcastPlaylistFragment
import app.callbacks.ExternalLinkCallback
import app.content.ContentGroup
import app.content.ContentGroupWithLoadableItems
import app.content.LoadableItem
import app.db.Converters
import app.db.dao.ContentGroup_Dao
import app.db.dao.RegionGroupLoader
import app.db.queries.ParameterizedQuery
import app.di.AppDependencies
import app.issues.NativeAuthFragment
import app.koinmodules.ModuleDeclaration
import app.lambdas.DefinitionFactory
import app.model.api.ApplicationSettings
import app.model.api.Device
import app.model.api.Region
import app.model.api.RegionGroup
import app.model.api.RegionGroup2
import app.payment.UiPaymentProduct
import app.reorder.DragDropState
import app.services.SharedService
import app.tts.ui.TtsSettingsFragment
import app.ui.audio.AudioInfoFragment
import ui.audio.AudioListFragment

import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.articletiles.ArticleTilesActivity
import at.apa.pdfwlclient.ui.audio.AudioPodcastDetailsActivity
import at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity
import at.apa.pdfwlclient.ui.inappwebview.WeekliActivity
import at.apa.pdfwlclient.ui.search.SearchActivity

import com.google.android.gms.internal.play_billing.u0_2

import java.util.Date
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.flow.update

/**
 * Runs one of several small callbacks, chosen by [switchId], on the value in [captured].
 */
class DispatchLambda(val switchId: Int, val captured: Any?) : Function1<Any?, Any?> {

    /**
     * The return type depends on the case: Unit for side effects, a Boolean for the match and flag
     * cases, the mapper's result for case 13, a result from a call on the captured value for cases
     * 7 and 19, and an object, list or null for the query cases, so each caller must know which
     * case it built.
     */
    override fun invoke(p1: Any?): Any? = when (switchId) {
        0 -> {
            // Builds four modules and loads them together into the application passed in as the
            // argument.
            val appServices = captured as AppServices
            val koinApplication = p1 as be.a_2
            // The dependencies object is read once here, and the factory lambda below ignores both
            // its parameters and returns this same instance every time it runs.
            val dependencies = appServices.dependencies
            val rootScopeQualifier = ke.b_2.e
            val dependenciesModule = he.a_2()
            val dependenciesDefinition =
                de.a_2(rootScopeQualifier, AppDependencies::class, { _, _ -> dependencies })
            // The class and qualifier passed here are the same pair the definition above was built
            // with, so the entry's key and its definition agree.
            he.a_2.a(
                dependenciesModule,
                p4.a_2.C(AppDependencies::class, rootScopeQualifier),
                fe.a_2(dependenciesDefinition)
            )
            val firstDeclaredModule = he.a_2()
            // Each of these two modules starts empty and is handed to a ModuleDeclaration built
            // with a different case number.
            ModuleDeclaration(3).invoke(firstDeclaredModule)
            val secondDeclaredModule = he.a_2()
            ModuleDeclaration(2).invoke(secondDeclaredModule)
            val sharedServiceModule = he.a_2()
            // Built like the dependencies entry, but with a DefinitionFactory as the factory.
            val sharedServiceDefinition =
                de.a_2(rootScopeQualifier, SharedService::class, DefinitionFactory(15))
            he.a_2.a(
                sharedServiceModule,
                p4.a_2.C(SharedService::class, rootScopeQualifier),
                fe.a_2(sharedServiceDefinition)
            )
            // All four modules go to the same load call in one list, in this order.
            val modules = listOf(dependenciesModule, firstDeclaredModule, secondDeclaredModule, sharedServiceModule)
            val koin = koinApplication.a
            // The load is only timed and reported when the logger is at this level.
            if ((koin.e as D4.g_2).q(2)) {
                // Only on this path is the load timed: it runs inside u0_2.A, which yields the
                // duration, and the count is the size of the map read from koin.c, so 40 entries
                // and 12 ms give "loaded 40 definitions - 12 ms".
                val duration = u0_2.A { koinApplication.b(modules) }
                val size = ((koin.c as ke.a_2).c as ConcurrentHashMap<*, *>).size
                val logger = koin.e as D4.g_2
                val message = "loaded $size definitions - $duration ms"
                logger.m(2, message)
            } else {
                // Loads the same module list as the timed path, only without measuring or
                // reporting.
                koinApplication.b(modules)
            }
            Unit
        }
        1 -> {
            // Every element is cast and placed at offset 0,0 in list order; an empty list places
            // nothing, and an element of another type throws ClassCastException.
            val placeables = captured as ArrayList<*>
            val placementScope = p1 as C0.b0_2
            val size = placeables.size
            for (index in 0 until size) {
                C0.b0_2.l(placementScope, placeables[index] as C0.c0_2, 0, 0)
            }
            Unit
        }
        3 -> {
            val dragDropState = captured as DragDropState
            val graphicsLayerScope = p1 as n0.B_2
            // Set on every call, whether or not an item is being dragged.
            graphicsLayerScope.b(0.75f)
            // A null index leaves the value null, and the layer then receives 0.
            val lazyViewportItemInfo = dragDropState.draggingItemIndex.value as Int?
            var calculateAlphaFromScroll: Float? = null
            if (lazyViewportItemInfo != null) {
                val index = lazyViewportItemInfo
                val lazyViewportInfo = dragDropState.lazyListState
                // The index from the drag state is turned into a position in this list by
                // subtracting g() of the f0_2 state: index 7 with g() of 5 picks element 2, and an
                // index outside the list gives null through getOrNull.
                val items = lazyViewportInfo.b().k as List<*>
                val lazyViewportItemInfo2 =
                    items.getOrNull(index - (lazyViewportInfo.e.b_5 as U.f0_2).g()) as I.q_2?
                if (lazyViewportItemInfo2 != null) {
                    val draggingItem = dragDropState.draggingItemInfo.value as I.q_2?
                    val startWithoutContentPadding = draggingItem?.l?.toFloat() ?: 0.0f
                    // With a drag offset of 30, a start of 200 on the dragged item and 260 on the
                    // item now at that index, the value is 30 + 200 - 260 = -30; a missing dragged
                    // item counts as a start of 0.
                    calculateAlphaFromScroll = dragDropState.dragOffset.g() +
                            startWithoutContentPadding -
                            lazyViewportItemInfo2.l
                }
            }
            // Any case that found no item sends 0 instead of null.
            graphicsLayerScope.r(calculateAlphaFromScroll ?: 0.0f)
            Unit
        }
        // The mask keeps only the lower half of the packed long, so 0x00000064000000C8 passes 200
        // and drops the upper 100.
        4 -> {
            // The lower 32 bits of the packed size hold the height.
            (captured as U.f0_2).h(((p1 as Z0.l).a and 0xffffffffL).toInt())
            Unit
        }
        5 -> {
            val item = captured as LoadableItem
            val it = p1 as LoadableItem
            // Only groupId and id are compared, so two items that differ in any other field still
            // match; this serves as a predicate against the captured item.
            it.groupId == item.groupId && it.id == item.id
        }
        6 -> {
            val this_PodcastPlaylistActivity = captured as AudioPodcastPlaylistActivity
            val item = p1 as PlaylistItem
            val playlistItemTitle = item.title
            val playlistItemLead = item.lead
            // The extras keys match those used by the fragment variant in case 8, so both screens
            // open the details screen with the same bundle.
            val intent = Intent(this_PodcastPlaylistActivity, AudioPodcastDetailsActivity::class.java)
            val extras = Bundle()
            extras.putString("BUNDLE_PLAYLISTITEM_TITLE", playlistItemTitle)
            extras.putString("BUNDLE_PLAYLISTITEM_LEAD", playlistItemLead)
            intent.putExtras(extras)
            this_PodcastPlaylistActivity.startActivity(intent)
            Unit
        }
        7 -> {
            val resolver = captured as R0.f_2
            val request = p1 as R0.s_2
            val fontWeight = request.b
            val fontStyle = request.c
            val fontSynthesis = request.d
            val cacheKey = request.e
            // The request is rebuilt with null in its first slot while weight, style, synthesis
            // and cache key carry over, and the field a of the resolver's result is returned.
            resolver.a(R0.s_2(null, fontWeight, fontStyle, fontSynthesis, cacheKey)).a
        }
        8 -> {
            val this_PodcastPlaylistFragment = captured as PodcastPlaylistFragment
            val item = p1 as PlaylistItem
            // requireActivity throws IllegalStateException when the fragment is not attached, so
            // this case only works while the fragment is attached.
            val context: Context = this_PodcastPlaylistFragment.requireActivity()
            val playlistItemTitle = item.title
            val playlistItemLead = item.lead
            val intent = Intent(context, AudioPodcastDetailsActivity::class.java)
            val extras = Bundle()
            extras.putString("BUNDLE_PLAYLISTITEM_TITLE", playlistItemTitle)
            extras.putString("BUNDLE_PLAYLISTITEM_LEAD", playlistItemLead)
            intent.putExtras(extras)
            context.startActivity(intent)
            Unit
        }
        9 -> {
            val this_addCallback = captured as AudioListFragment
            this_addCallback.bottomSheetBehavior?.J(4)
            Unit
        }
        10 -> {
            val this_addCallback = captured as AudioInfoFragment
            this_addCallback.parentFragmentManager.P()
            Unit
        }
        11 -> {
            val ids = captured as Iterable<*>
            val statement = p1 as La.l
            // Statement slots are 1-based, so [5, 9] binds 5 to slot 1 and 9 to slot 2; an empty
            // list binds nothing, and an element that is not a Number throws ClassCastException.
            ids.forEachIndexed { index, id ->
                statement.f(index + 1, (id as Number).toLong())
            }
            Unit
        }
        12 -> {
            val query = captured as ParameterizedQuery
            val statement = p1 as La.l
            // The two query fields go to slots 1 and 2 in this fixed order, which the SQL using
            // this binder must match.
            statement.c(1, query.firstParam)
            statement.c(2, query.secondParam)
            Unit
        }
        13 -> {
            @Suppress("UNCHECKED_CAST")
            val mapper = captured as Function2<String, String, Any?>
            val cursor = (p1 as La.a_2).a
            // A NULL in column 0 or 1 throws NullPointerException here, before the mapper runs, so
            // the query must select two non-null text columns in that order.
            val first = (if (cursor.isNull(0)) null else cursor.getString(0))!!
            val second = (if (cursor.isNull(1)) null else cursor.getString(1))!!
            mapper.invoke(first, second)
        }
        14 -> {
            val this_addCallback = captured as TtsSettingsFragment
            this_addCallback.parentFragmentManager.P()
            Unit
        }
        15 -> {
            (captured as U.y_2).z(p1)
            Unit
        }
        16 -> {
            val this_callerEffect = captured as U.A0_2
            val it = p1 as Throwable
            // The Throwable passed in becomes the cause of the new cancellation exception, so the
            // original failure stays reachable from it.
            val cancellationException = fd.C_2.a("Recomposer effect job completed", it)
            // Reading d and writing the state happen under the lock on field c, so no other holder
            // of that lock sees d and the state out of step.
            synchronized(this_callerEffect.c) {
                val runnerJob = this_callerEffect.d
                if (runnerJob != null) {
                    // When d is set, the state first becomes ShuttingDown, the exception goes to
                    // d, r is cleared, and a t_2 built from this object and the Throwable is
                    // handed to d.
                    this_callerEffect.u.value = U.u0_2.ShuttingDown
                    runnerJob.l(cancellationException)
                    this_callerEffect.r = null
                    runnerJob.A(R0.t_2(3, this_callerEffect, it))
                } else {
                    // With no d, the exception is kept in e and the state moves straight to
                    // ShutDown, skipping ShuttingDown.
                    this_callerEffect.e = cancellationException
                    this_callerEffect.u.value = U.u0_2.ShutDown
                }
            }
            Unit
        }
        17 -> {
            val readObserver = captured as x.H_2
            // Only e0.t_2 arguments get f(4) called; every argument, of any type, then goes to the
            // captured observer.
            if (p1 is e0.t_2) {
                p1.f(4)
            }
            readObserver.a(p1)
            Unit
        }
        18 -> {
            (captured as B9.w_2).i = p1 as f4.a_2
            Unit
        }
        19 -> {
            (captured as Function0<*>).invoke()
        }
        20 -> {
            val this_BillingManager = captured as NativeAuthFragment
            val it = p1 as UiPaymentProduct
            val manager = this_BillingManager.billingManager
            // The second flag is true only when productType equals "subs" exactly; any other
            // value, including null, passes false.
            manager.launchPurchaseFlow(
                this_BillingManager,
                this_BillingManager.requireActivity(),
                it.productType == "subs",
                it.productDetails,
                this_BillingManager.purchaseCallback,
                this_BillingManager.errorCallback
            )
            Unit
        }
        21 -> {
            val it = p1 as e4.a_2
            // Every column index is looked up by name before any row is read, so the reads below
            // do not depend on column order in the table.
            val statement = it.B0("SELECT * FROM ApplicationSettings LIMIT 1")
            var result: ApplicationSettings? = null
            try {
                val columnIndex = q9.b_2.w(statement, "id")
                val appShortcutIndex = q9.b_2.w(statement, "appShortcut")
                val availablePeriodIndex = q9.b_2.w(statement, "availablePeriod")
                val deviceLogUrlIndex = q9.b_2.w(statement, "deviceLogUrl")
                val deviceLogUsernameIndex = q9.b_2.w(statement, "deviceLogUsername")
                val deviceLogPasswordIndex = q9.b_2.w(statement, "deviceLogPassword")
                val emergencyStatusUrlIndex = q9.b_2.w(statement, "emergencyStatusUrl")
                val emergencyStatusUsernameIndex = q9.b_2.w(statement, "emergencyStatusUsername")
                val emergencyStatusPasswordIndex = q9.b_2.w(statement, "emergencyStatusPassword")
                val powerSearchAvailableSinceIndex = q9.b_2.w(statement, "powerSearchAvailableSince")
                val serverVersionIndex = q9.b_2.w(statement, "serverVersion")
                val publicationIntervalIndex = q9.b_2.w(statement, "publicationInterval")
                val semanticSearchPeriodIndex = q9.b_2.w(statement, "semanticSearchPeriod")
                // With LIMIT 1 only one row is checked; an empty table leaves result null, and
                // null is what the case returns.
                if (statement.v0()) {
                    val id =
                            if (statement.isNull(columnIndex)) null else statement.getLong(columnIndex)
                    val appShortcut =
                            if (statement.isNull(appShortcutIndex)) null else statement.a0(appShortcutIndex)
                    // Integer columns are read as long and narrowed with toInt, so a stored
                    // 4294967297 becomes 1.
                    val availablePeriod =
                            if (statement.isNull(availablePeriodIndex)) null else statement.getLong(
                                    availablePeriodIndex
                            ).toInt()
                    val deviceLogUrl =
                            if (statement.isNull(deviceLogUrlIndex)) null else statement.a0(
                                    deviceLogUrlIndex
                            )
                    val deviceLogUsername =
                            if (statement.isNull(deviceLogUsernameIndex)) null else statement.a0(
                                    deviceLogUsernameIndex
                            )
                    val deviceLogPassword =
                            if (statement.isNull(deviceLogPasswordIndex)) null else statement.a0(
                                    deviceLogPasswordIndex
                            )
                    val emergencyStatusUrl =
                            if (statement.isNull(emergencyStatusUrlIndex)) null else statement.a0(
                                    emergencyStatusUrlIndex
                            )
                    val emergencyStatusUsername =
                            if (statement.isNull(emergencyStatusUsernameIndex)) null else statement.a0(
                                    emergencyStatusUsernameIndex
                            )
                    val emergencyStatusPassword =
                            if (statement.isNull(emergencyStatusPasswordIndex)) null else statement.a0(
                                    emergencyStatusPasswordIndex
                            )
                    // The stored long, or null, goes to Converters.toLocalDate, so the date's
                    // format is set by that converter and not here.
                    val powerSearchAvailableSince = Converters.toLocalDate(
                            if (statement.isNull(powerSearchAvailableSinceIndex)) null else statement.getLong(
                                    powerSearchAvailableSinceIndex
                            )
                    )
                    val serverVersion =
                            if (statement.isNull(serverVersionIndex)) null else statement.getLong(
                                    serverVersionIndex
                            ).toInt()
                    val publicationInterval =
                            if (statement.isNull(publicationIntervalIndex)) null else statement.getLong(
                                    publicationIntervalIndex
                            ).toInt()
                    val semanticSearchPeriod =
                            if (statement.isNull(semanticSearchPeriodIndex)) null else statement.getLong(
                                    semanticSearchPeriodIndex
                            ).toInt()
                    // The object is built with its no-argument constructor and then filled field
                    // by field, so any field not set here keeps its default.
                    val settings = ApplicationSettings()
                    settings.id = id
                    settings.appShortcut = appShortcut
                    settings.availablePeriod = availablePeriod
                    settings.deviceLogUrl = deviceLogUrl
                    settings.deviceLogUsername = deviceLogUsername
                    settings.deviceLogPassword = deviceLogPassword
                    settings.emergencyStatusUrl = emergencyStatusUrl
                    settings.emergencyStatusUsername = emergencyStatusUsername
                    settings.emergencyStatusPassword = emergencyStatusPassword
                    settings.powerSearchAvailableSince = powerSearchAvailableSince
                    settings.serverVersion = serverVersion
                    settings.publicationInterval = publicationInterval
                    settings.semanticSearchPeriod = semanticSearchPeriod
                    result = settings
                }
            } finally {
                // Runs on both normal return and exception, so the statement is closed even when a
                // read or the converter throws.
                statement.close()
            }
            result
        }
        22 -> {
            val this_execute = captured as ContentGroup_Dao
            val it = p1 as e4.a_2
            val stmt = it.B0("SELECT * FROM ContentGroup")
            try {
                val groupIdIndex = q9.b_2.w(stmt, "groupId")
                val totalBytesIndex = q9.b_2.w(stmt, "totalBytes")
                val pubDateIndex = q9.b_2.w(stmt, "pubDate")
                val mutationIndex = q9.b_2.w(stmt, "mutation")
                // Collect the group ids first so the related items can be loaded in one pass.
                val dictionaryStorage = ArrayMap<String, ArrayList<LoadableItem>>(0)
                while (stmt.v0()) {
                    val key = if (stmt.isNull(groupIdIndex)) null else stmt.a0(groupIdIndex)
                    if (key != null && !dictionaryStorage.containsKey(key)) {
                        dictionaryStorage.put(key, ArrayList())
                    }
                }
                // reset() sits between the two loops that both call v0(), so the second loop reads
                // the same rows the first one walked.
                stmt.reset()
                // The map and the same connection go to fetchLoadableItems before any
                // ContentGroupWithLoadableItems is built, so the lists the second loop picks up
                // are the ones held in the map after that call.
                this_execute.fetchLoadableItems(it, dictionaryStorage)
                val list = ArrayList<ContentGroupWithLoadableItems>()
                while (stmt.v0()) {
                    val groupId = if (stmt.isNull(groupIdIndex)) null else stmt.a0(groupIdIndex)
                    val totalBytes = if (stmt.isNull(totalBytesIndex)) null else stmt.getLong(totalBytesIndex)
                    val pubDate = if (stmt.isNull(pubDateIndex)) null else stmt.a0(pubDateIndex)
                    val mutation = if (stmt.isNull(mutationIndex)) null else stmt.a0(mutationIndex)
                    // Constructor order is totalBytes, groupId, pubDate, mutation, not the order
                    // of the column lookups above.
                    val contentGroup = ContentGroup(totalBytes, groupId, pubDate, mutation)
                    val key = if (stmt.isNull(groupIdIndex)) null else stmt.a0(groupIdIndex)
                    // Rows with the same groupId get the same list object from the map, while a
                    // row with a null groupId gets a new empty list of its own.
                    val loadableItems = if (key != null) dictionaryStorage[key] else ArrayList()
                    list.add(ContentGroupWithLoadableItems(contentGroup, loadableItems))
                }
                // An empty table gives an empty list, and the finally block still closes the
                // statement.
                list
            } finally {
                stmt.close()
            }
        }
        23 -> {
            loadDevice(p1)
        }
        24 -> {
            loadIssues(p1)
        }
        25 -> {
            val this_execute = captured as RegionGroupLoader
            val it = p1 as e4.a_2
            val stmt = it.B0("SELECT * FROM RegionGroup")
            try {
                val keyIndex = q9.b_2.w(stmt, "shortcut")
                val keyIndex2 = q9.b_2.w(stmt, "name")
                // Collect the shortcuts first so the regions can be loaded in one pass.
                val valueMap = ArrayMap<String, ArrayList<Region>>(0)
                while (stmt.v0()) {
                    val key = if (stmt.isNull(keyIndex)) null else stmt.a0(keyIndex)
                    if (key != null && !valueMap.containsKey(key)) {
                        valueMap.put(key, ArrayList())
                    }
                }
                stmt.reset()
                this_execute.fetchRegions(it, valueMap)
                val list = ArrayList<RegionGroup2>()
                while (stmt.v0()) {
                    val shortcut = if (stmt.isNull(keyIndex)) null else stmt.a0(keyIndex)
                    val name = if (stmt.isNull(keyIndex2)) null else stmt.a0(keyIndex2)
                    val regionGroup = RegionGroup(shortcut, name)
                    val key = if (stmt.isNull(keyIndex)) null else stmt.a0(keyIndex)
                    // Groups sharing a shortcut share one list object; a group with a null
                    // shortcut gets a new empty list.
                    val regions = if (key != null) valueMap[key] else ArrayList()
                    list.add(RegionGroup2(regionGroup, regions))
                }
                list
            } finally {
                stmt.close()
            }
        }
        26 -> {
            (captured as b7.e_2).l_2 = true
            Unit
        }
        27 -> {
            val this_Weekli = captured as WeekliActivity
            val it = p1 as String
            val urlHelper = this_Weekli.urlHelper
            // The tapped string goes to openUrl unchanged, with this activity as the first
            // argument and true as the third.
            urlHelper.openUrl(this_Weekli, it, true)
            Unit
        }
        28 -> {
            (captured as d0.d_2).c?.a(p1) ?: true
        }
        else -> {
            val observer = captured as N3.y_2
            // All reads and writes of j's fields happen under the lock on h.
            synchronized(observer.h) {
                // Both j and its field b must already be set; if either is null the !! throws
                // NullPointerException and nothing is recorded.
                val scopeMap = (observer.j as e0.q_2?)!!
                val scope = scopeMap.b!!
                val token = scopeMap.d
                var scopeReads = scopeMap.c
                // The reads holder is created only on first use, stored back into c, and passed to
                // f.m together with the scope, so later calls in the same scope reuse it.
                if (scopeReads == null) {
                    scopeReads = x.B_2()
                    scopeMap.c = scopeReads
                    scopeMap.f.m(scope, scopeReads)
                }
                // Each call records the argument together with the current token and scope into
                // the shared reads holder.
                scopeMap.c(p1, token, scope, scopeReads)
            }
            Unit
        }
    }

    /**
     * Reads at most one Device row, looks up each column index by name, and returns null when the
     * table is empty.
     */
    private fun loadDevice(p1: Any?): Any? {
        val connection = p1 as e4.a_2
        val statement = connection.B0("SELECT * FROM Device LIMIT 1")
        var device: Device? = null
        try {
            val idIndex = q9.b_2.w(statement, "id")
            val aboIdIndex = q9.b_2.w(statement, "aboId")
            val isAdminDeviceIndex = q9.b_2.w(statement, "isAdminDevice")
            val isAlwaysAuthorizedIndex = q9.b_2.w(statement, "isAlwaysAuthorized")
            val clientVersionIndex = q9.b_2.w(statement, "clientVersion")
            val isDeviceLogIndex = q9.b_2.w(statement, "isDeviceLog")
            val deviceTypeIndex = q9.b_2.w(statement, "deviceType")
            val localeIndex = q9.b_2.w(statement, "locale")
            val pushTokenIndex = q9.b_2.w(statement, "pushToken")
            val regionIndex = q9.b_2.w(statement, "region")
            val registrationTimeIndex = q9.b_2.w(statement, "registrationTime")
            val freedaysExpiredTimeIndex = q9.b_2.w(statement, "freedaysExpiredTime")
            val osVersionIndex = q9.b_2.w(statement, "osVersion")
            val deviceModelIndex = q9.b_2.w(statement, "deviceModel")
            val aboLoggedInIndex = q9.b_2.w(statement, "aboLoggedIn")
            if (statement.v0()) {
                val id = if (statement.isNull(idIndex)) null else statement.a0(idIndex)
                val aboId = if (statement.isNull(aboIdIndex)) null else statement.a0(aboIdIndex)
                // Flag columns are stored as integers, and any non-zero value counts as true, so 2
                // reads as true and 0 as false; NULL stays null.
                val isAdminDevice =
                    if (statement.isNull(isAdminDeviceIndex)) null else statement.getLong(isAdminDeviceIndex).toInt() != 0
                val isAlwaysAuthorized =
                    if (statement.isNull(isAlwaysAuthorizedIndex)) null else statement.getLong(isAlwaysAuthorizedIndex).toInt() != 0
                val clientVersion = if (statement.isNull(clientVersionIndex)) null else statement.a0(clientVersionIndex)
                val isDeviceLog =
                    if (statement.isNull(isDeviceLogIndex)) null else statement.getLong(isDeviceLogIndex).toInt() != 0
                val deviceType = if (statement.isNull(deviceTypeIndex)) null else statement.a0(deviceTypeIndex)
                val locale = if (statement.isNull(localeIndex)) null else statement.a0(localeIndex)
                val pushToken = if (statement.isNull(pushTokenIndex)) null else statement.a0(pushTokenIndex)
                val region = if (statement.isNull(regionIndex)) null else statement.a0(regionIndex)
                // Times are stored as epoch milliseconds and wrapped in Date; NULL stays null.
                val registrationTime =
                    if (statement.isNull(registrationTimeIndex)) null else Date(statement.getLong(registrationTimeIndex))
                val freedaysExpiredTime =
                    if (statement.isNull(freedaysExpiredTimeIndex)) null else Date(statement.getLong(freedaysExpiredTimeIndex))
                val osVersion = if (statement.isNull(osVersionIndex)) null else statement.a0(osVersionIndex)
                val deviceModel = if (statement.isNull(deviceModelIndex)) null else statement.a0(deviceModelIndex)
                val aboLoggedIn =
                    if (statement.isNull(aboLoggedInIndex)) null else statement.getLong(aboLoggedInIndex).toInt() != 0
                // The arguments follow the constructor's order, which differs from the order of
                // the column lookups only if the constructor changes, so a new field needs both a
                // lookup and a matching position here.
                device = Device(
                    id,
                    aboId,
                    isAdminDevice,
                    isAlwaysAuthorized,
                    clientVersion,
                    isDeviceLog,
                    deviceType,
                    locale,
                    pushToken,
                    region,
                    registrationTime,
                    freedaysExpiredTime,
                    osVersion,
                    deviceModel,
                    aboLoggedIn
                )
            }
        } finally {
            // Closes the statement whether a row was found, none was found, or a read threw.
            statement.close()
        }
        return device
    }

    /**
     * Returns every Issue row the WHERE clause keeps, as a new list in the order the statement
     * gives them; no matching rows give an empty list.
     */
    private fun loadIssues(p1: Any?): Any? {
        val connection = p1 as e4.a_2
        val statement = connection.B0("SELECT * FROM Issue WHERE markedForDeletion=null OR markedForDeletion=0")
        try {
            val idIndex = q9.b_2.w(statement, "id")
            val bytesOfAllZipsIndex = q9.b_2.w(statement, "bytesOfAllZips")
            val isFullyDownloadedIndex = q9.b_2.w(statement, "isFullyDownloaded")
            val isReadableIndex = q9.b_2.w(statement, "isReadable")
            val saveDateIndex = q9.b_2.w(statement, "saveDate")
            val markedForDeletionIndex = q9.b_2.w(statement, "markedForDeletion")
            val bezugsArtIndex = q9.b_2.w(statement, "bezugsArt")
            val banderoleUrlIndex = q9.b_2.w(statement, "banderoleUrl")
            val statsIdIndex = q9.b_2.w(statement, "statsId")
            val widthIndex = q9.b_2.w(statement, "width")
            val heightIndex = q9.b_2.w(statement, "height")
            val newsItemCountIndex = q9.b_2.w(statement, "newsItemCount")
            val pageCountIndex = q9.b_2.w(statement, "pageCount")
            val hasArticleTilesIndex = q9.b_2.w(statement, "hasArticleTiles")
            val logoUrlIndex = q9.b_2.w(statement, "logoUrl")
            val issueInfoIndex = q9.b_2.w(statement, "issueInfo")
            val issues = ArrayList<Issue>()
            while (statement.v0()) {
                val id = if (statement.isNull(idIndex)) null else statement.a0(idIndex)
                val bytesOfAllZips =
                    if (statement.isNull(bytesOfAllZipsIndex)) null else statement.getLong(bytesOfAllZipsIndex)
                // These three flags are read with getLong and no null check, so each column must
                // hold a number for the row to read.
                val isFullyDownloaded = statement.getLong(isFullyDownloadedIndex).toInt() != 0
                val isReadable = statement.getLong(isReadableIndex).toInt() != 0
                val saveDate = if (statement.isNull(saveDateIndex)) null else Date(statement.getLong(saveDateIndex))
                val markedForDeletion = statement.getLong(markedForDeletionIndex).toInt() != 0
                val bezugsArt = if (statement.isNull(bezugsArtIndex)) null else statement.a0(bezugsArtIndex)
                val banderoleUrl = if (statement.isNull(banderoleUrlIndex)) null else statement.a0(banderoleUrlIndex)
                val statsId = if (statement.isNull(statsIdIndex)) null else statement.a0(statsIdIndex)
                // Width and height are read as doubles; the other number columns go through long,
                // with count columns narrowed to Int.
                val width = if (statement.isNull(widthIndex)) null else statement.getDouble(widthIndex)
                val height = if (statement.isNull(heightIndex)) null else statement.getDouble(heightIndex)
                val newsItemCount =
                    if (statement.isNull(newsItemCountIndex)) null else statement.getLong(newsItemCountIndex).toInt()
                val pageCount = if (statement.isNull(pageCountIndex)) null else statement.getLong(pageCountIndex).toInt()
                val hasArticleTiles =
                    if (statement.isNull(hasArticleTilesIndex)) null else statement.getLong(hasArticleTilesIndex).toInt() != 0
                val logoUrl = if (statement.isNull(logoUrlIndex)) null else statement.a0(logoUrlIndex)
                // The issueInfo text, or null, goes to Converters.toIssueInfoList, so the list's
                // format is set by that converter.
                val issueInfo = Converters.toIssueInfoList(
                    if (statement.isNull(issueInfoIndex)) null else statement.a0(issueInfoIndex)
                )
                issues.add(
                    Issue(
                        id,
                        bytesOfAllZips,
                        isFullyDownloaded,
                        isReadable,
                        saveDate,
                        markedForDeletion,
                        bezugsArt,
                        banderoleUrl,
                        statsId,
                        width,
                        height,
                        newsItemCount,
                        pageCount,
                        hasArticleTiles,
                        logoUrl,
                        issueInfo
                    )
                )
            }
            // The list is returned from inside try, so the finally block closes the statement
            // after the return value has been produced.
            return issues
        } finally {
            statement.close()
        }
    }
}
