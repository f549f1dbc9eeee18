package com.torraro.retail.qandme.events

/**
 * An event to notify that the user's phone number was changed and verified.
 */
class UpdatePhoneNumberEvent(val phoneNumber: String)
