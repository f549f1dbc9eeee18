package com.torraro.retail.qandme.events

/**
 * An event to notify for update self surveys list
 */
class RefreshSelfSurvey
