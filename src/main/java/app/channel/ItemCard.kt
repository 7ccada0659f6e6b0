package app.channel

import A.H_2
import A.r0_2
import C.v0_2
import U.s_2
import U3.z_2
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.work2.w_2

// Content shown while the widget is in the ChannelState state.
val channelStateContent = c0.e_2(961684248, v0_2(6, 0.toByte()), false)

fun WidgetScreen(uiState: StatsStore, onUpdateWidget: () -> Unit, composer: s_2, changed: Int) {
  composer.Y(99646343)
  val dirty = (if (composer.h(uiState)) 4 else 2) or changed or (if (composer.h(onUpdateWidget)) 32 else 16)
  // The body is skipped only when bit 1 is clear and bits 2 and 16 are both set, since 0x13 =
  // 1+2+16 and 18 = 2+16.
  if (composer.N(dirty and 1, (dirty and 0x13) != 18)) {
    T5.d_2.a(
      Td.c_2.y(z_2.r(W1.l.a), 8),
      c0.f_2.e(1116777809, WidgetScreenLambda(uiState, onUpdateWidget, 0), composer),
      composer,
      3072,
    )
  } else {
    composer.Q()
  }
  // The stored lambda re-runs this function with the same arguments when its scope is invalidated.
  val scope = composer.r()
  if (scope != null) {
    scope.d = r0_2(uiState, onUpdateWidget, changed, 3)
  }
}

fun NewsItemButton(
  channelId: String,
  newsItem: WidgetNewsItem,
  composer: s_2,
  changed: Int,
) {
  composer.Y(551152216)
  val dirty = (if (composer.f(channelId)) 4 else 2) or changed or (if (composer.f(newsItem)) 32 else 16)
  if (composer.N(dirty and 1, (dirty and 0x13) != 18)) {
    val context = composer.j(W1.h_2.b) as Context
    // The host is picked from the feed URL, then the resource suffix is appended to it.
    val intentPackage = if ("https://feed.service.example".contains("test-service.example", false)) {
      "edition-test.example"
    } else {
      "edition.example"
    } + context.getString(R.string.launch_intent_suffix)
    val intentData = "https://$intentPackage?action=openNews&channelId=$channelId&feedItemId=${newsItem.guid}"
    val intent = Intent(Intent.ACTION_VIEW).apply {
      data = Uri.parse(intentData)
    }
    // The start action is built once and kept in the composer, so later recompositions reuse the
    // same click action.
    var action = composer.K()
    if (action === U.n_2.a) {
      val parameters = w_2.D(*arrayOf<X1.d_2>())
      val startAction = Z1.f_2(intent, parameters)
      composer.h0(startAction)
      action = startAction
    }
    val clickAction = action as X1.a_2
    T5.d_2.a(
      z_2.s(W1.l.a).d(X1.b_2(clickAction)),
      c0.f_2.e(-1238052446, NewsItemLambda(newsItem, 0), composer),
      composer,
      3072,
    )
  } else {
    composer.Q()
  }
  val scope = composer.r()
  if (scope != null) {
    scope.d = r0_2(channelId, newsItem, changed, 2)
  }
}

fun WidgetContent(widgetUiState: PreferredReaderType, onUpdateWidget: () -> Unit, composer: s_2, changed: Int) {
  composer.Y(-1114686802)
  val dirty = (if (composer.f(widgetUiState)) 4 else 2) or changed or (if (composer.h(onUpdateWidget)) 32 else 16)
  if (composer.N(dirty and 1, (dirty and 0x13) != 18)) {
    // The background modifier is built once and cached across recompositions.
    var cached = composer.K()
    if (cached === U.n_2.a) {
      val base = z_2.r(W1.l.a)
      val background = W1.a_2(2131230843)
      cached = Td.c_2.y(base.d(W1.c_2(background)), 12)
      composer.h0(cached)
    }
    val modifier = cached as W1.n_2
    val alignment = e2.c_2.e
    if (widgetUiState is ChannelState) {
      composer.W(1052985920)
      R5.b_2.a(modifier, alignment, channelStateContent, composer, 390, 0)
      composer.p(false)
    } else if (widgetUiState is StatsStore) {
      composer.W(1053293657)
      R5.b_2.a(
        modifier,
        null,
        c0.f_2.e(-609704561, WidgetContentLambda(widgetUiState, onUpdateWidget), composer),
        composer,
        390,
        2,
      )
      composer.p(false)
    } else {
      // Any state other than the three handled types throws. The group is opened and closed first,
      // so groups stay balanced.
      if (widgetUiState !is InitialState) {
        composer.W(-1767150144)
        composer.p(false)
        throw Ac.f_2(1)
      }
      composer.W(1053495839)
      R5.b_2.a(modifier, alignment, c0.f_2.e(-1792722096, H_2(4, widgetUiState), composer), composer, 390, 0)
      composer.p(false)
    }
  } else {
    composer.Q()
  }
  val scope = composer.r()
  if (scope != null) {
    scope.d = WidgetContentLambda(widgetUiState, onUpdateWidget, changed)
  }
}
