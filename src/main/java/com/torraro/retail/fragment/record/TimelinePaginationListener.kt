package com.torraro.retail.fragment.record

import com.torraro.retail.base.recycle.PaginationDelegateManual

/**
 * The timeline's paging callbacks as one object: loading the next page and pull-to-refresh, built
 * by PaginationListenerProvider for the given fragment.
 */
class TimelinePaginationListener(fragment: TimelineFragment) :
    PaginationDelegateManual.PaginationListener by PaginationListenerProvider(fragment)()
