package com.torraro.retail.view

import android.content.Context
import android.util.AttributeSet

/**
 * The pager that screens bind as CustomViewPager: a NonSwipeViewPager, so its pages change from
 * code only (tabs, buttons), never by a swipe.
 */
class CustomViewPager(context: Context, attrs: AttributeSet?) : NonSwipeViewPager(context, attrs)
