package com.torraro.retail.qandme.events

import com.torraro.retail.qandmev2.models.Profile

/**
 * An event to notify on user profile changes.
 */
class UpdateUserProfileEvent(val userProfile: Profile) {
}
