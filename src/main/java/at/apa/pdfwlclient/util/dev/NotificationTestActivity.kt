/*
 * Debug screen that fires test push messages. Ten buttons are wired to
 * NotificationTestClickListener with indexes 0 to 9, and buttons 5 to 7 also get fixed labels.
 * Three builders create a PushMessage and set its pushType after construction. sendBackgroundPush
 * hands the message to CollectionUtils.scheduleUpdate with WorkManager, while sendAlertPush and
 * the companion sendPush display it at once through PushNotifier. Because sendPush is static, it
 * reaches the notifier through the activity passed in, so that activity must already have run
 * onCreate.
 */
package at.apa.pdfwlclient.util.dev

import android.os.Bundle
import android.view.MenuItem
import app.mvp.BaseActivity
import app.debug.NotificationTestClickListener
import app.push.PushMessage
import notification.NotificationTestBinding
import push.PushNotifier
import androidx.work.WorkManager
import scheduling.CollectionUtils
import java.util.Random
import javax.inject.Inject

class NotificationTestActivity: BaseActivity() {
  lateinit var binding: NotificationTestBinding

  /**
   * Used by both sendAlertPush and the static sendPush, so it has to be injected before either of
   * them runs.
   */
  @Inject
  lateinit var mNotificationUtil: PushNotifier

  @Inject
  lateinit var mWorkManager: WorkManager

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    binding = NotificationTestBinding.inflate(layoutInflater)

    activityComponent.inject(this)

    setContentView(binding.root)
    applyStatusBarStyle(this, binding.toolbar.toolbar)
    setSupportActionBar(binding.toolbar.toolbar)

    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    supportActionBar?.setTitle("")

    binding.button0.setOnClickListener(NotificationTestClickListener(this,
        0
    ))
    binding.button1.setOnClickListener(NotificationTestClickListener(this,
        1
    ))
    binding.button2.setOnClickListener(NotificationTestClickListener(this,
        2
    ))
    binding.button3.setOnClickListener(NotificationTestClickListener(this,
        3
    ))
    binding.button4.setOnClickListener(NotificationTestClickListener(this,
        4
    ))
    // Only the label is set here; what the button does still depends on the index handed to its
    // listener.
    binding.button5.text = "BG-Push: 2382659"
    binding.button5.setOnClickListener(NotificationTestClickListener(this,
        5
    ))
    binding.button6.text = "BG-Push: 2521839"
    binding.button6.setOnClickListener(NotificationTestClickListener(this,
        6
    ))
    binding.button7.text = "BG-Push after 10sec: 2388779 - 15.7 (v3)"
    binding.button7.setOnClickListener(NotificationTestClickListener(this,
        7
    ))
    binding.button8.setOnClickListener(NotificationTestClickListener(this,
        8
    ))
    binding.button9.setOnClickListener(NotificationTestClickListener(this,
        9
    ))
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
      android.R.id.home -> {finish(); true}

      else -> {super.onOptionsItemSelected(item)}
    }
  }

  /**
   * The message gets no notificationManagerId and is queued through WorkManager instead of shown
   * directly.
   */
  fun sendBackgroundPush(issueId: String, messageText: String, imagePath: String) {
    val message = PushMessage(messageText, issueId = issueId, image = imagePath)
    message.pushType = "PUSHTYPE_BACKGROUNDPUSH"

    CollectionUtils.scheduleUpdate(mWorkManager, message)
      }

  fun sendAlertPush(messageText: String, imagePath: String) {
    val message = PushMessage(
        messageText,
        notificationManagerId = Random().nextInt(999999),
        image = imagePath
    )
    message.pushType = "PUSHTYPE_ALERT"
    mNotificationUtil.show(this, message)
  }

  companion object {

    /**
     * With no bits set, the push keeps both its image and page position 3.
     */
    const val DEFAULT_FLAGS = 0

    // flag 4 sends the push without image, flag 8 without page position
    @JvmStatic
    fun sendPush(
      mainActivity: NotificationTestActivity,
      issueId: String,
      messageText: String,
      flags: Int = DEFAULT_FLAGS
    ) {

      var realImagePath = "https://images.unsplash.com/photo-1591425646297-641d020bbf2d?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&auto=format&fit=crop&w=580&q=80"
      var pagePosition = 3
      // Kotlin's infix and binds tighter than !=, so this tests the bit. For example, flags 12
      // clears the image and sets pagePosition to -1, while flags 4 clears only the image.
      if (flags and 4 != 0) {
        realImagePath = ""
      }
      if (flags and 8 != 0) {
        pagePosition = -1
      }
      // Unless flag 8 is set, every issue push carries page position 3 and a random id in 0 to
      // 998.
      val message = PushMessage(
          messageText, issueId = issueId, image = realImagePath,
          notificationManagerId = Random().nextInt(999999),
          pagePosition = pagePosition
      )
      message.pushType = "PUSHTYPE_ISSUEPUSH"
      mainActivity.mNotificationUtil.show(mainActivity, message)
    }

  }
}
