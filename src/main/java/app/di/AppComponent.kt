package app.di

import android.content.Context
import app.api.hashing.SharedUtils
import app.measurement2.Mutation
import app.measurement2.NativeAuthPresenter
import app.measurement2.SourceContext
import K5.ScrollListener
import s5.ItemClickListener
import s5.ItemLongClickListener

/**
 * Root component built from three modules. It implements several listener and injector interfaces
 * so one object can be handed out wherever any of those roles is expected.
 */
class AppComponent(
    @JvmField val mutation: Mutation,
    @JvmField val sourceContext: SourceContext,
    @JvmField val nativeAuthPresenter: NativeAuthPresenter
) : AppInjector, ItemClickListener, ItemLongClickListener, ScrollListener, kb.a_2, nb.c_2, nb.h_2, pb.a_2 {
    /**
     * A typed reference to this component, so code that reads fields can reach it by name.
     */
    @JvmField val self: AppComponent = this

    // Each provider is named after the switching id it is created with
    @JvmField val provider4: qb.d_2 = SharedUtils.provider(this, 4)
    @JvmField val provider5: qb.d_2 = SharedUtils.provider(this, 5)
    @JvmField val provider6: qb.d_2 = SharedUtils.provider(this, 6)
    @JvmField val provider3: qb.d_2 = SharedUtils.provider(this, 3)
    @JvmField val provider8: qb.d_2 = SharedUtils.provider(this, 8)
    @JvmField val provider10: qb.d_2 = SharedUtils.provider(this, 10)
    @JvmField val provider11: qb.d_2 = SharedUtils.provider(this, 11)
    @JvmField val provider12: qb.d_2 = SharedUtils.provider(this, 12)
    @JvmField val provider13: qb.d_2 = SharedUtils.provider(this, 13)
    @JvmField val provider14: qb.d_2 = SharedUtils.provider(this, 14)
    @JvmField val provider15: qb.d_2 = SharedUtils.provider(this, 15)
    @JvmField val provider16: qb.d_2 = SharedUtils.provider(this, 16)
    @JvmField val provider17: qb.d_2 = SharedUtils.provider(this, 17)
    @JvmField val provider18: qb.d_2 = SharedUtils.provider(this, 18)
    @JvmField val provider19: qb.d_2 = SharedUtils.provider(this, 19)
    @JvmField val provider20: qb.d_2 = SharedUtils.provider(this, 20)
    @JvmField val provider21: qb.d_2 = SharedUtils.provider(this, 21)
    @JvmField val provider22: qb.d_2 = SharedUtils.provider(this, 22)
    @JvmField val provider23: qb.d_2 = SharedUtils.provider(this, 23)
    @JvmField val provider24: qb.d_2 = SharedUtils.provider(this, 24)
    @JvmField val provider25: qb.d_2 = SharedUtils.provider(this, 25)
    @JvmField val provider26: qb.d_2 = SharedUtils.provider(this, 26)
    @JvmField val provider27: qb.d_2 = SharedUtils.provider(this, 27)
    @JvmField val provider28: qb.d_2 = SharedUtils.provider(this, 28)
    @JvmField val provider29: qb.d_2 = SharedUtils.provider(this, 29)
    @JvmField val provider30: qb.d_2 = SharedUtils.provider(this, 30)
    @JvmField val provider31: qb.d_2 = SharedUtils.provider(this, 31)
    @JvmField val provider32: qb.d_2 = SharedUtils.provider(this, 32)
    @JvmField val provider33: qb.d_2 = SharedUtils.provider(this, 33)
    @JvmField val provider34: qb.d_2 = SharedUtils.provider(this, 34)
    @JvmField val provider35: qb.d_2 = SharedUtils.provider(this, 35)
    @JvmField val provider36: qb.d_2 = SharedUtils.provider(this, 36)
    @JvmField val provider9: qb.d_2 = SharedUtils.provider(this, 9)
    @JvmField val provider7: qb.d_2 = SharedUtils.provider(this, 7)
    @JvmField val provider37: qb.d_2 = SharedUtils.provider(this, 37)
    @JvmField val provider38: qb.d_2 = SharedUtils.provider(this, 38)
    @JvmField val provider39: qb.d_2 = SharedUtils.provider(this, 39)
    @JvmField val provider42: qb.d_2 = SharedUtils.provider(this, 42)
    @JvmField val provider41: qb.d_2 = SharedUtils.provider(this, 41)
    @JvmField val provider40: qb.d_2 = SharedUtils.provider(this, 40)
    @JvmField val provider44: qb.d_2 = SharedUtils.provider(this, 44)
    @JvmField val provider43: qb.d_2 = SharedUtils.provider(this, 43)
    @JvmField val provider2: qb.d_2 = SharedUtils.provider(this, 2)
    @JvmField val provider45: qb.d_2 = SharedUtils.provider(this, 45)
    @JvmField val provider49: qb.d_2 = SharedUtils.provider(this, 49)
    @JvmField val provider50: qb.d_2 = SharedUtils.provider(this, 50)
    @JvmField val provider48: qb.d_2 = SharedUtils.provider(this, 48)
    @JvmField val provider51: qb.d_2 = SharedUtils.provider(this, 51)
    @JvmField val provider47: qb.d_2 = SharedUtils.provider(this, 47)
    @JvmField val provider53: qb.d_2 = SharedUtils.provider(this, 53)
    @JvmField val provider54: qb.d_2 = SharedUtils.provider(this, 54)
    @JvmField val provider52: qb.d_2 = SharedUtils.provider(this, 52)
    @JvmField val provider46: qb.d_2 = SharedUtils.provider(this, 46)
    @JvmField val provider1: qb.d_2 = SharedUtils.provider(this, 1)
    /**
     * Unlike its neighbours, this id is wrapped in a SwitchingProvider with a second argument of 0
     * and passed through qb.e_2.a, rather than going through SharedUtils.provider.
     */
    @JvmField val provider0: qb.d_2 = qb.e_2.a(SwitchingProvider(this, 0, 0))
    @JvmField val provider60: qb.d_2 = SharedUtils.provider(this, 60)
    @JvmField val provider61: qb.d_2 = SharedUtils.provider(this, 61)
    @JvmField val provider63: qb.d_2 = SharedUtils.provider(this, 63)
    @JvmField val provider62: qb.d_2 = SharedUtils.provider(this, 62)
    @JvmField val provider64: qb.d_2 = SharedUtils.provider(this, 64)
    @JvmField val provider59: qb.d_2 = SharedUtils.provider(this, 59)
    @JvmField val provider58: qb.d_2 = SharedUtils.provider(this, 58)
    @JvmField val provider65: qb.d_2 = SharedUtils.provider(this, 65)
    @JvmField val provider66: qb.d_2 = SharedUtils.provider(this, 66)
    @JvmField val provider57: qb.d_2 = SharedUtils.provider(this, 57)
    @JvmField val provider56: qb.d_2 = SharedUtils.provider(this, 56)
    /**
     * Uses the same SwitchingProvider wrapping as provider0, as do ids 67 to 71 below.
     */
    @JvmField val provider55: qb.d_2 = qb.e_2.a(SwitchingProvider(this, 55, 0))
    @JvmField val provider67: qb.d_2 = qb.e_2.a(SwitchingProvider(this, 67, 0))
    @JvmField val provider68: qb.d_2 = qb.e_2.a(SwitchingProvider(this, 68, 0))
    @JvmField val provider69: qb.d_2 = qb.e_2.a(SwitchingProvider(this, 69, 0))
    @JvmField val provider70: qb.d_2 = qb.e_2.a(SwitchingProvider(this, 70, 0))
    @JvmField val provider71: qb.d_2 = qb.e_2.a(SwitchingProvider(this, 71, 0))
    @JvmField val provider72: qb.d_2 = SharedUtils.provider(this, 72)
    @JvmField val provider73: qb.d_2 = SharedUtils.provider(this, 73)
    @JvmField val provider74: qb.d_2 = SharedUtils.provider(this, 74)
    @JvmField val provider76: qb.d_2 = SharedUtils.provider(this, 76)
    @JvmField val provider75: qb.d_2 = SharedUtils.provider(this, 75)
    @JvmField val provider77: qb.d_2 = SharedUtils.provider(this, 77)
    @JvmField val provider78: qb.d_2 = SharedUtils.provider(this, 78)
    @JvmField val provider79: qb.d_2 = SharedUtils.provider(this, 79)
    @JvmField val provider80: qb.d_2 = SharedUtils.provider(this, 80)
    @JvmField val provider81: qb.d_2 = SharedUtils.provider(this, 81)
    @JvmField val provider82: qb.d_2 = SharedUtils.provider(this, 82)

    /**
     * Computed again on every read rather than cached. It always returns the application context
     * of the context obtained from the mutation module, never that context itself.
     */
    val appContext: Context
        get() {
            val context = ob.a_2.b(mutation)
            return context.applicationContext
        }

    /**
     * Static accessors so Java callers can read the modules without an instance method call.
     */
    companion object {
        @JvmStatic
        fun mutationOf(it: AppComponent): Mutation {
            return it.mutation
        }

        @JvmStatic
        fun sourceContextOf(it: AppComponent): SourceContext {
            return it.sourceContext
        }
    }
}
