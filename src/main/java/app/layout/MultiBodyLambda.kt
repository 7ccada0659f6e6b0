/*
 * Runs one of many small actions chosen by an integer opcode, each applied to a single captured
 * state object that the branch casts to the type it expects. The actions include UI-node
 * invalidation, coroutine context assembly, navigation controller setup, a file-store guard, color
 * blending, frame timing, resource root discovery and scope teardown. The opcode and state are
 * fixed at construction, so every call repeats the same branch on the same object. A state of the
 * wrong type fails with a ClassCastException at the cast, and any opcode outside 0 to 28 falls
 * into the scope-closing branch.
 */
package app.layout

import android.os.Trace
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.k0_2
import androidx.navigation.fragment.NavHostFragment
import app.animation.EasingCurves
import app.colorspace.ColorSpaceCatalog
import app.connection.PeerConnection
import app.data.StoreRepository
import app.di.Container
import app.engine.ClientEngine
import app.errors.Failures
import app.graphics.ColorFactory
import app.graphics.ColorValue
import app.handlers.SilentHandler
import app.holder.ValueHolder
import app.input.InputHost
import app.locals.LocalKey
import app.locals.LocalsManager
import app.logging.LogSink
import app.model.ModelHolder
import app.modifier.ModifierNode
import app.navigation.BackStackStoreViewModel
import app.navigation.GraphInflater
import app.navigation.NavBackStackEntryState
import app.navigation.NavigationController
import app.navigation.UriDeepLink
import app.navigators.DialogScreenNavigator
import app.navigators.FragmentScreenNavigator
import app.node.CompatNode
import app.node.Coordinator
import app.node.NodeUpdates
import app.node.UiNode
import app.observe.ObservedTarget
import app.palette.ColorPair
import app.paths.PathStrings
import app.popup.PopupHost
import app.positioning.PositionDispatcher
import app.prefs.PrefsProperties
import app.prefs.PrefsProvider
import app.prefs.PrefsSession
import app.provider.ModelLookup
import app.registry.InstanceStore
import app.registry.ScopeStore
import app.resources.EntryFilter
import app.resources.ResourceRoots
import app.resources.ZipOpener
import app.saving.StateProvider
import app.scoping.ScopeHandle
import app.storage.FileStorage
import app.storage.KeyValueStore
import app.timing.FrameClock
import app.timing.FrameDispatch
import app.ui.TargetNode
import app.viewmodel.EmptyExtras
import java.io.File
import java.net.URI
import java.security.cert.X509Certificate
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * A zero-argument function whose body is selected by opcode. The instance has no other fields, so
 * any mutation happens on the captured state or on global objects the branch reaches.
 */
class MultiBodyLambda(
    val opcode: Int, val state: Any?
) : Lambda<Any?>(0), Function0<Any?> {

    /**
     * Wraps an existing function under opcode 20, whose branch only invokes it and returns its
     * result.
     */
    constructor(function: Function0<*>) : this(20, function)

    /**
     * Dispatches on opcode. Branches with no natural result return Unit, so callers always get a
     * non-void value.
     */
    override fun invoke(): Any? {
        when (opcode) {
            0 -> {
                val editState = state as EditState
                // The composition is deactivated only while the active flag is false; an active
                // state is left as it is.
                if (!editState.activeState.value) {
                    editState.composition?.deactivate()
                }
                return Unit
            }

            1 -> {
                val subcomposition = (state as TabFragment).subcomposition()
                val root = subcomposition.root
                val childCount = root.childList().vector.size
                // Work runs only when the recorded index differs from the root's current child
                // count. When they match, nothing is flagged and no remeasure is requested.
                if (subcomposition.currentIndex != childCount) {
                    // Walks the hash map's metadata groups and flags every stored node state.
                    val nodeStates = subcomposition.nodeStates
                    val values = nodeStates.values
                    val metadata = nodeStates.metadata
                    // The last metadata long is not treated as a group. With three longs,
                    // lastGroup is 1, so groups 0 and 1 are scanned. With fewer than two longs,
                    // lastGroup is negative and the scan is skipped.
                    val lastGroup = metadata.size - 2
                    if (lastGroup >= 0) {
                        var group = 0
                        while (true) {
                            var slots = metadata[group]
                            // A group is examined only when this masked expression differs from
                            // the constant. Otherwise all eight of its slots are passed over
                            // without being read one by one.
                            if (((slots.inv() shl 7) and slots and -0x7f7f7f7f7f7f7f80L) != -9187201950435737472L) {
                                // This evaluates to 8 for every group before lastGroup and to 7
                                // for lastGroup itself. For example, with lastGroup 2, group 1
                                // gives (-1).inv() = 0, then 0 ushr 31 = 0, so 8 slots. Group 2
                                // gives 0.inv() = -1, and -1 ushr 31 = 1, so 7 slots.
                                val slotCount = 8 - ((group - lastGroup).inv() ushr 31)
                                for (slot in 0 until slotCount) {
                                    // A low byte under 128, meaning its high bit is clear, marks a
                                    // filled slot. Its value sits at group * 8 + slot, so group 1,
                                    // slot 3 reads values[11].
                                    if ((0xffL and slots) < 128L) {
                                        (values[(group shl 3) + slot] as EditState).forceRecompose = true
                                    }
                                    slots = slots shr 8
                                }
                                // A short count only happens on the last group, so the scan ends
                                // after it.
                                if (slotCount != 8) {
                                    break
                                }
                            }
                            if (group == lastGroup) {
                                break
                            }
                            group++
                        }
                    }
                    // Trees with a lookahead root get a lookahead remeasure; the others get a
                    // normal one. In both cases the request is skipped when one is already
                    // pending.
                    if (root.lookaheadRoot != null) {
                        if (!root.layoutDelegate.lookaheadMeasurePending) {
                            root.requestLookaheadRemeasure()
                        }
                    } else if (!root.isMeasurePending()) {
                        root.requestRemeasure()
                    }
                }
                return Unit
            }

            2 -> {
                // The SupervisorJob has no parent, so the context is a root. A failing child does
                // not cancel its siblings.
                val job = SupervisorJob(null)
                val handlerKey = CoroutineExceptionHandler.Key
                // Combines the job, an exception-handler element, the engine's dispatcher and a
                // coroutine name into one CoroutineContext.
                return (job + SilentHandler(handlerKey, 1)) + (state as ClientEngine).dispatcher +
                    CoroutineName("ktor-android-context")
            }

            3 -> {
                val manager = state as LocalsManager
                val insertedKeys = manager.insertedKeys
                val inserted = manager.inserted
                val removedKeys = manager.removedKeys
                // The flag is reset before processing, so changes queued while this branch runs
                // can set it again.
                manager.invalidated = false
                val toUpdate = HashSet<CompatNode>()
                val removed = manager.removed
                val removedContent = removed.content
                val removedSize = removed.size
                // removed and removedKeys are parallel lists: index i pairs a node with the key it
                // lost. Removed entries are reached through the head of the node's modifier chain,
                // and only if that head is still attached.
                for (i in 0 until removedSize) {
                    val node = removedContent[i] as UiNode
                    val key = removedKeys.content[i] as LocalKey
                    val head = node.nodes.head as ModifierNode
                    if (head.isAttached) {
                        LocalsManager.invalidateConsumers(head, key, toUpdate)
                    }
                }
                // Both parallel lists are cleared together so their indices stay aligned for the
                // next round.
                removed.clear()
                removedKeys.clear()
                val insertedContent = inserted.content
                val insertedSize = inserted.size
                // Inserted nodes are parallel with insertedKeys in the same way. They are checked
                // for attachment directly, not through a chain head.
                for (i in 0 until insertedSize) {
                    val node = insertedContent[i] as CompatNode
                    val key = insertedKeys.content[i] as LocalKey
                    if (node.isAttached) {
                        LocalsManager.invalidateConsumers(node, key, toUpdate)
                    }
                }
                inserted.clear()
                insertedKeys.clear()
                // Consumers are collected in a HashSet first, so a consumer reached through
                // several keys or nodes is updated only once, after all invalidations are
                // gathered.
                for (node in toUpdate) {
                    node.updateConsumer()
                }
                return Unit
            }

            4 -> {
                val delegate = (state as UiNode).layoutDelegate
                // The measure pass always has its children marked dirty; the lookahead pass is
                // marked only when it exists.
                delegate.measurePass.childrenDirty = true
                delegate.lookaheadPass?.childrenDirty = true
                return Unit
            }

            5 -> {
                @Suppress("UNCHECKED_CAST")
                val block = state as (Any?) -> Any?
                val layerScope = Coordinator.sharedLayerScope
                // The block runs first so that the outline built next reflects the shape, size,
                // direction and density it set on the shared scope.
                block.invoke(layerScope)
                layerScope.outline =
                    layerScope.shape.createOutline(layerScope.size, layerScope.layoutDirection, layerScope.density)
                return Unit
            }

            6 -> return state as ModelHolder
            // Runs the nested lambda and casts its result; a result of another type throws.
            7 -> return (state as MultiBodyLambda).invoke() as k0_2
            8 -> return (state as ValueHolder).value
            9 -> {
                val controller = state as NavigationController
                // Builds an inflater bound to the controller's context and its navigator set.
                return GraphInflater(controller.context, controller.navigators)
            }

            10 -> return UriDeepLink(state as String, null, null)
            11 -> {
                // The producer must return a File. The absolute path is the key that the global
                // registry tracks.
                val file = ((state as FileStorage).fileProducer as Function0<*>).invoke() as File
                val absolutePath = file.absolutePath
                // The check and the add happen under one lock, so two concurrent callers for the
                // same path cannot both pass the check. A second active store for a path throws
                // IllegalStateException.
                synchronized(FileStorage.activeFilesLock) {
                    val activeFiles = FileStorage.activeFiles
                    check(!activeFiles.contains(absolutePath)) {
                        "There are multiple DataStores active for the same file: " + file + ". You should either maintain your DataStore as a singleton or confirm that there is no two DataStore's active on the same file (by confirming that the scope is cancelled)."
                    }
                    activeFiles.add(absolutePath)
                }
                return file
            }

            12 -> {
                val navHostFragment = state as NavHostFragment
                // A fragment that is not yet attached has no context, so creation fails here
                // instead of later.
                val context = navHostFragment.context ?: throw IllegalStateException(
                    "NavController cannot be created before the fragment is attached"
                )
                val controller = NavigationController(context)
                val inflaterLazy = controller.inflaterLazy
                val lifecycleObserver = controller.lifecycleObserver
                // Moves the observer from any previous lifecycle owner to this fragment. It is
                // done only when the owner changes, so the observer is not registered twice.
                if (navHostFragment != controller.lifecycleOwner) {
                    controller.lifecycleOwner?.lifecycle?.removeObserver(lifecycleObserver)
                    controller.lifecycleOwner = navHostFragment
                    navHostFragment.lifecycle.addObserver(lifecycleObserver)
                }
                val viewModelStore = navHostFragment.viewModelStore
                val currentViewModel = controller.viewModel
                val factory = BackStackStoreViewModel.FACTORY
                val extras = EmptyExtras.INSTANCE
                // The model is looked up under ViewModelProvider's default key format, which is
                // the qualified class name after the DefaultKey prefix.
                val lookup = ModelLookup(viewModelStore, factory, extras)
                val modelClass = BackStackStoreViewModel::class
                val className = modelClass.qualifiedName
                    ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                if (currentViewModel != lookup.getModel(
                        modelClass,
                        "androidx.lifecycle.ViewModelProvider.DefaultKey:$className"
                    ) as BackStackStoreViewModel
                ) {
                    // The store may only be swapped while the back stack is empty. A populated
                    // back stack means a graph was already set, so this throws.
                    if (!controller.backQueue.isEmpty()) {
                        throw IllegalStateException("ViewModelStore should be set before setGraph call")
                    }
                    val replacementLookup = ModelLookup(viewModelStore, factory, extras)
                    val replacementClass = BackStackStoreViewModel::class
                    val replacementName = replacementClass.qualifiedName
                        ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                    controller.viewModel = replacementLookup.getModel(
                        replacementClass,
                        "androidx.lifecycle.ViewModelProvider.DefaultKey:$replacementName"
                    ) as BackStackStoreViewModel
                }
                // The dialog navigator is added before the fragment navigator. Both share the
                // fragment's child fragment manager.
                val navigators = controller.navigators
                val dialogContext = navHostFragment.requireContext()
                val dialogFragmentManager = navHostFragment.childFragmentManager
                navigators.addNavigator(DialogScreenNavigator(dialogContext, dialogFragmentManager))
                val fragmentContext = navHostFragment.requireContext()
                val fragmentManager = navHostFragment.childFragmentManager
                val id = navHostFragment.id
                // Falls back to the default container id when the fragment has none.
                val containerId = if (id == 0 || id == -1) 2131362829 else id
                navigators.addNavigator(FragmentScreenNavigator(fragmentContext, fragmentManager, containerId))
                val savedState = navHostFragment.savedStateRegistry
                    .consumeRestoredStateForKey("android-support-nav:fragment:navControllerState")
                // Restored state is read before any graph is set, so setGraph below can pick up
                // the back stack and navigator state stored on the controller.
                if (savedState != null) {
                    val backStackStates = controller.backStackStates
                    savedState.classLoader = context.classLoader
                    controller.navigatorStateToRestore = savedState.getBundle("android-support-nav:controller:navigatorState")
                    controller.backStackToRestore = savedState.getParcelableArray("android-support-nav:controller:backStack")
                    backStackStates.clear()
                    val destIds = savedState.getIntArray("android-support-nav:controller:backStackDestIds")
                    val backStackIds = savedState.getStringArrayList("android-support-nav:controller:backStackIds")
                    // destIds and backStackIds are parallel arrays matched by position. For
                    // example, destIds [7, 9] and ids ["a", "b"] map 7 to "a" and 9 to "b". The
                    // map is filled only when both are present.
                    if (destIds != null && backStackIds != null) {
                        var index = 0
                        for (destId in destIds) {
                            controller.backStackMap.put(destId, backStackIds.get(index))
                            index++
                        }
                    }
                    val stateIds = savedState.getStringArrayList("android-support-nav:controller:backStackStates")
                    if (stateIds != null) {
                        for (stateId in stateIds) {
                            // Each saved state id has its own parcelable array under a key
                            // suffixed with that id. Ids with no array are skipped.
                            val parcelables =
                                savedState.getParcelableArray("android-support-nav:controller:backStackStates:$stateId")
                            if (parcelables != null) {
                                val entryStates = ArrayDeque<NavBackStackEntryState>(parcelables.size)
                                for (parcelable in parcelables) {
                                    entryStates.addLast(parcelable as NavBackStackEntryState)
                                }
                                backStackStates.put(stateId, entryStates)
                            }
                        }
                    }
                    controller.deepLinkHandled = savedState.getBoolean("android-support-nav:controller:deepLinkHandled")
                }
                // Registers the provider that saves this controller state under the same key it
                // was just restored from, so the round trip uses one key.
                navHostFragment.savedStateRegistry.registerSavedStateProvider(
                    "android-support-nav:fragment:navControllerState",
                    StateProvider(1, controller)
                )
                val graphState = navHostFragment.savedStateRegistry
                    .consumeRestoredStateForKey("android-support-nav:fragment:graphId")
                // A graph id from saved state overrides the fragment's current one.
                if (graphState != null) {
                    navHostFragment.graphId = graphState.getInt("android-support-nav:fragment:graphId")
                }
                navHostFragment.savedStateRegistry.registerSavedStateProvider(
                    "android-support-nav:fragment:graphId",
                    StateProvider(2, navHostFragment)
                )
                val graphId = navHostFragment.graphId
                // A non-zero graph id is inflated and set with no start arguments. Otherwise the
                // id and start arguments come from the fragment arguments, and no graph is set if
                // that id is also 0.
                if (graphId != 0) {
                    controller.setGraph(inflaterLazy.value.inflate(graphId), null)
                } else {
                    val arguments = navHostFragment.arguments
                    val argumentGraphId = if (arguments != null) {
                        arguments.getInt("android-support-nav:fragment:graphId")
                    } else {
                        0
                    }
                    val startDestinationArgs =
                        arguments?.getBundle("android-support-nav:fragment:startDestinationArgs")
                    if (argumentGraphId != 0) {
                        controller.setGraph(inflaterLazy.value.inflate(argumentGraphId), startDestinationArgs)
                    }
                }
                return controller
            }

            13 -> {
                val dispatcher = state as PositionDispatcher
                // The pending request is cleared before dispatch. A new request made during
                // dispatch is therefore not erased by this call.
                dispatcher.pendingRequest = null
                Trace.beginSection("OnPositionedDispatch")
                try {
                    dispatcher.dispatch()
                } finally {
                    // Ending the trace in finally keeps begin and end paired even when dispatch
                    // throws.
                    Trace.endSection()
                }
                return Unit
            }

            14 -> {
                // Throws NullPointerException when the connection has no handshake.
                val handshake = (state as PeerConnection).handshake!!
                // Every peer certificate is cast to X509Certificate; any other certificate type
                // throws ClassCastException.
                return (handshake.peerCertificates() as Iterable<*>).map { it as X509Certificate }
            }

            15 -> {
                NodeUpdates.update(state as ObservedTarget)
                return Unit
            }

            16 -> {
                val pair = state as ColorPair
                val start = pair.start
                val stop = pair.stop
                // The easing curve is sampled at 0, and the result is then clamped to [0, 1].
                val fraction = EasingCurves.standard.transform(0.0f)
                val space = ColorSpaceCatalog.interpolationSpace
                // Both endpoints are converted into the shared interpolation space, so channels
                // are mixed in one space regardless of their source spaces.
                val startConverted = ColorValue.convert(start, space)
                val stopConverted = ColorValue.convert(stop, space)
                val startAlpha = ColorValue.alpha(startConverted)
                val startRed = ColorValue.red(startConverted)
                val startGreen = ColorValue.green(startConverted)
                val startBlue = ColorValue.blue(startConverted)
                val stopAlpha = ColorValue.alpha(stopConverted)
                val stopRed = ColorValue.red(stopConverted)
                val stopGreen = ColorValue.green(stopConverted)
                val stopBlue = ColorValue.blue(stopConverted)
                val clamped = fraction.coerceIn(0.0f, 1.0f)
                val inverse = 1 - clamped
                // Each channel is a linear mix: with clamped = 0.25, red = 0.25 * stopRed + 0.75 *
                // startRed. The mixed color is converted back to the stop color's space.
                val mixed = ColorValue.convert(
                    ColorFactory.color(
                        stopRed * clamped + startRed * inverse,
                        stopGreen * clamped + startGreen * inverse,
                        stopBlue * clamped + startBlue * inverse,
                        clamped * stopAlpha + inverse * startAlpha,
                        space
                    ), ColorValue.colorSpace(stop)
                )
                return ColorValue(mixed)
            }

            17 -> {
                // The function's result must be a Number. For example, 1.3 becomes 1.0 and -0.2
                // becomes 0.0.
                val value = ((state as Function0<*>).invoke() as Number).toFloat()
                return value.coerceIn(0.0f, 1.0f)
            }

            18 -> {
                // Looks up the input method service through the hosting view's context.
                val systemService = (state as InputHost).view.context.getSystemService("input_method")
                return systemService as InputMethodManager
            }

            19 -> {
                val view = (state as InputHost).view
                // Passing false creates the connection in its non-full-editor mode.
                return BaseInputConnection(view, false)
            }

            20 -> return (state as Function0<*>).invoke()
            21 -> {
                (state as PrefsSession).lazyContent.value
                return Unit
            }

            22 -> {
                val provider = state as PrefsProvider
                // The first caller under the lock creates the store from the context and caches it
                // globally. Every later call returns the cached instance, even from a different
                // provider.
                val store = synchronized(PrefsProvider.lock) {
                    var current = PrefsProvider.instance
                    if (current == null) {
                        val context = provider.context
                        current = PrefsProvider.storeDelegate.getValue(context, PrefsProperties.properties[0])
                        PrefsProvider.instance = current
                    }
                    current
                }
                return store
            }

            23 -> {
                val roots = state as ResourceRoots
                val classLoader = roots.classLoader
                val systemFileSystem = roots.systemFileSystem
                // Roots found for the empty resource name are kept only when they use the file
                // protocol. Each one becomes a pair of the system file system and that directory
                // path.
                val directoryUrls = Collections.list(classLoader.getResources(""))
                val fileRoots = ArrayList<Pair<*, *>>()
                for (url in directoryUrls) {
                    val root = if (url.protocol != "file") {
                        null
                    } else {
                        val directory = File(url.toURI()).toString()
                        Pair(systemFileSystem, PathStrings.toPath(directory))
                    }
                    if (root != null) {
                        fileRoots.add(root)
                    }
                }
                val manifestUrls = Collections.list(classLoader.getResources("META-INF/MANIFEST.MF"))
                val jarRoots = ArrayList<Pair<*, *>>()
                for (url in manifestUrls) {
                    val urlString = url.toString()
                    // Only manifest URLs starting with jar:file: and containing '!' yield a root.
                    // Other URLs map to null and are dropped.
                    val separatorIndex = if (urlString.startsWith("jar:file:")) urlString.lastIndexOf("!") else -1
                    val root = if (separatorIndex != -1) {
                        // Drops the "jar:" prefix and the entry part after '!'.
                        val jarPath = File(URI.create(urlString.substring(4, separatorIndex))).toString()
                        val zipFileSystem =
                            ZipOpener.openZip(PathStrings.toPath(jarPath), systemFileSystem, EntryFilter.INSTANCE)
                        Pair(zipFileSystem, ResourceRoots.ROOT)
                    } else {
                        null
                    }
                    if (root != null) {
                        jarRoots.add(root)
                    }
                }
                // Directory roots come before jar roots in the returned list.
                return fileRoots + jarRoots
            }

            24 -> {
                ((state as Container).instanceRegistry as InstanceStore).release()
                return Unit
            }

            25 -> {
                val popup = state as PopupHost
                val coordinates = PopupHost.parentCoordinates(popup)
                // True only when the parent coordinates exist and are attached and the popup
                // content size is known.
                return (if (coordinates != null && coordinates.isAttached()) coordinates else null) != null &&
                    popup.popupContentSize != null
            }

            26 -> {
                val clock = state as FrameClock
                val nanoTime = System.nanoTime()
                val elapsed = Ref.LongRef()
                val frameInterval = Ref.LongRef()
                // The elapsed time and the frame interval are read under the clock's lock, so they
                // come from one consistent snapshot. Integer division truncates the interval: at
                // 60 fps it is 1000000000 / 60 = 16666666 ns.
                synchronized(clock.lock) {
                    elapsed.element = nanoTime - clock.lastFrameNanos
                    frameInterval.element = 1000000000L / clock.framesPerSecond
                }
                // The frame work runs in a coroutine on the clock's scope, so this call returns
                // without waiting for it.
                clock.scope.launch(block = FrameDispatch(elapsed, frameInterval, clock, nanoTime, null))
                return Unit
            }

            27 -> return StoreRepository(state as KeyValueStore)
            28 -> {
                (state as TargetNode).refresh()
                return Unit
            }

            else -> {
                val scope = state as ScopeHandle
                // Marks the scope closed before its callbacks and instances are processed.
                scope.closed = true
                val callbacks = scope.callbacks
                val container = scope.container
                // The message is logged at level 2 only when the logger reports it is at level 1.
                if ((container.logger as LogSink).isAt(1)) {
                    val logger = container.logger as LogSink
                    logger.log(2, "closing scope:'_'")
                }
                val callbackIterator = callbacks.iterator()
                // Any remaining callback makes this throw through Failures, so callbacks must
                // already be empty when the scope closes.
                if (callbackIterator.hasNext()) {
                    throw Failures.unexpectedElement(callbackIterator)
                }
                callbacks.clear()
                val scopeStore = container.scopeRegistry as ScopeStore
                val instanceStore = scopeStore.container.instanceRegistry as InstanceStore
                val instances = (instanceStore.instances as ConcurrentHashMap<*, *>).values
                val closing = ArrayList<Any?>()
                for (instance in instances) {
                }
                val closingIterator = closing.iterator()
                if (closingIterator.hasNext()) {
                    throw Failures.unexpectedElement(closingIterator)
                }
                // Finally drops the scope's entry from the registry's scope map.
                scopeStore.scopeMap.remove("_")
                return Unit
            }
        }
    }
}
