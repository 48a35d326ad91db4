package com.alvalix.fawkes.core

import android.content.Context
import android.view.View

import com.alvalix.fawkes.R
import com.alvalix.fawkes.utils.fromDpToPx

import it.sephiroth.android.library.tooltip.Tooltip

import timber.log.Timber

/**
 * Every step that changes the onboarding state checks shouldNeverShowCoachMarksAgain first, so
 * once it is true no state is advanced and no mark is recorded as shown. The stream tooltips
 * ignore this flag and use their own stored skip keys.
 */
class CoachmarkManager(val offlineStore: OfflineStore) {

  enum class CoachMarkType(type: Int) {
    ADD_PHOTO(0), ADD_TIME(1), ADD_LOCATION(2), SAVE_ANYTIME(3), SAVE_WHAT_ELSE(4), INVITE_PEOPLE(5);
  }

  /**
   * The ranks give the onboarding order: INITIAL_STATE, ADD_PHOTO, SAVE_ANYTIME, ADD_LOCATION,
   * ADD_TIME, FINAL_STATE. Each event below advances only from the exact state before it, so
   * events that arrive out of order leave the state unchanged.
   */
  enum class CoachMarkState(val rank: Int) {
    INITIAL_STATE(0),
    ADD_PHOTO(1),
    SAVE_ANYTIME(2),
    ADD_LOCATION(3),
    ADD_TIME(4),
    FINAL_STATE(5);

    override fun toString(): String {
      return "CoachMarkState(rank=$rank)"
    }

    companion object {
      fun fromRank(rank: Int?): CoachMarkState {
        // A null or unknown stored rank maps to FINAL_STATE, so missing or unreadable data ends
        // the onboarding flow instead of restarting it.
        return values().firstOrNull { it.rank == rank } ?: FINAL_STATE
      }
    }
  }

  var isShowingPhotoCoachMark = false
  var isShowingSaveWhatElseCoachMark = false
  var isShowingStreamTabCoachmark = false

  private var skipStreamTabTooltip = false
  private val KEY_SKIP_TAP_STREAM_TAB_TOOLTIP = "com.alvalix.fawkes.KEY_SKIP_TAP_STREAM_TAB_TOOLTIP"

  private var skipTapStreamCaptureButtonTooltip = false
  private val KEY_SKIP_TAP_STREAM_CAPTURE_BUTTON_TOOLTIP = "com.alvalix.fawkes.KEY_SKIP_TAP_STREAM_CAPTURE_BUTTON_TOOLTIP"

  private var skipStreamAddFriendsTooltip = false
  private val KEY_SKIP_STREAM_ADD_FRIENDS_TOOLTIP = "com.alvalix.fawkes.KEY_SKIP_STREAM_ADD_FRIENDS_TOOLTIP"

  var shouldNeverShowCoachMarksAgain = false

  /**
   * The flag is read once per instance. If the store throws, coach marks stay disabled for the
   * lifetime of this instance.
   */
  init {
    try {
      this.shouldNeverShowCoachMarksAgain = offlineStore.getShouldNeverShowCoachMarksAgain()
    } catch (e: Throwable) {
      Timber.e(e, "[COACHMARK_MANAGER] Error initializing this manager")
      this.shouldNeverShowCoachMarksAgain = true
    }
  }

  fun aTimeHasBeenSet() {
    try {
      if (!shouldNeverShowCoachMarksAgain) {
        if (currentState == CoachMarkState.ADD_TIME) {
          currentState = CoachMarkState.FINAL_STATE
        }
        // The mark is recorded even when the state was not ADD_TIME, so the time tooltip will not
        // show if that state is reached later.
        setHasShownAddTimeCoachMark()
      }
    } catch (e: Throwable) {
      Timber.e(e, "[COACHMARK_MANAGER] Error on aWhatHasBeenSet")
    }
  }

  fun aLocationHasBeenSet(context: Context, view: View) {
    try {
      if (!shouldNeverShowCoachMarksAgain) {
        // The state must move to ADD_TIME before maybeShowTimeCoachMark runs, because that check
        // requires ADD_TIME. Swapping these two steps would skip the time tooltip.
        if (currentState == CoachMarkState.ADD_LOCATION) {
          currentState = CoachMarkState.ADD_TIME
        }
        maybeShowTimeCoachMark(context, view)
        setHasShownLocationCoachMark()
      }
    } catch (e: Throwable) {
      Timber.e(e, "[COACHMARK_MANAGER] Error on aWhatHasBeenSet")
    }
  }

  fun aPlanHasBeenSaved() {
    try {
      if (!shouldNeverShowCoachMarksAgain) {
        if (currentState == CoachMarkState.SAVE_ANYTIME) {
          currentState = CoachMarkState.ADD_LOCATION
        }
        // The saved-plans count only grows while coach marks are still active.
        offlineStore.incrementPlansSavedCount()
        setHasShownSaveAnytimeCoachMark()
      }
    } catch (e: Throwable) {
      Timber.e(e, "[COACHMARK_MANAGER] Error on aPlanHasBeenSaved ")
    }
  }

  fun aWhatHasBeenSet(context: Context, view: View) {
    try {
      if (!shouldNeverShowCoachMarksAgain) {
        // This advance has to happen before maybeShowPhotoCoachMark, which only shows in
        // ADD_PHOTO.
        if (currentState == CoachMarkState.INITIAL_STATE) {
          currentState = CoachMarkState.ADD_PHOTO
        }
        maybeShowPhotoCoachMark(context, view)
      }
    } catch (e: Throwable) {
      Timber.e(e, "[COACHMARK_MANAGER] Error on aWhatHasBeenSet")
    }
  }

  fun aPhotoHasBeenSet(context: Context, view: View) {
    try {
      if (!shouldNeverShowCoachMarksAgain) {
        Timber.d("[COACHMARKS] A photo has been set")
        // This advance has to happen before maybeShowSaveAnytimeCoachMark, which requires
        // SAVE_ANYTIME.
        if (currentState == CoachMarkState.ADD_PHOTO) {
          currentState = CoachMarkState.SAVE_ANYTIME
        }
        maybeShowSaveAnytimeCoachMark(context, view)
        setHasShownPhotoCoachMark()
      }
    } catch (e: Throwable) {
      Timber.e(e, "[COACHMARK_MANAGER] Error on aPhotoHasBeenSet")
    }
  }

  fun peopleBannerHasBeenTapped() {
    try {
      if (!shouldNeverShowCoachMarksAgain) {
        setHasShowInviteCoachMark()
      }
    } catch (e: Throwable) {
      Timber.e(e, "[COACHMARKS] Error on peopleBannerHasBeenTapped")
    }
  }

  // Backed by the offline store so the onboarding progress survives restarts
  private var currentState: CoachMarkState
    get() = offlineStore.loadCoachMarkState()
    set(value) = offlineStore.saveCoachMarkState(value)

  fun maybeShowPhotoCoachMark(context: Context, view: View) {
    if (!shouldNeverShowCoachMarksAgain) {
      // A null result from the store counts as "not shown yet".
      val hasShown = offlineStore.getHasShownCoachMark(CoachMarkType.ADD_PHOTO)
          ?: false
      if (!isShowingPhotoCoachMark && !hasShown && (currentState == CoachMarkState.ADD_PHOTO)) {
        showPhotoTooltip(context, view)
        // This class never clears isShowingPhotoCoachMark, so the photo tooltip appears at most
        // once per instance.
        isShowingPhotoCoachMark = true
      }
    }
  }

  fun maybeShowLocationCoachMark(context: Context, view: View) {
    if (!shouldNeverShowCoachMarksAgain) {
      val hasShown = offlineStore.getHasShownCoachMark(CoachMarkType.ADD_LOCATION)
          ?: false
      if (!hasShown && (currentState == CoachMarkState.ADD_LOCATION)) {
        showAddLocationTooltip(context, view)
      }
    }
  }

  fun maybeShowTimeCoachMark(context: Context, view: View) {
    if (!shouldNeverShowCoachMarksAgain) {
      val hasShown = offlineStore.getHasShownCoachMark(CoachMarkType.ADD_TIME)
          ?: false
      if (!hasShown && (currentState == CoachMarkState.ADD_TIME)) {
        showAddTimeTooltip(context, view)
      }
    }
  }

  fun maybeShowSaveWhatElseCoachMark(context: Context, view: View, planCount: Int) {
    if (!shouldNeverShowCoachMarksAgain) {
      // This shows only after the stream tab tooltip has been skipped or dismissed in this
      // instance, and only for planCount of 0, 1 or 2.
      if (!isShowingSaveWhatElseCoachMark && skipStreamTabTooltip && planCount < 3) {
        showSaveWhatElseTooltip(context, view)
        isShowingSaveWhatElseCoachMark = true
      }

    }
  }

  fun maybeShowSaveAnytimeCoachMark(context: Context, view: View) {
    if (!shouldNeverShowCoachMarksAgain) {
      val hasShown = offlineStore.getHasShownCoachMark(CoachMarkType.SAVE_ANYTIME)
          ?: false
      if (!hasShown && (currentState == CoachMarkState.SAVE_ANYTIME)) {
        showSaveAnytimeTooltip(context, view)
      }
    }
  }

  /**
   * This does not depend on the onboarding state. It is marked as shown as soon as it is
   * displayed, so it appears at most once even if the user never closes it.
   */
  fun maybeShowInvitePeopleCoachMark(context: Context, view: View) {
    if (!shouldNeverShowCoachMarksAgain) {
      val hasShown = offlineStore.getHasShownCoachMark(CoachMarkType.INVITE_PEOPLE)
      if (hasShown == null || !hasShown) {
        showInviteTooltip(context, view)
        offlineStore.setHasShownCoachMark(CoachMarkType.INVITE_PEOPLE, true)
      }
    }
  }

  fun maybeShowTapStreamCaptureButtonTooltip(context: Context, view: View) {
    if (skipTapStreamCaptureButtonTooltip) {
      Timber.d("[COACHMARKS] Skipping the stream capture button tooltip")
    } else {
      // The stored skip flag is copied into memory here. The check above only sees a value that an
      // earlier call loaded or that was set when the tooltip closed.
      this.skipTapStreamCaptureButtonTooltip = offlineStore.getBoolean(context, KEY_SKIP_TAP_STREAM_CAPTURE_BUTTON_TOOLTIP, false)
      showTapStreamCaptureButtonTooltip(context, view, object : Tooltip.Callback {
        override fun onTooltipClose(tooltipView: Tooltip.TooltipView, fromUser: Boolean, containsTouch: Boolean) {
          Timber.d("[COACHMARKS] OnTooltipClose")
          skipTapStreamCaptureButtonTooltip(context)
        }

        override fun onTooltipHidden(tooltipView: Tooltip.TooltipView) {}

        override fun onTooltipFailed(view: Tooltip.TooltipView) {}

        override fun onTooltipShown(tooltipView: Tooltip.TooltipView) {}
      })
    }
  }

  fun skipTapStreamCaptureButtonTooltip(context: Context) {
    // The in-memory flag means the store is written at most once per instance.
    if (skipTapStreamCaptureButtonTooltip) {
      Timber.d("[COACHMARKS] Skipping saving this tooltip state")
    } else {
      offlineStore.saveOrUpdateBoolean(context, KEY_SKIP_TAP_STREAM_CAPTURE_BUTTON_TOOLTIP, true)
      skipTapStreamCaptureButtonTooltip = true
      Timber.d("[COACHMARKS] This tooltip won't be shown anymore")
    }
  }

  fun maybeShowStreamAddFriendsTooltip(context: Context, view: View) {
    try {
      if (skipStreamAddFriendsTooltip) {
        Timber.d("[COACHMARKS] Skipping the stream add friends tooltip")
      } else {
        this.skipStreamAddFriendsTooltip = offlineStore.getBoolean(context, KEY_SKIP_STREAM_ADD_FRIENDS_TOOLTIP, false)
        showStreamAddFriendsTooltip(context, view, object : Tooltip.Callback {
          override fun onTooltipClose(tooltipView: Tooltip.TooltipView, fromUser: Boolean, containsTouch: Boolean) {
            Timber.d("[COACHMARKS] OnTooltipClose")
            skipStreamAddFriendsTooltip(context)
          }

          override fun onTooltipHidden(tooltipView: Tooltip.TooltipView) {}

          override fun onTooltipFailed(view: Tooltip.TooltipView) {}

          override fun onTooltipShown(tooltipView: Tooltip.TooltipView) {}
        })
      }
    } catch (e: Throwable) {
      Timber.e(e, "[COACHMARKS] Error on maybeShowStreamAddFriendsTooltip")
    }
  }

  fun skipStreamAddFriendsTooltip(context: Context) {
    try {
      if (skipStreamAddFriendsTooltip) {
        Timber.d("[COACHMARKS] Skipping saving this tooltip state")
      } else {
        offlineStore.saveOrUpdateBoolean(context, KEY_SKIP_STREAM_ADD_FRIENDS_TOOLTIP, true)
        skipStreamAddFriendsTooltip = true
        Timber.d("[COACHMARKS] This tooltip won't be shown anymore")
      }
    } catch (e: Throwable) {
      Timber.e(e, "[COACHMARKS] Error on skipStreamAddFriendsTooltip")
    }
  }


  fun maybeShowStreamTabTooltip(context: Context, view: View) {
    try {
      if (skipStreamTabTooltip) {
        Timber.d("[COACHMARKS] Skipping the stream tab tooltip")
      } else {
        this.skipStreamTabTooltip = offlineStore.getBoolean(context, KEY_SKIP_TAP_STREAM_TAB_TOOLTIP, false)
        // This guard stops a second stream tab tooltip while one is up. The guard is cleared when
        // the tooltip closes and in removeAll.
        if (!isShowingStreamTabCoachmark) {
          isShowingStreamTabCoachmark = true
          showTapStreamTabTooltip(context, view, object : Tooltip.Callback {
            override fun onTooltipClose(tooltipView: Tooltip.TooltipView, fromUser: Boolean, containsTouch: Boolean) {
              Timber.d("[COACHMARKS] OnTooltipClose")
              isShowingStreamTabCoachmark = false
              skipStreamTabTooltip(context)
            }

            override fun onTooltipHidden(tooltipView: Tooltip.TooltipView) {}

            override fun onTooltipFailed(view: Tooltip.TooltipView) {}

            override fun onTooltipShown(tooltipView: Tooltip.TooltipView) {}
          })
        }
      }
    } catch (e: Throwable) {
      Timber.e(e, "[COACHMARKS] Error on maybeShowStreamAddFriendsTooltip")
    }
  }

  fun skipStreamTabTooltip(context: Context) {
    try {
      if (skipStreamTabTooltip) {
        Timber.d("[COACHMARKS] Skipping saving this tooltip state")
      } else {
        offlineStore.saveOrUpdateBoolean(context, KEY_SKIP_TAP_STREAM_TAB_TOOLTIP, true)
        skipStreamTabTooltip = true
        Timber.d("[COACHMARKS] This tooltip won't be shown anymore")
      }
    } catch (e: Throwable) {
      Timber.e(e, "[COACHMARKS] Error on skipStreamTabTooltip")
    }
  }

  fun setHasShownPhotoCoachMark() {
    if (!shouldNeverShowCoachMarksAgain) {
      offlineStore.setHasShownCoachMark(CoachMarkType.ADD_PHOTO, true)
    }
  }

  fun setHasShownLocationCoachMark() {
    if (!shouldNeverShowCoachMarksAgain) {
      offlineStore.setHasShownCoachMark(CoachMarkType.ADD_LOCATION, true)
    }
  }

  fun setHasShownAddTimeCoachMark() {
    if (!shouldNeverShowCoachMarksAgain) {
      offlineStore.setHasShownCoachMark(CoachMarkType.ADD_TIME, true)
    }
  }

  fun setHasShownSaveAnytimeCoachMark() {
    if (!shouldNeverShowCoachMarksAgain) {
      offlineStore.setHasShownCoachMark(CoachMarkType.SAVE_ANYTIME, true)
    }
  }

  fun setHasShowInviteCoachMark() {
    if (!shouldNeverShowCoachMarksAgain) {
      offlineStore.setHasShownCoachMark(CoachMarkType.INVITE_PEOPLE, true)
    }
  }

  private fun showTooltip(context: Context, text: String, anchorView: View, gravity: Tooltip.Gravity, styleId: Int? = null, tapToDismiss: Boolean = false, closeCallback: Tooltip.Callback? = null) {
    // Outside taps never close the tooltip. Inside taps close it only when tapToDismiss is true.
    // Otherwise it closes after 60000 ms (one minute).
    var toolTipBuilder = Tooltip.Builder(101)
        .anchor(anchorView, gravity)
        .closePolicy(Tooltip.ClosePolicy()
            .insidePolicy(tapToDismiss, true)
            .outsidePolicy(false, false), 60000)
        .activateDelay(2000)
        .showDelay(300)
        .text(text)
        .maxWidth(fromDpToPx(context, 260f))
        .withArrow(true)
        .withOverlay(false)
        .floatingAnimation(Tooltip.AnimationBuilder.SLOW)

    if (closeCallback != null) {
      toolTipBuilder = toolTipBuilder.withCallback(closeCallback)
    }
    if (styleId != null) {
      toolTipBuilder = toolTipBuilder.withStyleId(styleId)
    }
    toolTipBuilder = toolTipBuilder.build()
    // Any tooltip already on screen is removed first, so at most one coach mark is visible at a
    // time.
    Tooltip.removeAll(context)
    Tooltip.make(context, toolTipBuilder).show()
  }

  fun removeAll(context: Context) {
    try {
      // The flag is reset so that maybeShowStreamTabTooltip can show the tab tooltip again after a
      // bulk removal.
      isShowingStreamTabCoachmark = false
      Tooltip.removeAll(context)
    } catch (e: Throwable) {
      Timber.e(e, "[COACHMARK_MANAGER] Error removing all coachmarks")
    }
  }

  private fun showPhotoTooltip(context: Context, anchorView: View) {
    val text = context.resources.getString(R.string.tooltip_photo)
    showTooltip(context, text, anchorView, Tooltip.Gravity.RIGHT, R.style.ToolTipLayoutDefaultStyle_ConnectStyle)
  }

  private fun showSaveWhatElseTooltip(context: Context, anchorView: View) {
    val text = context.resources.getString(R.string.tooltip_save)
    showTooltip(context, text, anchorView, Tooltip.Gravity.TOP, R.style.ToolTipLayoutDefaultStyle_ConnectStyle)
  }

  private fun showSaveAnytimeTooltip(context: Context, anchorView: View) {
    val text = context.resources.getString(R.string.tooltip_save_idea)
    showTooltip(context, text, anchorView, Tooltip.Gravity.TOP, R.style.ToolTipLayoutDefaultStyle_ConnectStyle)
  }

  private fun showInviteTooltip(context: Context, anchorView: View) {
    val text = context.resources.getString(R.string.tooltip_invite)
    showTooltip(context, text, anchorView, Tooltip.Gravity.TOP, R.style.ToolTipLayoutDefaultStyle_ConnectStyle)
  }

  private fun showAddTimeTooltip(context: Context, anchorView: View) {
    val text = context.resources.getString(R.string.tooltip_time)
    showTooltip(context, text, anchorView, Tooltip.Gravity.RIGHT, R.style.ToolTipLayoutDefaultStyle_ConnectStyle)
  }

  private fun showAddLocationTooltip(context: Context, anchorView: View) {
    val text = context.resources.getString(R.string.tooltip_location)
    showTooltip(context, text, anchorView, Tooltip.Gravity.RIGHT, R.style.ToolTipLayoutDefaultStyle_ConnectStyle)
  }

  private fun showTapStreamTabTooltip(context: Context, anchorView: View, closeCallback: Tooltip.Callback) {
    val text = context.resources.getString(R.string.tooltip_stream_tab)
    // Only the stream tooltips pass tapToDismiss = true and a callback. A tap closes them, and
    // that close persists their skip flag.
    showTooltip(context, text, anchorView, Tooltip.Gravity.BOTTOM, R.style.ToolTipLayoutDefaultStyle_ConnectStyle, true, closeCallback)
  }

  private fun showTapStreamCaptureButtonTooltip(context: Context, anchorView: View, closeCallback: Tooltip.Callback) {
    val text = context.resources.getString(R.string.tooltip_stream_capture)
    showTooltip(context, text, anchorView, Tooltip.Gravity.TOP, R.style.ToolTipLayoutDefaultStyle_ConnectStyle, true, closeCallback)
  }

  private fun showStreamAddFriendsTooltip(context: Context, anchorView: View, closeCallback: Tooltip.Callback) {
    val text = context.resources.getString(R.string.tooltip_stream_add_friends)
    showTooltip(context, text, anchorView, Tooltip.Gravity.TOP, R.style.ToolTipLayoutDefaultStyle_ConnectStyle, true, closeCallback)
  }

}
