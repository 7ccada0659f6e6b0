/*
 * Base fragment that builds its component lazily and injects fields once on attach. Both onAttach
 * overloads make sure an nb.j_2 wrapper exists around the fragment's context, then call
 * injectOnce. getContext and onGetLayoutInflater return wrapped contexts.
 * getDefaultViewModelProviderFactory combines the default factory with parts taken from the
 * activity component.
 */
package app.ui;

import app.util.DateHelper;
import app.util.ViewHelper;

import app.di.AppComponent;
import app.di.FragmentComponent;

import app.stats.StatisticsManager;

import app.ui3.BaseFragment;

import E9.u0_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.g0_2;

import b9.G_2;
import b9.M_2;
import b9.h0_2;

import com.google.android.gms.internal.measurement.w_2;

import java.util.Objects;

public abstract class HiltFragment extends BaseFragment implements pb.b_2 {

  /** When set, {@link #getContext()} keeps returning the wrapper even while the fragment is detached. */
  public boolean contextCheckDisabled = false;

	/**
	 * Volatile so the double-checked creation in G() hands other threads a fully built instance.
	 */
	public volatile nb.f_2 componentManager;

	/**
	 * The lock to make sure the component manager is only created once.
	 */
	public final Object componentLock = new Object();

  public nb.j_2 contextWrapper;

  /** Whether the fields have been injected. */
	public boolean injected = false;

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);

		ensureContextWrapper();
		injectOnce();
	}

	@Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);

    // Checked only once a wrapper exists: unwrapping it must lead back to this same activity, so a
    // second attach to a different activity fails the check.
    Context baseContext = contextWrapper;
    boolean sameContext;
    if (baseContext != null) {
      // Unwrap until the activity or a context that is no wrapper is reached
      while (baseContext instanceof ContextWrapper && !(baseContext instanceof Activity)) {
        baseContext = ((ContextWrapper) baseContext).getBaseContext();
      }
      sameContext = baseContext == activity;
    } else {
      sameContext = true;
    }
    Td.c_2.o(
        sameContext,
        "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");

    ensureContextWrapper();
    injectOnce();
  }

	@Override
	public final Object G() {
		// The first null check skips the lock on the usual path, and the second one, under
		// componentLock, stops two threads from each creating a manager.
		if (componentManager == null) {
			synchronized (componentLock) {
				if (componentManager == null) {
					componentManager = new nb.f_2(this);
				}
			}
		}
		return componentManager.G();
	}

  @Override
  public final Context getContext() {
    // While detached this returns null unless contextCheckDisabled is set. If the flag is set and
    // no wrapper exists yet, ensureContextWrapper still requires a non-null context.
    if (super.getContext() == null && !contextCheckDisabled) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  public final void ensureContextWrapper() {
    if (contextWrapper == null) {
      Context context = super.getContext();
      nb.j_2 wrapper = new nb.j_2(Objects.requireNonNull(context));
      a4.b_2 observer = new a4.b_2(5, wrapper);
      wrapper.a = null;
      getLifecycle().a(observer);
      contextWrapper = wrapper;
      ((AppComponent) (kb.a_2) com.google.android.gms.internal.play_billing.u0_2.u(super.getContext(), kb.a_2.class))
          .getClass();
      int ignored = M_2.c;
      h0_2 boundFlags = h0_2.j;
      // contextCheckDisabled takes the single bound value from h0_2.j when one exists and defaults
      // to true when none is bound. More than one binding fails the check above.
      Td.c_2.o(boundFlags.h <= 1, "Cannot bind the flag @DisableFragmentGetContextFix more than once.");
      contextCheckDisabled = !boundFlags.isEmpty() ? ((Boolean) ((G_2) boundFlags.p_4()).next()).booleanValue() : true;
    }
  }

  @Override
  public final g0_2 getDefaultViewModelProviderFactory() {
    g0_2 defaultFactory = super.getDefaultViewModelProviderFactory();
    w_2 factoryParts = ((FragmentComponent) (mb.b_2) u0_2.v(mb.b_2.class, this)).activityComponent.viewModelFactoryParts();
    return new mb.f_2((qb.c_2) factoryParts.b, Objects.requireNonNull(defaultFactory), (K0.l) factoryParts.c);
  }

	@Override
  public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // Each call builds a fresh wrapper around the inflater's context, stores the inflater in the
    // wrapper's a field, and returns a clone of the inflater bound to that wrapper.
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    Context context = inflater.getContext();
    nb.j_2 wrapped = new nb.j_2(Objects.requireNonNull(context));
    a4.b_2 observer = new a4.b_2(5, wrapped);
		wrapped.a = inflater;

    getLifecycle().a(observer);

    return inflater.cloneInContext(wrapped);
  }

	public final void injectOnce() {
		if (!injected) {
			// The flag is set before the lookups, so a repeated attach never injects twice. The
			// instance must be an AboCodeFragment, or the cast below fails.
			injected = true;
			FragmentInjector injector = (FragmentInjector) G();
			AboCodeFragment fragment = (AboCodeFragment) this;
			AppComponent appComponent = ((FragmentComponent) injector).appComponent;
			fragment.statsManager = (StatisticsManager) appComponent.statisticsManagerProvider.get();
			fragment.dateUtil = (DateHelper) appComponent.dateHelperProvider.get();
			fragment.viewUtil = (ViewHelper) appComponent.viewHelperProvider.get();
		}
	}

}
