package com.torraro.retail.qandme.events

/**
 * An event to notify that the user's email was changed and verified.
 */
class UpdateEmailEvent(val email: String)
