package com.alvalix.fawkes.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import com.alvalix.fawkes.R

class InboxDrawable(context: Context) : Drawable() {

  private val unreadMsgBadgePaint: Paint
  private val unreadMsgTextPaint: Paint
  private val unreadTextSize: Float = context.resources.getDimension(R.dimen.text_size_small)

  private var unreadMsgCount = ""
  private val txtRect = Rect()
  private var willDrawCount = false

  init {
    unreadMsgBadgePaint = Paint().apply {
      color = ContextCompat.getColor(context, R.color.inbox_badge)
      isAntiAlias = true
      style = Paint.Style.FILL
    }

    unreadMsgTextPaint = Paint().apply {
      color = Color.WHITE
      typeface = Typeface.DEFAULT
      textSize = unreadTextSize
      isAntiAlias = true
      textAlign = Paint.Align.CENTER
    }
  }

  override fun draw(canvas: Canvas) {
    if (willDrawCount) {
      val localRect = bounds
      val bitmapWidth = localRect.right - localRect.left.toFloat()
      val bitmapHeight = localRect.bottom - localRect.top.toFloat()
      val unreadMsgCircleSize: Float
      if (unreadMsgCount.toInt() < 10) {
        unreadMsgCircleSize = Math.min(bitmapWidth, bitmapHeight) / 4.0f + 2.5f
      } else {
        unreadMsgCircleSize = Math.min(bitmapWidth, bitmapHeight) / 4.0f + 4.5f
      }
      val unreadCircleCenterX = bitmapWidth - bitmapHeight
      val unreadCircleCenterY = unreadMsgCircleSize - 9.5f
      canvas.drawCircle(unreadCircleCenterX, unreadCircleCenterY, unreadMsgCircleSize, unreadMsgBadgePaint)
      unreadMsgTextPaint.getTextBounds(unreadMsgCount, 0, unreadMsgCount.length, txtRect)
      var txtX = unreadCircleCenterX
      var txtY = unreadCircleCenterY + (txtRect.bottom - txtRect.top) / 2.0f
      if (unreadMsgCount.toInt() >= 10) {
        txtX -= 1f
        txtY -= 1f
      }
      canvas.drawText(unreadMsgCount, txtX, txtY, unreadMsgTextPaint)
    }
  }

  override fun setAlpha(alpha: Int) {

  }

  override fun setColorFilter(colorFilter: ColorFilter?) {

  }

  override fun getOpacity(): Int = PixelFormat.UNKNOWN

  fun setCount(count: Int) {
    this.unreadMsgCount = count.toString()
    willDrawCount = count > 0
    invalidateSelf()
  }
}
