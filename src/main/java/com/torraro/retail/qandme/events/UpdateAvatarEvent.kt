package com.torraro.retail.qandme.events

/**
 * An event to notify that the user's avatar changed; [image] is the new avatar URL.
 */
class UpdateAvatarEvent(val image: String)
